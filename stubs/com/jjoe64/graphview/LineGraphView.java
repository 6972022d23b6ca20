// Stand-in for GraphView (com.jjoe64.graphview), the modified line-graph library that Graph calls;
// that version is not served. Written from Graph's calls.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A line graph on a background colour. Each series is a line through its non-empty points in
 * order; with drawBackground the area under each line is also filled in the line's colour.
 */
public class LineGraphView extends GraphView {

    private final boolean drawBackground;
    private final int backgroundColor;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param drawBackground   whether to fill the area under each line.
     * @param backgroundColor  the colour painted behind the graph, used as given.
     */
    public LineGraphView(Context context, String title, boolean drawBackground, int backgroundColor) {
        super(context, title);
        this.drawBackground = drawBackground;
        this.backgroundColor = backgroundColor;
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        super.onDraw(canvas);
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewSeries s, float left, float top,
            float width, float height, double minX, double maxX, double minY, double maxY) {
        double spanX = maxX > minX ? maxX - minX : 1;
        double spanY = maxY > minY ? maxY - minY : 1;
        float bottom = top + height;
        Path line = new Path();
        Path fill = new Path();
        float firstX = 0, lastX = 0;
        boolean first = true;
        for (GraphView.GraphViewData d : s.values) {
            if (d == null) continue;
            float x = (float) (left + (d.getX() - minX) / spanX * width);
            float y = (float) (bottom - (d.getY() - minY) / spanY * height);
            if (first) {
                line.moveTo(x, y);
                fill.moveTo(x, y);
                firstX = x;
                first = false;
            } else {
                line.lineTo(x, y);
                fill.lineTo(x, y);
            }
            lastX = x;
        }
        if (first) return;
        linePaint.setColor(s.getStyle().getColor());
        if (drawBackground) {
            fill.lineTo(lastX, bottom);
            fill.lineTo(firstX, bottom);
            fill.close();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setAlpha(64);
            canvas.drawPath(fill, linePaint);
            linePaint.setColor(s.getStyle().getColor());
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(s.getStyle().getThickness());
        canvas.drawPath(line, linePaint);
    }
}
