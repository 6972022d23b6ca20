// Stand-in for GraphView (com.jjoe64.graphview), the modified line-graph library that Graph calls;
// that version is not served. Written from Graph's calls.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A graph view: draws its title, vertical labels (top to bottom) on the left, horizontal labels
 * (left to right) at the bottom and each series inside, scaled to the x and y range of all series.
 * Null entries in a series' data are empty points and are skipped.
 */
public abstract class GraphView extends View {

    /** One point of a series. */
    public static class GraphViewData {
        private final double x;
        private final double y;

        public GraphViewData(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() { return x; }

        public double getY() { return y; }
    }

    private final String title;
    private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private String[] horizontalLabels = new String[0];
    private String[] verticalLabels = new String[0];
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setHorizontalLabels(String[] labels) {
        horizontalLabels = labels == null ? new String[0] : labels;
        invalidate();
    }

    public void setVerticalLabels(String[] labels) {
        verticalLabels = labels == null ? new String[0] : labels;
        invalidate();
    }

    public void addSeries(GraphViewSeries s) {
        series.add(s);
        invalidate();
    }

    /** The series in the order they were added (read-only). */
    public List<GraphViewSeries> getSeries() { return Collections.unmodifiableList(series); }

    public String[] getHorizontalLabels() { return horizontalLabels.clone(); }

    public String[] getVerticalLabels() { return verticalLabels.clone(); }

    /** Draws one series' line inside the plot area, given the data bounds. */
    protected abstract void drawSeries(Canvas canvas, GraphViewSeries s, float left, float top,
            float width, float height, double minX, double maxX, double minY, double maxY);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = labelPaint.getTextSize();
        float pad = textHeight / 2;
        float labelWidth = 0;
        for (String l : verticalLabels) labelWidth = Math.max(labelWidth, labelPaint.measureText(l));

        float left = pad + (labelWidth > 0 ? labelWidth + pad : 0);
        float top = pad + (title != null && title.length() > 0 ? textHeight + pad : 0);
        float right = getWidth() - pad;
        float bottom = getHeight() - pad - (horizontalLabels.length > 0 ? textHeight + pad : 0);
        float width = right - left;
        float height = bottom - top;
        if (width <= 0 || height <= 0) return;

        if (top > pad) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, getWidth() / 2f, pad + textHeight, labelPaint);
        }
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < verticalLabels.length; i++) {
            float y = verticalLabels.length == 1 ? top : top + height * i / (verticalLabels.length - 1);
            canvas.drawText(verticalLabels[i], left - pad, y + textHeight / 3, labelPaint);
        }
        for (int i = 0; i < horizontalLabels.length; i++) {
            int last = horizontalLabels.length - 1;
            float x = last == 0 ? left : left + width * i / last;
            labelPaint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == last ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(horizontalLabels[i], x, bottom + pad + textHeight, labelPaint);
        }

        // Bounds over every non-empty point of every series.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) {
            for (GraphViewData d : s.values) {
                if (d == null) continue;
                minX = Math.min(minX, d.x);
                maxX = Math.max(maxX, d.x);
                minY = Math.min(minY, d.y);
                maxY = Math.max(maxY, d.y);
            }
        }
        if (minX > maxX) return;
        for (GraphViewSeries s : series) {
            drawSeries(canvas, s, left, top, width, height, minX, maxX, minY, maxY);
        }
    }
}
