package ad.andorra.turismeactiu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request manager that hands out {@link GlideRequest} builders and applies
 * {@link GlideOptions} as its request options.
 */
@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {
  /**
   * Manager whose lifecycle ties requests to a component: loads pause and clear along with the
   * lifecycle passed in.
   */
  public GlideRequests(
      @NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode,
      @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @NonNull
  @CheckResult
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // The single factory point for builders; every as*, load and download method below goes
    // through it, so they all return GlideRequest.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  /**
   * Provides a type safe version of {@link RequestManager#applyDefaultRequestOptions(RequestOptions)} for
   * Glide's integration libraries to use to apply their options.
   */
  @NonNull
  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions toApply) {
    // Synchronized like the superclass method because options can be changed from more than one
    // thread. The new options are merged into the current ones.
    return (GlideRequests) super.applyDefaultRequestOptions(toApply);
  }

  /**
   * Provides a type safe version of {@link RequestManager#setDefaultRequestOptions(RequestOptions)} for Glide's
   * integration libraries to set their options.
   *
   * @see #applyDefaultRequestOptions(RequestOptions)
   */
  @NonNull
  @Override
  public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions toSet) {
    // Replaces the defaults entirely instead of merging them, unlike applyDefaultRequestOptions.
    return (GlideRequests) super.setDefaultRequestOptions(toSet);
  }

  /**
   * @see RequestManager#addDefaultRequestListener(RequestListener)
   */
  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
    // The listener is added to every request made by this manager, alongside any per-request
    // listener.
    return (GlideRequests) super.addDefaultRequestListener(requestListener);
  }

  /**
   * Returns a {@link RequestBuilder} for {@link android.graphics.Bitmap}.
   *
   * <p> Note - to observe state such as successful loads, failures, and cancellations, register
   * request listeners from one of the builder methods that return a {@link
   * com.bumptech.glide.request.target.Target}, including {@link RequestBuilder#into(ImageView)},
   * {@link RequestBuilder#preload()} and {@link RequestBuilder#submit()}.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  /**
   * Returns a {@link RequestBuilder} for {@link GifDrawable}.
   *
   * <p> Note - to observe state such as successful loads, failures, and cancellations, register
   * request listeners from one of the builder methods that return a {@link
   * com.bumptech.glide.request.target.Target}, including {@link RequestBuilder#into(ImageView)},
   * {@link RequestBuilder#preload()} and {@link RequestBuilder#submit()}.
   *
   * @see RequestManager#asBitmap()
   * @see #asDrawable()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  /**
   * Returns a {@link RequestBuilder} for {@link android.graphics.drawable.Drawable}.
   *
   * <p> Note - to observe state such as successful loads, failures, and cancellations, register
   * request listeners from one of the builder methods that return a {@link
   * com.bumptech.glide.request.target.Target}, including {@link RequestBuilder#into(ImageView)},
   * {@link RequestBuilder#preload()} and {@link RequestBuilder#submit()}.
   *
   * @see RequestManager#asDrawable()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  /**
   * Equivalent to calling {@link #asDrawable()} and then {@link RequestBuilder#load(Bitmap)} with the
   * given bitmap.
   *
   * @see #asDrawable()
   * @see RequestBuilder#load(Bitmap)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  /**
   * Equivalent to calling {@link #asDrawable()} and then {@link RequestBuilder#load(Drawable)} with the
   * given drawable.
   *
   * @see #asDrawable()
   * @see RequestBuilder#load(Drawable)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  /**
   * Equivalent to calling {@link #asDrawable()} and then {@link RequestBuilder#load(String)} with the
   * given string.
   *
   * @see #asDrawable()
   * @see RequestBuilder#load(String)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  /**
   * Equivalent to calling {@link #asDrawable()} and then {@link RequestBuilder#load(Uri)} with the
   * given Uri.
   *
   * @see #asDrawable()
   * @see RequestBuilder#load(Uri)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  /**
   * Equivalent to calling {@link #asDrawable()} and then {@link RequestBuilder#load(File)} with the
   * given file.
   *
   * @see #asDrawable()
   * @see RequestBuilder#load(File)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  /**
   * Equivalent to calling {@link #asDrawable()} and then {@link RequestBuilder#load(Integer)} with the
   * given resource id.
   *
   * @see #asDrawable()
   * @see RequestBuilder#load(Integer)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  /**
   * Equivalent to calling {@link #asDrawable()} and then {@link RequestBuilder#load(URL)} with the
   * given url.
   *
   * @see #asDrawable()
   * @see RequestBuilder#load(URL)
   */
  @NonNull
  @CheckResult
  @Deprecated
  @Override
  public GlideRequest<Drawable> load(@Nullable URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  /**
   * Equivalent to calling {@link #asDrawable()} and then {@link RequestBuilder#load(byte[])} with the
   * given byte array.
   *
   * @see #asDrawable()
   * @see RequestBuilder#load(byte[])
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  /**
   * Equivalent to calling {@link #asDrawable()} and then {@link RequestBuilder#load(Object)} with the
   * given object.
   *
   * @see #asDrawable()
   * @see RequestBuilder#load(Object)
   */
  @NonNull
  @CheckResult
  @Override
  @SuppressWarnings("deprecation")
  public GlideRequest<Drawable> load(@Nullable Object model) {
    // GaleriaRutes passes a StorageReference here through Glide.with(...).load.
    return (GlideRequest<Drawable>) super.load(model);
  }

  /**
   * Returns a {@link RequestBuilder} for {@link File} that allows downloading into a {@link
   * java.util.concurrent.Future} or into a {@link com.bumptech.glide.request.target.Target} that
   * provides an {@link java.io.File} on a background thread, but <b>it will not display or
   * decode</b> the loaded content for this option.
   *
   * <p> Note - to observe state such as successful loads, failures, and cancellations, register
   * request listeners from one of the builder methods that return a {@link
   * com.bumptech.glide.request.target.Target}, including {@link RequestBuilder#into(ImageView)},
   * {@link RequestBuilder#preload()} and {@link RequestBuilder#submit()}.
   *
   * @see #downloadOnly()
   * @see #asFile()
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }

  /**
   * Equivalent to calling {@link #downloadOnly()} and then {@link RequestBuilder#load(Object)} with the
   * given model.
   *
   * <p> Note - to observe state such as successful loads, failures, and cancellations, register
   * request listeners from one of the builder methods that return a {@link
   * com.bumptech.glide.request.target.Target}, including {@link RequestBuilder#into(ImageView)},
   * {@link RequestBuilder#preload()} and {@link RequestBuilder#submit()}.
   *
   * @see #asFile()
   * @see RequestBuilder#load(Object)
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> download(@Nullable Object model) {
    // The result is the cached file on disk, not a decoded image.
    return (GlideRequest<File>) super.download(model);
  }

  /**
   * Equivalent to calling {@link RequestManager#as(Class)} with {@link java.io.File} as the
   * resource type.
   *
   * <p> Unlike other types, the {@link java.io.File} returned will not be deleted until you do so
   * explicitly.
   *
   * <p> Note - to observe state such as successful loads, failures, and cancellations, register
   * request listeners from one of the builder methods that return a {@link
   * com.bumptech.glide.request.target.Target}, including {@link RequestBuilder#into(ImageView)},
   * {@link RequestBuilder#preload()} and {@link RequestBuilder#submit()}.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // Options that are not already GlideOptions are wrapped in a fresh GlideOptions, so later
    // casts to GlideOptions cannot fail; options that already are GlideOptions are kept as they
    // are.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
