/*
 * Extracts a zip archive into a target folder on an AsyncTask background thread. The constructor
 * stores the paths, resets a stored state value in private preferences to 0 and creates the target
 * folder; execute then runs doInBackground, which calls unzip. unzip walks the entries in order,
 * creating folders for directory entries and streaming file entries to disk, and keeps
 * _isDecompressing true for the length of the walk.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress extends AsyncTask<Void, Void, Void> {
    private final String TAG = "Decompress";
    public boolean _isDecompressing;
    private final String _location;
    private final String _zipFile;
    private final Context _c;
    private final SharedPreferences myPrefs;
    private final String prefsName = "AndorraTurisme";
    private final String stateKey = "DescompressOBB";

    public Decompress(Context c, String zipFile, String location) {
        this._zipFile = zipFile;
        this._location = location;
        this._c = c;
        this._isDecompressing = false;
        this.myPrefs = c.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.myPrefs.edit();
        editor.putInt(this.stateKey, 0);
        editor.apply();
        Log.v(this.TAG, "Descompress " + zipFile + " to " + location);
        // An empty name makes _dirChecker create the target folder itself, so it exists before any
        // entry is written.
        _dirChecker("");
    }

    public void unzip() {
        this._isDecompressing = true;
        // The streams close when the block ends, also when an entry fails.
        try (FileInputStream fileInputStream = new FileInputStream(this._zipFile);
             ZipInputStream zipInputStream = new ZipInputStream(fileInputStream)) {
            // The canonical form resolves .. segments and links, so it can be compared with each
            // entry's canonical path below.
            String baseDir = new File(this._location).getCanonicalPath();
            while (true) {
                ZipEntry ze = zipInputStream.getNextEntry();
                if (ze == null) {
                    break;
                } else if (ze.isDirectory()) {
                    _dirChecker(ze.getName());
                } else {
                    // Skip entries whose path would land outside the target folder; the separator
                    // keeps a sibling folder whose name starts with the target's from passing.
                    File entryFile = new File(this._location + ze.getName());
                    // Paths are built by plain concatenation, so _location must end with a
                    // separator; without one, an entry a.txt under /data/x resolves to
                    // /data/xa.txt and is skipped here.
                    if (!entryFile.getCanonicalPath().startsWith(baseDir + File.separator)) {
                        zipInputStream.closeEntry();
                        continue;
                    }
                    // A file entry's folders need not have entries of their own, so they are
                    // created here.
                    entryFile.getParentFile().mkdirs();
                    try (FileOutputStream fout = new FileOutputStream(entryFile)) {
                        byte[] buffer = new byte[4096];
                        while (true) {
                            // read returns at most 4096 bytes of the current entry and -1 at that
                            // entry's end, not at the archive's end.
                            int count = zipInputStream.read(buffer);
                            if (count == -1) {
                                break;
                            }
                            fout.write(buffer, 0, count);
                        }
                    }
                    zipInputStream.closeEntry();
                }
            }
            this._isDecompressing = false;
        } catch (Exception e) {
            Log.e(this.TAG, "unzip", e);
            // Any failure, such as a missing archive, ends the walk early; files already written
            // stay on disk, and the flag still drops.
            this._isDecompressing = false;
        }
    }

    private void _dirChecker(String dir) {
        File f = new File(this._location + dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        unzip();
        Log.v(this.TAG, "Decompress finished!");
        return null;
    }
}
