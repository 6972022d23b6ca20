/*
 * Draws one fixed arrow bitmap at a screen edge, vertically centred, as an ARSphericalView
 * subclass; the side is chosen once in the constructor and kept for the view's life.
 */
package selraNix;

import ARKit.ARSphericalView;

import ad.andorra.turismeactiu.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.Display;

/**
 * Screen-edge arrow with rotation selecting the side: 0 draws the right image at the right edge, 1
 * draws the left image at the left edge. Any other value draws nothing.
 */
public class Arrow extends ARSphericalView {
    private final String TAG = "Arrow";
    public Context cntx;
    public int checkins;
    private final Display display;
    private final int rotation;
    public Bitmap imageArrowLeft;
    public Bitmap imageArrowRight;
    public String name;
    public Typeface bld;

    public Arrow(Context cntx, int rotation, Display display) {
        super(cntx);
        this.cntx = cntx;
        this.inclination = 0.0f;
        this.rotation = rotation;
        this.display = display;
        this.bld = Typeface.createFromAsset(cntx.getAssets(), "fonts/HelveticaNeueBold.ttf");
        this.imageArrowLeft = BitmapFactory.decodeResource(cntx.getResources(), R.drawable.arrowleft);
        this.imageArrowRight = BitmapFactory.decodeResource(cntx.getResources(), R.drawable.arrowright);
    }

    @Override
    public void draw(Canvas canvas) {
        super.onDraw(canvas);
        // Coordinates come from the display size, not the view's own bounds, so the arrow sits at
        // the screen edge wherever the view is laid out.
        if (this.rotation == 0) {
            // With a 1080x1920 display and a 64x96 bitmap, the arrow goes at x 1016, y 960 - 48 =
            // 912; both halves use integer division, so odd heights round down.
            canvas.drawBitmap(this.imageArrowRight, this.display.getWidth() - this.imageArrowRight.getWidth(), (this.display.getHeight() / 2) - (this.imageArrowRight.getHeight() / 2), this.p);
        }
        if (this.rotation == 1) {
            canvas.drawBitmap(this.imageArrowLeft, 0.0f, (this.display.getHeight() / 2) - (this.imageArrowLeft.getHeight() / 2), this.p);
        }
    }
}
