/*
 * Splash activity that checks external storage before the app starts. onCreate shows an alert that
 * closes the app if storage is read-only, missing or too full. Otherwise it creates the media
 * cache folder and has getSizeAssets store in the static DATA_SIZE how many megabytes of databases
 * are absent, then starts AsyncSpash. AsyncSpash creates the cache subdirectories on a background
 * thread and calls execute on a WorkInBackground. It then opens either the legal notice or Main,
 * depending on the legalTerms preference. CreateDirectories reads DATA_SIZE, so getSizeAssets must
 * run first; CopyFolder and existFilesInFolder copy asset folders into the external cache through
 * copyFile.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.db.DBCreator;
import ad.andorra.turismeactiu.db.DBVelvidex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import utils.LocaleHelper;

public class AndorraTurisme extends Activity {

    private final String TAG = AndorraTurisme.class.getSimpleName();
    /**
     * Name of the private preferences file; AvisLegal and AsyncHttpClientAndorra open a file with
     * the same name, so changing it here alone would separate this screen's stored values from
     * theirs.
     */
    private final String SharedPreferences = "AndorraTurisme";
    /**
     * Preference key under which AvisLegal stores "OK" once the notice is accepted; the splash
     * reads it to choose the next screen.
     */
    private final String legalTerms        = "legalTerms";

    private final String conf_POIs         = "conf_POIs";
    /**
     * Subdirectories under the external cache directory; the slash on each side lets them sit
     * directly between the cache path and a file name.
     */
    private final String PATH_METEO        = "/meteo/";
    private final String PATH_MEDIA        = "/media/";
    private final String PATH_GPX_USER     = "/gpx_user/";
    /**
     * Absolute paths of the two database files, taken from the database helper classes;
     * getSizeAssets only checks whether they exist.
     */
    private static String PATH_DB_DATA      =  DBCreator.DB_PATH;
    private static String PATH_DB_VELVIDEX =  DBVelvidex.DB_PATH;

    /**
     * Estimated megabytes each database needs when it is absent; these are the only amounts ever
     * added to DATA_SIZE.
     */
    private final long DB_DATA_SIZE        = 1;   // 1 MB
    private final long DB_VELVIDEX_SIZE  = 6;   // 6 MB
    /**
     * Static total of megabytes still needed, set by getSizeAssets and compared with free space in
     * onCreate and CreateDirectories; with both databases absent it becomes 1 + 6 = 7.
     */
    private static long DATA_SIZE          = 0;   // Inicialitzem la mida de les dades

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        String missatge;
        Log.v(TAG, "Time Execution App:" + System.currentTimeMillis());

        // Mirem si podem escriure a la SD
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // Read-only is tested first because a read-only card is also not MEDIA_MOUNTED and
            // would otherwise get the missing-card message.
            missatge = AndorraTurisme.this.getResources().getString(R.string.splash_lectura_sdcard);
            Log.v(TAG, missatge);
            // alertApp's button finishes the activity, and onCreate does nothing more on this
            // branch.
            alertApp(missatge);
        }
        else if ((!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            missatge = AndorraTurisme.this.getResources().getString(R.string.splash_falta_sdcard);
            Log.v(TAG, missatge);
            alertApp(missatge);
        }
        else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Creem el directori de media
            File f_media = new File(getExternalCacheDir() + PATH_MEDIA);
            // mkdir creates only the last level, so this relies on the external cache directory
            // already existing.
            if (!f_media.exists()) f_media.mkdir();

            // Mirem si hi ha espai a la SD
            StatFs stat = new StatFs(getExternalCacheDir().getPath());
            // Available blocks times block size gives free bytes; the long cast before multiplying
            // avoids int overflow, and integer division truncates to whole mebibytes, so 3,000,000
            // bytes gives 2.
            long freeSDSize = (long) stat.getAvailableBlocks() * stat.getBlockSize() /1048576;  // In MBytes

            // Must run before the test below and before AsyncSpash starts, since both read the
            // DATA_SIZE it sets.
            getSizeAssets();   // Obtenim quins assets falten a la SD

            // Strictly greater: with 7 MB needed, exactly 7 MB free is refused; with both
            // databases present DATA_SIZE is 0, yet under 1 MB free still fails.
            if (freeSDSize > DATA_SIZE) {

                // Created in onCreate, so it is bound to the main thread's looper and the Runnable
                // posted in onPostExecute runs there.
                Handler myHandler = new Handler();
                new AsyncSpash(this, myHandler).execute();


            }
            else {
                missatge = AndorraTurisme.this.getResources().getString(R.string.splash_espai_sdcard);
                Log.v(TAG, missatge);
                alertApp(missatge);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        getSharedPreferences(SharedPreferences, MODE_PRIVATE);

        // Obtenim l'objecte que conté les dades de configuració de l'idioma
        LocaleHelper.onCreate(getApplicationContext());
    }


    // Obtenim l'espai necessari per desar els assets a la targeta SD
    private void getSizeAssets() {

        // Each missing database file adds its estimated size; a file that exists adds nothing.
        File f_db_data = new File(PATH_DB_DATA);
        File f_db_velvidex = new File(PATH_DB_VELVIDEX);

        // Reset first because DATA_SIZE is static and would otherwise keep growing over repeated
        // onCreate calls.
        DATA_SIZE = 0;

        if (!f_db_data.exists()) {
            DATA_SIZE += DB_DATA_SIZE;
            Log.v(TAG, "No existeix la BBDD dades");
        }
        if (!f_db_velvidex.exists()) {
            DATA_SIZE += DB_VELVIDEX_SIZE;
            Log.v(TAG, "No existeix el BBDD Velvidex");
        }
        Log.v(TAG, "A copiar " + DATA_SIZE + " MB a la SD");
    }


    // Mostra un missatge d'alerta
    private void alertApp(String missatge) {
        // Built from this activity rather than the application context, since a dialog needs an
        // activity window.
        AlertDialog	builder = new AlertDialog.Builder(AndorraTurisme.this).create();
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.app_name);
        builder.setMessage(missatge);
        builder.setIcon(R.drawable.icon);
        // The only button closes the splash, so every storage error path ends when the user
        // presses it.
        builder.setButton (getResources().getString(R.string.ok) ,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Tanca la app
                AndorraTurisme.this.finish();
            }
        } );
        builder.show();
    }



    /**
     * ACCIONS SOBRE UNA NOVA CLASSE QUE PERMET EXECUTAR EL CODI EN UN THREAD.
     */
    private class AsyncSpash extends AsyncTask<Void, Void, Void> {

        /**
         * Splash activity passed in from onCreate, used as the source of the intents in
         * onPostExecute.
         */
        private Context cntx = null;
        /**
         * Main-thread handler onto which onPostExecute posts the screen switch.
         */
        private Handler handler = null;

        protected AsyncSpash(Context _cntx, Handler _handler) {
            cntx = _cntx;
            handler = _handler;
        }

        /**
         * Runs on a background thread, so creating directories here keeps that file-system work
         * off the main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // Cridem al creador de directoris
            CreateDirectories();

            final SharedPreferences fitxer = getSharedPreferences(SharedPreferences, MODE_PRIVATE);
            fitxer.getInt(conf_POIs, 0);

            // Descàrrega de fitxers
             new WorkInBackground(cntx, false).execute();

            return null;
        }

        /**
         * Runs after doInBackground returns and picks the next screen from the legalTerms
         * preference: AvisLegal when it is the empty default, Main otherwise.
         */
        @Override
        protected void onPostExecute(Void result) {
            handler.post(new Runnable()
            {
                public void run()
                {
                    final SharedPreferences fitxer = getSharedPreferences(SharedPreferences, MODE_PRIVATE);
                    final String stLegal = fitxer.getString(legalTerms, "");


                    if (stLegal == "") {
                        Intent intent = new Intent(cntx, AvisLegal.class);
                        // FLAG_ACTIVITY_NO_HISTORY keeps the legal notice off the back stack once
                        // the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                    else {
                        Intent main = new Intent();
                        main.setClass(cntx, Main.class);
                        startActivity(main);
                    }
                }
            });
        }

    }
    /**
     * Fins aquí.
     */




    // Creem els directoris a la targeta SD.
    private void CreateDirectories() {

        // Mirem si podem escriure a la SD
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // Obtenim l'espai disponible a la targeta SD
            StatFs stat = new StatFs(getExternalCacheDir().getPath());
            // Same free-space formula as onCreate but in double, so fractions survive: 3,000,000
            // bytes gives about 2.86 rather than 2.
            double sdAvailSize = (double)stat.getAvailableBlocks() * (double)stat.getBlockSize() /1048576;  // In MBytes
            // One binary megabyte, or mebibyte (1 MiB), is 1,048,576 bytes

            File f_meteo = new File(getExternalCacheDir() + PATH_METEO);
            // Created below with mkdirs, which also makes any missing parent folders.
            File f_data_usser = new File(getExternalCacheDir() + PATH_GPX_USER);

            // Uses the DATA_SIZE set in onCreate; when space is short only a log line is written
            // and no directory is made.
            if (sdAvailSize > DATA_SIZE) {
                if(!getExternalCacheDir().exists()) {
                    getExternalCacheDir().mkdirs();
                }

                if(!f_meteo.exists()) {
                    f_meteo.mkdirs();
                }

                if(!f_data_usser.exists()) {
                    f_data_usser.mkdirs();
                }
            }
            else {
                Log.v(TAG, AndorraTurisme.this.getResources().getString(R.string.splash_espai_sdcard));
            }
        }

        else {

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                Log.v(TAG, AndorraTurisme.this.getResources().getString(R.string.splash_lectura_sdcard));
            }
            // Within this branch the state is never MEDIA_MOUNTED, so this test always passes and
            // a read-only card logs both messages.
            if ((!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
                Log.v(TAG, AndorraTurisme.this.getResources().getString(R.string.splash_falta_sdcard));
            }
        }

        Log.v("ad.andorra.turismeactiu", "Fi copia mapa a la SD.");
    }




    // Copiem els fitxers d'una carpeta dels assets a la SD
    private void CopyFolder(String myFolder, String sdcardFolder) {

        // myFolder is an asset path with no trailing slash; sdcardFolder is relative to the
        // external cache and needs slashes on both sides, like PATH_MEDIA, since paths are joined
        // by plain concatenation.
        String[] files = null;
        AssetManager assetManager = getAssets();
        try {
            files = assetManager.list(myFolder);
        } catch (IOException e1) {
            Log.e(TAG, e1.getMessage());
        }

        for(String filename : files) {

            System.out.println("File name => "+filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(myFolder + "/" + filename);
                // FileOutputStream replaces any existing file of the same name, so every asset in
                // the folder is copied again on each call.
                out = new FileOutputStream(getExternalCacheDir() + sdcardFolder + filename);
                copyFile(in, out);
                // Streams are closed only on success; an exception from open or copyFile is logged
                // and the loop moves on to the next file.
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            }
            catch(Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }


    // Mirem si existeixen els fitxers a la SD, sinó, els copiem des dels assets
    private void existFilesInFolder(String myFolder, String sdcardFolder) {

        String[] files = null;
        AssetManager assetManager = getAssets();
        try {
            files = assetManager.list(myFolder);
        } catch (IOException e1) {
            Log.e(TAG, e1.getMessage());
        }

        for(String filename : files) {

            // Only files missing from the target are copied; an existing file is kept as is even
            // if the asset differs.
            if (!new File(getExternalCacheDir() + sdcardFolder + filename).exists()) {
                Log.v(TAG, "Copy file " + (new File(getExternalCacheDir() + sdcardFolder + filename)).toString() + " to SD because NOT exist.");
                System.out.println("File name => " + filename);
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(myFolder + "/" + filename);
                    out = new FileOutputStream(getExternalCacheDir() + sdcardFolder + filename);
                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }



    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream, writing only the bytes
     * actually read; it neither flushes nor closes the streams, which its callers do.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

}
