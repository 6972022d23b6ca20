package ad.andorra.turismeactiu.firebase;

import ad.andorra.turismeactiu.basicstructures.Rutes;

import android.content.Context;
import android.util.Log;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Route files kept in Firebase Storage: the GPX files (folder "gpx/"), copied into the external
 * cache, and the route photos (folder "rutes/").
 */
public final class FirebaseDownloaderTask {

    private static final String TAG = "FirebaseDownloaderTask";
    private static final String PATH_GPX = "gpx/";
    private static final String PATH_PHOTOS = "rutes/";

    /**
     * Copies every GPX file that a route names (track, return track, how to arrive, elevation
     * profile) into <external cache>/gpx/, creating that folder. An empty name or "nul" is none.
     */
    public static void DownloadGpx(Context context) {
        final File dir = new File(context.getExternalCacheDir(), PATH_GPX);
        dir.mkdirs();
        final StorageReference gpx = FirebaseStorage.getInstance().getReference().child(PATH_GPX);
        // If the route list fails to load, nothing is downloaded; FirebaseActivities logs that
        // failure.
        new FirebaseActivities().all().thenAccept(routes -> {
            // A file named by several routes is downloaded only once.
            Set<String> names = new LinkedHashSet<>();
            for (Rutes r : routes) {
                for (String name : new String[] {r.getTrackfilename(), r.getReturntrackfilename(),
                        r.getHowtoarrivetrackfilename(), r.getElevationprofilefilename()}) {
                    if (name != null && !name.trim().isEmpty() && !name.equals("nul")) {
                        names.add(name);
                    }
                }
            }
            // Each file keeps its Storage name locally, the name GpxReader.getPoints looks up.
            // Files are fetched again on every call.
            for (String name : names) {
                gpx.child(name).getFile(new File(dir, name))
                        .addOnFailureListener(e -> Log.w(TAG, "GPX not downloaded: " + name, e));
            }
        });
    }

    /** The Storage reference of a route photo. */
    public static StorageReference ruteImageReference(String name) {
        return FirebaseStorage.getInstance().getReference().child(PATH_PHOTOS + name);
    }
}
