/*
 * Lists the webcams of one category passed in the launching Intent as "category" and
 * "category_name". FirebaseWebcams fetches the list asynchronously, and drawList fills the
 * ListView when that future completes. Tapping a row opens WebcamView with that webcam's URL, name
 * and category.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.adapters.CustomListWebcamAdapter;
import ad.andorra.turismeactiu.basicstructures.Webcam;
import ad.andorra.turismeactiu.firebase.FirebaseWebcams;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import java.util.List;

public class WebcamList extends BaseActivity {
	
	private static String TAG = "WebcamList";
	
	private int cat;
	private String category_name;
	/**
	 * Filled by WebcamList_ViewBinding with the view whose id is android.R.id.list.
	 */
	@BindView(android.R.id.list) ListView listView;
	private List lw = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			Bundle extras = getIntent().getExtras();
			
			// Without extras nothing is fetched and the list stays empty.
			if(extras != null){
				cat =  extras.getInt("category");
				category_name =  extras.getString("category_name");

				FirebaseWebcams fbW = new FirebaseWebcams();
				// drawList runs when the future completes, on the thread that completes it.
				fbW.getWebcamsByCategory(cat).thenAccept((t)->{
						drawList(t);
				});



			}
			
		} catch (Exception e) {
			throw e;
		}

	}
	
	private void drawList(List lw){

		tvTitle.setText(category_name);

		CustomListWebcamAdapter adapter = new CustomListWebcamAdapter(this, R.layout.fila_webcam, lw);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(),	WebcamView.class);
				
				Bundle extras = new Bundle();
				Webcam webcam = new Webcam();
				// position indexes the same list given to the adapter, so each entry is cast to
				// Webcam.
				webcam = (Webcam) lw.get(position);
				
				extras.putString("webcamURL", webcam.getUrl());
				extras.putString("webcamName", webcam.getName());
				// The category is passed on under the key webcamType.
				extras.putInt("webcamType", webcam.getCategory());
				
				intent.putExtras(extras);
				startActivity(intent);

			}
		});
		
	}
	
	@Override 
	protected int getTitleResourceId() {
		return 0;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.webcams_list;
	}

}
