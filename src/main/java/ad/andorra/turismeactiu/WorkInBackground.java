/*
 * Background job that runs only when the device has a connection. It first asks FirebaseActivities
 * to merge activity descriptions and names for search, then downloads GPX files through
 * FirebaseDownloaderTask. An exception from either step is logged and ends the job, and the task
 * returns no result.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.firebase.FirebaseActivities;
import ad.andorra.turismeactiu.firebase.FirebaseDownloaderTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import helper.ConnectivityHelper;

/**
 * WorkInBackground refreshes the activities search data and downloads the GPX files
 * in background when the device is connected.
 */ 
public class WorkInBackground extends AsyncTask<Void, Void, Void>{ 

	// LOG TAG USED TO DEBUG PURPOSE
	private final String TAG = "WorkInBackground";
	
	private Context cntx=null;
	private boolean SyncronizePOI= false;
	
	// SHARED PREFERENCES KEY SHOWED
	private final String SharedPreferences = "AndorraTurisme";
	private final String user_id      	   		= "user_id"        ;	
	private final String token		   			= "token"          ;
	private final String user_validated			= "user_validated" ;

	protected WorkInBackground(Context _cntx, boolean _SyncronizePOI) {
		cntx = _cntx;
		SyncronizePOI=_SyncronizePOI;

	}

	@Override
	protected void onPreExecute() {

	}
	
	
    @Override
    protected Void doInBackground(Void... params) { 
    		
		// SHARPREFERENCES 
		cntx.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE);
        
		// When offline, neither step runs and the task ends at once.
		if (!ConnectivityHelper.isConnected(cntx)) return null;

		try{

			// The search merge runs first, and if it throws, the GPX download is skipped.
			new FirebaseActivities().mergeDescriptionAndNameForSearch();
			FirebaseDownloaderTask.DownloadGpx(cntx);

		}catch (Exception e) {
			Log.e(TAG, "doInBackground", e);
		}

		return null;
    }


	protected void onProgressUpdate(Integer... progress) {
	}	

    @Override
    protected void onPostExecute(Void res) {
    }


}
