package ad.andorra.turismeactiu.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Test AsyncTask for images; the background work returns no bitmap.
 *
 */
public class MyImageAsyncTaskTest extends AsyncTask <String, Void, Bitmap> {

	@Override
	protected Bitmap doInBackground(String... params) {		
		// Always null, so onPostExecute receives no bitmap.
		return null;
	}

}
