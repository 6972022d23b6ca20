// Stand-in for ARKit's ARSphericalView, the AR overlay library view that selraNix's Arrow and
// FourSqareVenue extend; the library is not served. Written from those subclasses.
package ARKit;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * A view drawn over the camera preview. Whoever places it sets its position (setX/setY or layout
 * params) and its {@link #inclination}; subclasses draw with {@link #p}.
 */
public class ARSphericalView extends View {

    /** The device inclination this overlay was placed for; set by whoever places it. */
    public float inclination;

    /** The paint subclasses draw with. */
    public Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ARSphericalView(Context context) {
        super(context);
    }
}
