/*
 * Builds altitude profiles from GPX tracks and adds them as line graphs to a LinearLayout. Each
 * draw method loads points through GpxReader.getPoints, adds up the distances between neighbouring
 * points to get x values in metres, and uses each point's altitude as the y value. It then tracks
 * the lowest and highest altitude for four vertical labels and splits the given total distance
 * into five horizontal labels. The line colour passed to the constructor is kept in styleGraph,
 * and each draw call works out fcolor from it again.
 */
package ad.andorra.turismeactiu;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.widget.LinearLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Graph {

    private final String TAG = "Graph";

// ------------------ VARIABLES --------------------

    private int fcolor;
    /**
     * Colour given to the constructor; 0 selects each method's own default colour.
     */
    private int styleGraph=0;
    /**
     * Colour of the highlighted series, taken from the stylePOI argument of drawCurrentAltimetry.
     */
    private int currentStyleGraph=0;
    
/**
 * <small>The {@link Context} of the application where the object is being created.</small>
 */
    private final Context cntx;
    
/**
 * <small>The {@link LinearLayout} where the view will be placed.</small>
 */
    private final LinearLayout lnrLayout;

/**
 * <small>The set of points used to draw the altimgraphy.</small>
 */
    private List<Location> locations = new ArrayList<Location>();


//---------------- CONSTRUCTORS ----------------

/**
 * <small>Initializes the object with the given {@link Context},
 * {@link LinearLayout} and line style params.</small>
 * 
 * @param cntx       the {@link Context}.
 * @param lnrLayout  the {@link LinearLayout} where the view will be placed.
 * @param styleLine  the color of the line, or 0 for the default one.
 */
    public Graph(Context cntx, LinearLayout lnrLayout, int styleLine) {
        super();
        this.cntx = cntx;
        this.lnrLayout = lnrLayout;
        this.styleGraph = styleLine;
        
    }

// -------------------- METHODS ---------------------

/**
 * <small>Draws the altimetry of the given gpx file in the
 * {@link LinearLayout}.</small>
 * 
 * @param FilePath   the path of the gpx file. 
 * @param distTotal  the total distance used for the horizontal labels.
 */
    public void drawAltimetry(String FilePath, float distTotal) 
    {
        // With no colour chosen the profile is drawn in white (255, 255, 255); any other value is
        // used as the colour as given.
        if (styleGraph == 0)
            fcolor = Color.rgb(255, 255, 255);
        else
            fcolor = styleGraph;
        
        // This local list hides the locations field, so the field only changes in
        // drawCurrentAltimetry.
        List<Location> locations = GpxReader.getPoints(cntx, FilePath);
        GraphView.GraphViewData[] listGraphView = new GraphView.GraphViewData[locations.size()];
        GraphView graph;
        
        double altMin;
        double altMax;
        double distAct = 0;
        
        // A track with zero or one point adds no view at all, because a line needs at least two
        // points.
        if (locations.size() > 1) {
           
            altMin = locations.get(0).getAltitude();
            altMax = locations.get(0).getAltitude();
            // The first point sits at distance 0, and every later x is the running total of
            // distanceTo, in metres, from the start. For example, three points 400 m and 600 m
            // apart give x values 0, 400 and 1000.
            listGraphView[0] = new GraphView.GraphViewData(0.0, locations.get(0).getAltitude());
            
            for (int i = 1; i < locations.size(); i++) {
                
                double altAct = locations.get(i).getAltitude();
                distAct += locations.get(i).distanceTo(locations.get(i-1));
                listGraphView[i] = new GraphView.GraphViewData(distAct, altAct);    

                if (altAct > altMax) altMax = altAct;
                if (altAct < altMin) altMin = altAct;
            }
            
            GraphViewSeries.GraphViewStyle style = new GraphViewSeries.GraphViewStyle(fcolor, 3);
            GraphViewSeries serie = new GraphViewSeries("", style, listGraphView);
            
            graph = new LineGraphView(cntx, "", false, fcolor);
            
            // Labels run from top to bottom in steps of a third of the altitude range. For
            // example, min 1000 and max 1600 give 1600m, 1400m, 1200m and 1000m.
            String[] listStringVert = new String[4];
            listStringVert[0] = metresToString((float) altMax);
            listStringVert[1] = metresToString((float) (altMin + (altMax - altMin) * 2 / 3));
            listStringVert[2] = metresToString((float) (altMin + (altMax - altMin) / 3));
            listStringVert[3] = metresToString((float) altMin);
            graph.setVerticalLabels(listStringVert);
            
            // The horizontal labels split distTotal into quarters rather than using the summed
            // point distances. For example, distTotal 3000 gives 0km, 750m, 1.5km, 2.25km and 3km.
            String[] listStringHorz = new String[5];
            listStringHorz[0] = "0km";
            float unSegon = distTotal / 4; 
            listStringHorz[1] = lenghtToString(unSegon);
            listStringHorz[2] = lenghtToString(unSegon * 2);
            listStringHorz[3] = lenghtToString(unSegon * 3);
            listStringHorz[4] = lenghtToString(distTotal);
            graph.setHorizontalLabels(listStringHorz);
            
            graph.addSeries(serie);
            // The graph is appended without clearing the layout, so calling this method again
            // stacks another graph under the existing ones.
            lnrLayout.addView(graph);
        }
    }
    
    /**
     * Draws the profile in a wide line and adds a second series in the stylePOI colour. That
     * series covers the track from its first point up to the point at currentPOIPos. Unlike
     * drawAltimetry, it replaces any views already in the layout.
     */
    public void drawCurrentAltimetry(String FilePath, float distTotal, int currentPOIPos, int stylePOI) 
    {
        GraphViewSeries.GraphViewStyle style;
        GraphViewSeries serie, serieCurrentPOI;
        GraphView.GraphViewData[] listGraphView, listGraphViewCurrentPOI, listGraphViewAnterior;

        currentStyleGraph = stylePOI;
        
        // The default colour here is green (104, 146, 60), not the white used by drawAltimetry.
        if (styleGraph == 0)
            fcolor = Color.rgb(104, 146, 60);
        else
            fcolor = styleGraph;

        locations = GpxReader.getPoints(cntx, FilePath);
        listGraphView = new GraphView.GraphViewData[locations.size()];
        listGraphViewCurrentPOI = new GraphView.GraphViewData[locations.size()];
        // A copy of the points already placed in the main series, from which the highlighted
        // section is rebuilt once the loop reaches currentPOIPos.
        listGraphViewAnterior = new GraphView.GraphViewData[locations.size()];
        
        GraphView graph;
        
        double altMin;
        double altMax;
        double distAct = 0;
        
        // Set once the loop reaches currentPOIPos. The highlighted series is added only when this
        // is true, so currentPOIPos 0, which the loop starting at 1 never meets, draws no
        // highlight.
        boolean aliment = false;
        // Index range of the section drawn so far. seccioActFinal starts at 1 and grows by one for
        // each point before the current one, so on reaching index k it equals k.
        int seccioActInici = 0;
        int seccioActFinal = 1;
        // Becomes true once at least one point other than the current one has been placed, which
        // happens only when currentPOIPos is 2 or more.
        boolean senseDibuixSeccioActAnterior = false;
        
        if (locations.size() > 1) {
           
            altMin = locations.get(0).getAltitude();
            altMax = locations.get(0).getAltitude();
            listGraphView[0] = new GraphView.GraphViewData(0.0, locations.get(0).getAltitude());
            listGraphViewAnterior[0] = listGraphView[0];
            // currentPOIPos is read from the list, so it has to be a valid index into the loaded
            // points.
            Location currentPOILocation = locations.get(currentPOIPos);
            
            for (int i = 1; i < locations.size(); i++) {
                
                double altAct = locations.get(i).getAltitude();
                distAct += locations.get(i).distanceTo(locations.get(i-1));
                
                if (currentPOILocation != null) {
                    if (i == currentPOIPos) 
                    {
                        
                        // For currentPOIPos 3, seccioActFinal is 3 here. Indices 3 down to 0 are
                        // copied, and index 3 is then overwritten with the current point, so the
                        // highlight holds points 0 to 3. Points after it stay empty in that
                        // series.
                        if (senseDibuixSeccioActAnterior)
                        {
                            // Copies the section drawn before the current point into the highlighted series.
                            for (int p = seccioActFinal; p >= seccioActInici; p--)
                                listGraphViewCurrentPOI[p] = listGraphViewAnterior[p];

                            listGraphViewCurrentPOI[i] = new GraphView.GraphViewData(distAct, altAct);
                            listGraphView[i] = new GraphView.GraphViewData(distAct, altAct);
                            listGraphViewAnterior[i] = listGraphView[i];
                            seccioActInici = seccioActFinal;
                        }
                        else 
                        {
                            // With currentPOIPos 1 only the highlight gets this point, and the
                            // main series keeps no entry at index 1.
                            listGraphViewCurrentPOI[i] = new GraphView.GraphViewData(distAct, altAct);
                        }
                        
                        aliment = true;
                    } else {
                        listGraphView[i] = new GraphView.GraphViewData(distAct, altAct); 
                        listGraphViewAnterior[i] = listGraphView[i]; 
                        seccioActFinal++;
                        senseDibuixSeccioActAnterior = true;
                    }
                }
                else
                {
                    listGraphView[i] = new GraphView.GraphViewData(distAct, altAct);
                    listGraphViewAnterior[i] = listGraphView[i]; 
                    seccioActFinal++;
                }
                    
                if (altAct > altMax) altMax = altAct;
                if (altAct < altMin) altMin = altAct;
            }
            
            style = new GraphViewSeries.GraphViewStyle(fcolor, 6);
            GraphViewSeries.GraphViewStyle styleCurrentPOI = new GraphViewSeries.GraphViewStyle(currentStyleGraph, 6);
            serie = new GraphViewSeries("", style, listGraphView);
            serieCurrentPOI = new GraphViewSeries("", styleCurrentPOI, listGraphViewCurrentPOI);
            
            // The graph's own colour comes from the R.color.verd resource, whatever styleGraph is.
            graph = new LineGraphView(cntx, "", false, cntx.getColor(R.color.verd));
            
            String[] listStringVert = new String[4];
            listStringVert[0] = metresToString((float) altMax);
            listStringVert[1] = metresToString((float) (altMin + (altMax - altMin) * 2 / 3));
            listStringVert[2] = metresToString((float) (altMin + (altMax - altMin) / 3));
            listStringVert[3] = metresToString((float) altMin);
            graph.setVerticalLabels(listStringVert);
            
            String[] listStringHorz = new String[5];
            listStringHorz[0] = "0km";
            float unSegon = distTotal / 4; 
            listStringHorz[1] = lenghtToString(unSegon);
            listStringHorz[2] = lenghtToString(unSegon * 2);
            listStringHorz[3] = lenghtToString(unSegon * 3);
            listStringHorz[4] = lenghtToString(distTotal);
            graph.setHorizontalLabels(listStringHorz);
            
            graph.addSeries(serie);
            
            if (aliment)
                graph.addSeries(serieCurrentPOI);
            
            // The layout is emptied first, so repeated calls show only the newest graph.
            if (lnrLayout.getChildCount() > 0)
                lnrLayout.removeAllViews();
            lnrLayout.addView(graph);
        }
    }

    /**
     * Overlays two tracks on one graph, the first in green with width 2 and the second in blue
     * (23, 113, 141) with width 3. Both axes use a range that covers both tracks.
     */
    public void drawTwoAltimetries(String filePath, String filePath2, float distTotal, float distTotal2) 
    {
        // styleGraph only picks the colour passed to the LineGraphView, green for 0 and blue
        // otherwise; the series colours stay fixed.
        if (styleGraph == 0)
            fcolor = Color.rgb(104, 146, 60);
        else
            fcolor = Color.rgb(23, 113, 141);
        
        List<Location> locations1 = GpxReader.getPoints(cntx, filePath);
        List<Location> locations2 = GpxReader.getPoints(cntx, filePath2);
        GraphView.GraphViewData[] listGraphView1 = new GraphView.GraphViewData[locations1.size()];
        GraphView.GraphViewData[] listGraphView2 = new GraphView.GraphViewData[locations2.size()];
        
        GraphView graph;
        
        // A track with one point or fewer keeps 0.0 as its min and max, and that 0 then joins the
        // combined altitude range.
        double altMax = 0.0;
        double altMin = 0.0;
        double altMax2 = 0.0;
        double altMin2 = 0.0;
        double distAct = 0;
        
        if (locations1.size() > 1) {
           
            altMin = locations1.get(0).getAltitude();
            altMax = locations1.get(0).getAltitude();
            listGraphView1[0] = new GraphView.GraphViewData(0.0, locations1.get(0).getAltitude());
            
            for (int i = 1; i < locations1.size(); i++) {
                
                double altAct = locations1.get(i).getAltitude();
                distAct += locations1.get(i).distanceTo(locations1.get(i-1));
                listGraphView1[i] = new GraphView.GraphViewData(distAct, altAct);    

                if (altAct >= altMax) altMax = altAct;
                if (altAct < altMin) altMin = altAct;
            }
        }
        
        if (locations2.size() > 1) {
            
            altMin2 = locations2.get(0).getAltitude();
            altMax2 = locations2.get(0).getAltitude();
            // The distance is reset so the second track also starts at x 0 instead of continuing
            // from the end of the first.
            distAct = 0;
            
            listGraphView2[0] = new GraphView.GraphViewData(0.0, locations2.get(0).getAltitude());
            
            for (int i = 1; i < locations2.size(); i++) {
                
                double altAct = locations2.get(i).getAltitude();
                distAct += locations2.get(i).distanceTo(locations2.get(i-1));
                listGraphView2[i] = new GraphView.GraphViewData(distAct, altAct);    

                if (altAct >= altMax2) altMax2 = altAct;
                if (altAct < altMin2) altMin2 = altAct;
            }
        }
        
        GraphViewSeries.GraphViewStyle style1 = new GraphViewSeries.GraphViewStyle(Color.rgb(104, 146, 60), 2);
        GraphViewSeries serie1 = new GraphViewSeries("", style1, listGraphView1);
        
        GraphViewSeries.GraphViewStyle style2 = new GraphViewSeries.GraphViewStyle(Color.rgb(23, 113, 141), 3);
        GraphViewSeries serie2 = new GraphViewSeries("", style2, listGraphView2);
        
        graph = new LineGraphView(cntx, "", false, fcolor);
        
        // The vertical range spans both tracks. For example, maxima 1800 and 2100 and minima 1200
        // and 1500 give labels from 2100m down to 1200m.
        double altMaxGraf = (altMax >= altMax2) ? altMax : altMax2;
        double altMinGraf = (altMin <= altMin2) ? altMin : altMin2;
        
        String[] listStringVert = new String[4];
        listStringVert[0] = metresToString((float) altMaxGraf);
        listStringVert[1] = metresToString((float) (altMinGraf + (altMaxGraf - altMinGraf) * 2 / 3));
        listStringVert[2] = metresToString((float) (altMinGraf + (altMaxGraf - altMinGraf) / 3));
        listStringVert[3] = metresToString((float) altMinGraf);
        graph.setVerticalLabels(listStringVert);
        
        // The longer of the two totals sets the horizontal labels, so the shorter track ends
        // before the right edge.
        float distGraf = (distTotal >= distTotal2) ? distTotal : distTotal2;
        
        String[] listStringHorz = new String[5];
        listStringHorz[0] = "0km";
        float unSegon = distGraf / 4; 
        listStringHorz[1] = lenghtToString(unSegon);
        listStringHorz[2] = lenghtToString(unSegon * 2);
        listStringHorz[3] = lenghtToString(unSegon * 3);
        listStringHorz[4] = lenghtToString(distGraf);
        graph.setHorizontalLabels(listStringHorz);
        
        graph.addSeries(serie1);
        graph.addSeries(serie2);
        lnrLayout.addView(graph);
    }

    /**
     * Overlays a track read from filePath with a list of locations passed in by the caller, using
     * the same colours as drawTwoAltimetries. It sets no axis labels, and it appends to the layout
     * without clearing it.
     */
    public void drawTwoAltimetriesLive(String filePath, List<Location> locations2, float distTotal) 
    {
        if (styleGraph == 0)
            fcolor = Color.rgb(104, 146, 60);
        else
            fcolor = Color.rgb(23, 113, 141);
        
        List<Location> locations1 = GpxReader.getPoints(cntx, filePath);
        GraphView.GraphViewData[] listGraphView1 = new GraphView.GraphViewData[locations1.size()];
        GraphView.GraphViewData[] listGraphView2 = new GraphView.GraphViewData[locations2.size()];
        
        GraphView graph;
        
        double altMax = 0.0;
        double altMax2 = 0.0;
        double distAct = 0;
        
        if (locations1.size() > 1) {
           
            altMax = locations1.get(0).getAltitude();
            listGraphView1[0] = new GraphView.GraphViewData(0.0, locations1.get(0).getAltitude());
            
            for (int i = 1; i < locations1.size(); i++) {
                
                double altAct = locations1.get(i).getAltitude();
                distAct += locations1.get(i).distanceTo(locations1.get(i-1));
                listGraphView1[i] = new GraphView.GraphViewData(distAct, altAct);    

                if (altAct >= altMax) altMax = altAct;
            }
        }

        if (locations2.size() > 1) {
            
            altMax2 = locations2.get(0).getAltitude();
            double altMin2 = altMax2;
            distAct = 0;
            
            listGraphView2[0] = new GraphView.GraphViewData(0.0, locations2.get(0).getAltitude());
            
            for (int i = 1; i < locations2.size(); i++) {
                
                double altAct = locations2.get(i).getAltitude();
                distAct += locations2.get(i).distanceTo(locations2.get(i-1));
                listGraphView2[i] = new GraphView.GraphViewData(distAct, altAct);    

                if (altAct >= altMax2) altMax2 = altAct;
                if (altAct < altMin2) altMin2 = altAct;
            }
        }
        
        GraphViewSeries.GraphViewStyle style1 = new GraphViewSeries.GraphViewStyle(Color.rgb(104, 146, 60), 2);
        GraphViewSeries serie1 = new GraphViewSeries("", style1, listGraphView1);
        
        GraphViewSeries.GraphViewStyle style2 = new GraphViewSeries.GraphViewStyle(Color.rgb(23, 113, 141), 3);
        GraphViewSeries serie2 = new GraphViewSeries("", style2, listGraphView2);
        
        graph = new LineGraphView(cntx, "", false, fcolor);
        
        graph.addSeries(serie1);
        graph.addSeries(serie2);
        lnrLayout.addView(graph);
    }
    
//------------------ AUXILIAR METHODS -------------------
    
    /**
     * <small>Gives back a {@link String} with the given meters in kilometers.</small>
     * <p>When the leght is not more than 1000 meters will return meters.</p>
     * @param leght  the leght in meters.
     * @return  the leght in {@link String}.
     */
    private String lenghtToString(float leght) {
        // Only lengths strictly above 1000 switch to kilometres with up to two decimals, so
        // exactly 1000 is shown as 1000m and 1500 as 1.5km.
        if (leght > 1000) {
            DecimalFormat format = new DecimalFormat("#.##km"); 
            return format.format(leght / 1000);
        }
        else {
            DecimalFormat format = new DecimalFormat("#m");
            return format.format(leght);
        }
    }
    
    /**
     * Always formats as whole metres, rounded by DecimalFormat, for the altitude labels.
     */
    private String metresToString(float leght) {
        DecimalFormat format = new DecimalFormat("#m"); 
        return format.format(leght);
    }
}
