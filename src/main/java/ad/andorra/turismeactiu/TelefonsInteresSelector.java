/*
 * Builds the phone category menu. onCreate asks FirebaseTelefonsInteres for the menu entries, and
 * when they arrive, drawMenu from SectionSelector shows them. Tapping an item opens
 * TelefonsInteresList with two extras: the item's category number and its name in the app's
 * language, which that screen reads.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.basicstructures.MenuItem;
import ad.andorra.turismeactiu.firebase.FirebaseTelefonsInteres;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class TelefonsInteresSelector extends SectionSelector {
	private static String TAG = "TelefonsInteres";
	private String   sectionName = "TelefonsInteres";
	private int      layoutResID = R.layout.telefons_interes_selector;
	private int      sectionNameResId = R.id.telfinteres_title;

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

		FirebaseTelefonsInteres firebase = new FirebaseTelefonsInteres();

		try {
			// menu runs when the asynchronous result arrives, not during onCreate itself.
			firebase.getMenu().thenAccept(result -> menu(result));
		}
		catch (Exception e) {
			throw e;
		}
	}

	private void menu(List result) {
		drawMenu(result, new OnItemClickListener() {
			@Override
			public void onItemClick(MenuItem item) {
				Intent i = new Intent(getApplicationContext(), TelefonsInteresList.class);

				Bundle extras = new Bundle();
				// The key names here must match the ones TelefonsInteresList reads: category and
				// category_name.
				extras.putInt("category", item.getCategory());
				extras.putString("category_name", item.getNameByLanguage(appLanguage(getApplicationContext())));

				i.putExtras(extras);
				startActivity(i);
			}
		});

	}
}
