/*
 * Top webcam screen: fetches the category menu through FirebaseWebcams and draws it with
 * SectionSelector's drawMenu once the future completes. Choosing an item starts WebcamList with
 * "category" and "category_name", the two extras WebcamList reads.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.basicstructures.MenuItem;
import ad.andorra.turismeactiu.firebase.FirebaseWebcams;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class WebcamSelector extends SectionSelector {

	private static String TAG = "WebcamSelector";
	/**
	 * Given to SectionSelector through getLayoutResourceId and getSectionNameResourceId.
	 */
	private int layoutResID = R.layout.webcams_selector;
	private int sectionNameResId = R.id.webcams_title;
	private String sectionName = "WebcamSelector";

	@Override
	protected int getLayoutResourceId() {
		return layoutResID;
	}

	@Override
	protected int getSectionNameResourceId() {
		return sectionNameResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			FirebaseWebcams fbW = new FirebaseWebcams();
			fbW.getMenu().thenAccept( t->{ menu(t); });

		} catch(Exception e) {
			throw e;
		}


	}

	private void menu(List t){

		drawMenu(t, new SectionSelector.OnItemClickListener() {
			@Override
			public void onItemClick(MenuItem item) {

				Intent intent = new Intent(getApplicationContext(), WebcamList.class);

				Bundle extras = new Bundle();
				extras.putInt("category", item.getCategory());
				// The name in the current app language becomes WebcamList's title.
				extras.putString("category_name", item.getNameByLanguage(appLanguage(getApplicationContext())));

				intent.putExtras(extras);
				startActivity(intent);
			}
		});
	}
}
