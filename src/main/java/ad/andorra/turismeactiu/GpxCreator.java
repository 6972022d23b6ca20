package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.basicstructures.Rutes;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

/**
 * <small>Creates a gpx XML file when given a specific aplication context and a
 * list of points that define the shape of the gpx.</small>
 * <p><small>In adition to the previous points.There also is a General{@link Rutes}
 * instance that defines the properties of the gpx and a {@link String} with the
 * name of the new created gpx.</small>
 * <p><small>Once instanced is necessary to launch the {@link AsyncTask} with
 * the method execute().</small></p>
 *<p><small>The gpx will be created at the context external cache directory "/gpx_user/".</small></p>
 *
 * @see Rutes
 *
 */

public class GpxCreator extends AsyncTask<Void, Void, Void> {
	
    private final String TAG = "GpxCreator";

    /**
     * <small>The Context of the application.</small>
     */
    private final Context cntx;
	
	
    /**
     * <small>The path of the directory containing the personal adave routes files.</small>
     */
    private final String PATH_GPX =  "/gpx_user/";
	
	
    /**
     * <small>The name of the new created gpx.</small>
     */
    private final String nameGPX;
    
    
    /**
     * <small>The list of {@link GeoPoint} that define the shape of the new gpx.</small>
     */
    private final List<GeoPoint> points;
	
	
	
    /**
     * <small>The {@link Rutes} that defines general properties of the new gpx.</small>
     */
    private final Rutes rutes;


    private String path;
    
 // ----------------- CONSTRUCTOR ----------------
	

    /**
     * <small>Constructor.</small>
     * 
     * <small>Creates a new {@link GpxCreator} instance.</small>
     * 
     * <p><small>As parameters gets the {@link Context} of the application
     * where this instance is being created.</small>
     * <small>And the {@link List} points of {@link Location} that will define
     * the shape of the gpx and {@link String} with the name of the gpx.</small>
     * <small>As well the {@link Rutes} with the general properties of the gpx.</small> </p>
     * 
     * @param cntx        the current {@link Context}.
     * @param locations   the {@link List} of {@link Location}
     * @param nameGPX     the {@link String} name of the new created gpx.
     * @param rutes       the {@link Rutes} with the general properties of the gpx.
     * 
     * @see Location
     */
    public GpxCreator(Context cntx, List<Location> locations, String nameGPX,
            Rutes rutes) {
        super();
        this.cntx = cntx;
        this.rutes = rutes;
        this.nameGPX = nameGPX;

        // The list is built once here, so later changes to the given locations do not reach the
        // written file; a null list throws before the task runs.
        points = new ArrayList<GeoPoint>();
        // Transforms all the Locations to GeoPoint in the new list.
        for (int i = 0; i < locations.size(); i++) {
            // Coordinates go through GeoPoint's E6 integer form, so only six decimal places
            // survive when written.
            points.add(new GeoPoint(locations.get(i)));
        }
        
    }
	
	
	
// ----------------- METHODS -----------------	
    
	  
    /**
     * <small>Writes the gpx XML content with the given {@link BufferedWriter}.</small>
     * 
     * @param output  the {@link BufferedWriter} for the new gpx.
     * @param rutes   the {@link Rutes} with the information to label the gpx.
     * 
     * @throws IOException
     */
    public void writeGpx (BufferedWriter output, Rutes rutes) throws IOException {
    
        // write the following structure of the GPX file
        // <?xml version="1.0" encoding="UTF-8"?>
        // <gpx>
        output.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n");
        output.write("<gpx version=\"1.0\" creator=\"Andorra\" >" + "\n");
        
        
        //   <trk>
        output.write("\t<trk>" + "\n");
        
        //   	 <name>To name of trk</name>
        output.write("\t\t<name>" + "Variant de: " + escapeXml(rutes.getName_ca()) + "</name>" + "\n");
        // Name and description both come from getName_ca(); a null name is written as the text
        // "null" rather than throwing.
        output.write("\t\t<desc>" + "Basada en: " + escapeXml(rutes.getName_ca()) + "."
                + "</desc>" + "\n");
        //   	 <trkseg>
        output.write("\t\t<trkseg>" + "\n");
        // Loop the trackPoints to write all the trkpt, one per point.
        for (int i = 0; i < points.size(); i++) {
            //   	  <trkpt lat="…" lon="…">
            //   		  <ele>…</ele>
            //   	  </trkpt>
            output.write("\t\t\t<trkpt lat=\"" + (points.get(i).getLatitudeE6() / 1E6)
                    + "\" lon=\"" + (points.get(i).getLongitudeE6() / 1E6) + "\">"
                    + "\n");
            // Altitude is written as given; a Location without altitude gives 0.0 here.
            output.write("\t\t\t\t<ele>" + points.get(i).getAltitude() + "</ele>" + "\n");
            output.write("\t\t\t</trkpt>" + "\n");
        }
        //   	 </trkseg>
        output.write("\t\t</trkseg>" + "\n");
        //   </trk>
        output.write("\t</trk>" + "\n");
        // </gpx>
        output.write("</gpx>" + "\n");
}

    /**
     * <small>Escapes the XML special characters of the given text.</small>
     */
    private static String escapeXml(String text) {
        // Escapes &, <, >, quotes and apostrophes so names with those characters keep the XML well
        // formed.
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }
	
	
// ---------------- ASYNC TASK -----------------
	
	
    @Override
    protected Void doInBackground(Void... voids) {

        // getExternalCacheDir() can return null when external storage is unavailable, which throws
        // here, outside the try block.
        StatFs stat = new StatFs(cntx.getExternalCacheDir().getPath());
    
        // Free space in MiB: free blocks times block size over 1048576, e.g. 512 blocks of 4096
        // bytes give 2.0.
        double megAvailable = (double) stat.getAvailableBlocks()
                * stat.getBlockSize() / 1048576;
        
        try {
            File file = cntx.getExternalCacheDir();
            // The gpx_user directory is created on the first export.
            File fileDir = new File(cntx.getExternalCacheDir()
                    + PATH_GPX);
            if (file.canWrite()) {
                // Writing needs more than 1 MiB free; otherwise nothing is written and nothing is
                // reported.
                if (megAvailable > 1) {
                	//Create the new file and Writer
                    fileDir.mkdirs();
                    File fileGpx = new File(file, PATH_GPX + nameGPX);
                    // FileWriter truncates an existing file with the same name and writes in the
                    // platform default charset.
                    FileWriter w = new FileWriter(fileGpx);
                    BufferedWriter bw = new BufferedWriter(w);
                    
                    //Fills the new file with the write method.
                    try {
                        writeGpx(bw, rutes);
                    } finally {
                        //Closes the writer, also when a write fails.
                        bw.close();
                    }
                }
            }
        } catch (IOException e) {
            // Errors are only logged; the caller gets no signal that the file was not created.
            Log.e(TAG, "Could not write user track GPX file. "
                    + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(Void result) {
        
    }

    @Override
    protected void onPreExecute() {

    }

}
