/*
 * Draws a circular progress indicator: a full ring, an arc over it that starts at twelve o'clock
 * and sweeps clockwise by the set number of degrees, and centred text. Each setter stores its
 * value or colour in the shared fields and paints, then calls invalidate(). The next onDraw
 * repaints everything from that state. onDraw recomputes the ring's bounds from the view's current
 * size on every pass, so the wheel follows resizes without any extra call.
 */
package ad.andorra.turismeactiu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring (the rim) with an arc over it (the bar) that runs clockwise from the top for the given
 * number of degrees, and a text in the centre; the text takes the bar colour.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int progress = 0;
    private String text = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are given in dp and scaled by density, e.g. 8 dp at density
        // 2 gives a 16 px stroke.
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(8 * density);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(8 * density);
        barPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Degrees of the bar, 0 to 360.
     */
    public void setProgress(int degrees) {
        // The value is stored as given; nothing here clamps it to 0..360.
        progress = degrees;
        invalidate();
    }

    /**
     * Empties the bar and the text.
     */
    public void resetCount() {
        progress = 0;
        text = "";
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        // The text shares the bar colour, so both change together.
        textPaint.setColor(color);
        invalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke, which straddles the path, inside the
        // view; e.g. a 200×100 px view with a 16 px stroke gives size 100 and bounds from (58, 8)
        // to (142, 92).
        float half = rimPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Android measures arc angles clockwise from three o'clock, so -90 starts the bar at
        // twelve o'clock.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        // ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline until the glyphs sit vertically centred on the ring.
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }
}
