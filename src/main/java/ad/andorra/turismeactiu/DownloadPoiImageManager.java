/*
 * Downloads the photos of POIs whose images are not yet stored locally, and records each local
 * file name in the POI database. The constructor makes sure the media folder in the external cache
 * exists and loads the pending POIs. Calling execute then runs doInBackground, which fetches each
 * server file into that folder. It updates the POI's database row only when a readable, non-empty
 * file has been written. Every local path is built from the same cache folder plus "/media/".
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.basicstructures.POI;
import ad.andorra.turismeactiu.db.DBPOI;

import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadPoiImageManager extends AsyncTask<Void, Void, Void>
{
    private final  String TAG = "DownloadPoiImageManager";
    private ArrayList<POI> lpois;

    private final Context cntx;
    /**
     * Base address of the media server; each POI photo path is appended to it unchanged.
     */
    public static final String URL_MEDIA = "http://poi-media.example:8000/media/";
    private final String URL_FOTO = "photos/";
    private final String PATH_MEDIA = "/media/";

    public DownloadPoiImageManager(Context cntx)
    {
        this.cntx = cntx;
        // mkdir creates only the last folder; the external cache directory itself is created by
        // getExternalCacheDir when it is returned.
        File file = new File(this.cntx.getExternalCacheDir() + PATH_MEDIA);
        if (!file.exists()) {
            file.mkdir();
        }
        DBPOI dbPOI = new DBPOI(this.cntx);
        // A failing query is logged and rethrown, so construction fails and no task runs; the
        // database is closed either way.
        try {
            dbPOI.openDataBase();
            lpois = dbPOI.getPOIImgNotDownloaded();
        } catch (SQLException e) {
            Log.e(TAG, "DownloadPOIPhotos - SQLException: " + e);
            throw e;
        } finally {
            if (dbPOI != null) dbPOI.close();
        }
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        for(int i = 0; i < lpois.size(); i++)
        {
            POI poi = lpois.get(i);
            String camPhoto = poi.getPhoto();
            // Drop the leading "photos/" prefix for the local file name
            String replacedPhotoName = poi.getPhoto().substring(7);
            // Example: photo "photos/abc.jpg" downloads from URL_MEDIA + "photos/abc.jpg" to
            // <cache>/media/abc.jpg, and on success its row stores "abc.jpg".
            final String srcPhotoURLString = URL_MEDIA + camPhoto;

            final String dstPhotoExtString = cntx.getExternalCacheDir() + PATH_MEDIA + replacedPhotoName;
            // POIs whose local path leaves the media folder are neither downloaded nor updated.
            if (!isInsideMediaDir(dstPhotoExtString))
            {
                Log.w(TAG, "Photo path outside media folder: " + replacedPhotoName);
                continue;
            }
            Log.v(TAG, "URL:" + srcPhotoURLString);
            Log.v(TAG, "SDDst:" + dstPhotoExtString);

            DownloadFromUrl(srcPhotoURLString, dstPhotoExtString);

            // setUpdated_photo changes only this in-memory object; the database receives just the
            // id and the new name below.
            poi.setPhoto(replacedPhotoName);
            poi.setUpdated_photo(1);
            Log.v(TAG, "replacedPhotoName:" + poi.getPhoto());

            File photoFile = new File(dstPhotoExtString);
            // DownloadFromUrl handles its own errors, so success is judged from the file. A
            // readable, non-empty file marks the POI, an empty file is deleted, and a missing file
            // leaves the row untouched.
            if (photoFile.exists() && photoFile.canRead() && photoFile.length() > 0)
            {
                DBPOI dbPOI = new DBPOI(cntx);
                try {
                    dbPOI.openWriteDataBase();
                    dbPOI.updatePOIImg(poi.getId(), poi.getPhoto());
                } catch (SQLException e) {
                    Log.e(TAG, "DownloadPOIPhotos - SQLException: " + e);
                    // Rethrowing ends the loop, so the POIs after this one are not processed.
                    throw e;
                } finally {
                    if (dbPOI != null)
                        dbPOI.close();
                }
            }
            else if (photoFile.exists() && photoFile.canRead() && photoFile.length() == 0) {
                Log.v(TAG, "Deleting file " + photoFile.toString());
                photoFile.delete();
            }
        }
        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Requiring the base
     * plus a separator rejects the folder itself and sibling folders such as "media2". Example:
     * "abc/../../x.jpg" resolves outside the folder and returns false. A path that cannot be
     * resolved also counts as outside.
     */
    private boolean isInsideMediaDir(String path)
    {
        try {
            String base = new File(cntx.getExternalCacheDir() + PATH_MEDIA).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            Log.e(TAG, "Error resolving photo path: " + e);
            return false;
        }
    }

    public void DownloadFromUrl(String URLString, String localPath)
    {
        try
        {
            URL url = new URL(URLString);
            File file = new File(localPath);
            long startTime = System.currentTimeMillis();
            Log.d("DownloadPoiImageManager", "download begining");
            Log.d("DownloadPoiImageManager", "download url:" + url);
            Log.d("DownloadPoiImageManager", "downloaded file name:" + localPath);

            // Open a connection to that URL and read it byte by byte.
            InputStream is = url.openConnection().getInputStream();
            BufferedInputStream inStream = new BufferedInputStream(is);
            // The whole response is held in memory before anything is written, so a failed read
            // leaves no new file; the buffer starts at 5000 bytes and grows as needed.
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);

            int current = 0;
            try
            {
                while ((current = inStream.read()) != -1)
                {
                    baf.append((byte) current);
                }
            }
            finally
            {
                // Closing the stream releases the connection, also when the read fails.
                inStream.close();
            }

            // Opening the stream truncates any earlier file with the same name.
            FileOutputStream fos = new FileOutputStream(file);
            try
            {
                fos.write(baf.toByteArray());
                fos.flush();
            }
            finally
            {
                fos.close();
            }
            // Integer division reports whole seconds, so 2500 ms prints 2.
            Log.d("DownloadPoiImageManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

        }
        catch (IOException e) {
            // Errors are only logged; the caller sees them only through the state of the file.
            Log.e("DownloadPoiImageManager", "Error: " + e);
        }

    }

    @Override
    protected void onPostExecute(Void result) {
    }

}
