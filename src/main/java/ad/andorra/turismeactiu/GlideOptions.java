package ad.andorra.turismeactiu;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options that {@link GlideRequests} applies to its requests. Glide's annotation
 * processor generates this class; the app adds no options of its own, so it is the plain
 * {@link RequestOptions}, written by hand.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
