// Stand-in for GraphView (com.jjoe64.graphview), the modified line-graph library that Graph calls;
// that version is not served. Written from Graph's calls.
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

/** A described series of points with its line style; null points are empty and not drawn. */
public class GraphViewSeries {

    /** Line colour and thickness (pixels) of a series. */
    public static class GraphViewStyle {
        private final int color;
        private final int thickness;

        public GraphViewStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }

        public int getColor() { return color; }

        public int getThickness() { return thickness; }
    }

    private final GraphViewStyle style;
    final GraphViewData[] values;

    public GraphViewSeries(String description, GraphViewStyle style, GraphViewData[] values) {
        this.style = style;
        this.values = values;
    }

    public GraphViewStyle getStyle() { return style; }

    /** A copy of the data, empty points included as null. */
    public GraphViewData[] getValues() { return values.clone(); }
}
