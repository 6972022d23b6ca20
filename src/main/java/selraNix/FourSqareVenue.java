/*
 * Draws a point label as an ARSphericalView: a name at the view's top-left position with a marker
 * image above it. The constructor loads a bold typeface and the bitmaps, and takes opacity, text
 * size and image scale from an InfoPoint, or defaults when none is given. draw rebuilds its paints
 * from those values each frame, drawing green text with a scaled peak image for type 0, or
 * outlined text with an unscaled route image for type 1.
 */
package selraNix;

import ARKit.ARSphericalView;

import ad.andorra.turismeactiu.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;

import where4.InfoPoint;

public class FourSqareVenue extends ARSphericalView {
    private final String TAG = "FourSqareVenue";
    public int checkins;
    private final Context cntx;
    public int imageType;
    public Typeface bld;
    public Bitmap imagePeak;
    public Bitmap imageRoute;
    public Bitmap imageArrowRight;
    public Bitmap imageArrowLeft;
    public String name;
    private int alphaFactor;
    private int textFactor;
    private float imageFactor;

    public FourSqareVenue(Context cntx, int type, InfoPoint info) {
        super(cntx);
        this.inclination = 0.0f;
        this.imageType = type;
        this.cntx = cntx;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Arrow bitmaps are decoded at half width and height; the full-size peak and route images
        // are unaffected.
        opt.inSampleSize = 2;
        try {
            this.bld = Typeface.createFromAsset(cntx.getAssets(), "fonts/HelveticaNeueBold.ttf");
        } catch (Exception e) {
            // On failure bld stays null and draw falls back to the paint's default typeface.
            Log.e(this.TAG, "Error loading Typeface on FourSqareVenue");
        }
        this.imagePeak = BitmapFactory.decodeResource(cntx.getResources(), R.drawable.pic);
        this.imageRoute = BitmapFactory.decodeResource(cntx.getResources(), R.drawable.route);
        this.imageArrowRight = BitmapFactory.decodeResource(cntx.getResources(), R.drawable.arrowright, opt);
        this.imageArrowLeft = BitmapFactory.decodeResource(cntx.getResources(), R.drawable.arrowleft, opt);
        if (info == null) {
            this.alphaFactor = 255;
            this.textFactor = 22;
            this.imageFactor = 1.0f;
            return;
        }
        // The casts drop any fractional part of the factors.
        this.alphaFactor = (int) info.pointColortFactor;
        this.textFactor = (int) info.pointTextSizeFactor;
        this.imageFactor = (float) info.pointImageSizeFactor;
    }

    @Override
    public void draw(Canvas canvas) {
        // Scaled pixels, so text follows the user's font scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.textFactor, this.cntx.getResources().getDisplayMetrics());
        Paint paintWhite = new Paint();
        paintWhite.setColor(getResources().getColor(R.color.blanc));
        paintWhite.setTextAlign(Paint.Align.CENTER);
        paintWhite.setTextSize(textSize);
        if (this.bld != null) {
            paintWhite.setTypeface(this.bld);
        }
        // The white paint strokes glyph outlines 3 px wide, which in type 1 frames the green fill
        // drawn over it.
        paintWhite.setStyle(Paint.Style.STROKE);
        paintWhite.setStrokeWidth(3.0f);
        // setAlpha comes after setColor because setColor replaces the whole ARGB value, alpha
        // included.
        paintWhite.setAlpha(this.alphaFactor);
        Paint paintGreen = new Paint();
        paintGreen.setColor(getResources().getColor(R.color.verd));
        paintGreen.setTextAlign(Paint.Align.CENTER);
        paintGreen.setTextSize(textSize);
        if (this.bld != null) {
            paintGreen.setTypeface(this.bld);
        }
        paintGreen.setAlpha(this.alphaFactor);
        Paint paintBitmap = new Paint();
        paintBitmap.setAlpha(this.alphaFactor);
        float xImage = 0.0f;
        // The marker's top sits 70 px plus one half-size arrow height above the text baseline,
        // whatever image is drawn.
        float yImage = (getTop() - this.imageArrowRight.getHeight()) - 70;
        if (this.name != null) {
            float textLength = paintGreen.measureText(this.name, 0, this.name.length());
            // Short names shift the image further left of the centred text anchor: for text 120 px
            // wide, a 4-letter name moves it 40 px left, a 6-letter name 20 px.
            if (this.name.length() < 5) {
                xImage = getLeft() - (textLength / 3.0f);
            } else {
                xImage = getLeft() - (textLength / 6.0f);
            }
        }
        int scaleWidth = this.imagePeak.getWidth();
        int scaleHeight = this.imagePeak.getHeight();
        // A new scaled copy is made on each draw; an imageFactor of 0.5 turns a 100x60 peak into
        // 50x30.
        Bitmap resizedPeak = Bitmap.createScaledBitmap(this.imagePeak, (int) (scaleWidth * this.imageFactor), (int) (scaleHeight * this.imageFactor), true);
        if (this.name != null) {
            // A null name or a type other than 0 or 1 draws nothing.
            if (this.imageType == 0) {
                canvas.drawText(this.name, getLeft(), getTop(), paintGreen);
                canvas.drawBitmap(resizedPeak, xImage, yImage, paintBitmap);
            }
            if (this.imageType == 1) {
                canvas.drawText(this.name, getLeft(), getTop(), paintWhite);
                canvas.drawText(this.name, getLeft(), getTop(), paintGreen);
                canvas.drawBitmap(this.imageRoute, xImage, yImage, paintBitmap);
            }
        }
    }
}
