/*
 * Shows the services screen. After the base class inflates the serveis layout, onCreate applies
 * the inherited hnl typeface to three labels and makes two table rows open AgendaServeis. Each row
 * sends a tipus_actgui code, 1 for the estiu row and 0 for the hivern row, together with the
 * current text of its label as name_actgui. The labels must therefore be looked up by textFont
 * before any row can be tapped.
 */
package ad.andorra.turismeactiu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import common.Decompress;

public class Serveis extends BaseActivity {
	private final String TAG = "Serveis";
	private Decompress unzip;
	/**
	 * Assigned in textFont and read in the row click handlers, where the visible label text
	 * becomes the name that is passed on.
	 */
	TextView actgui_estiu, actgui_hivern;
	
	@Override
	protected int getLayoutResourceId() {
		// The base class inflates this layout, and the rows and labels below are looked up in it.
		return R.layout.serveis;
	}

	@Override
	protected int getTitleResourceId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// textFont must run before buttons, because the click handlers read actgui_estiu and
		// actgui_hivern, which textFont fills.
		textFont();
		buttons();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/******************************************************************************************/
	/*** CONFIGURE TEXT FONT **/
	/******************************************************************************************/
	private void textFont() {
		actgui_estiu = (TextView) findViewById(R.id.srv_actgui_text_estiu);
		// findViewById returns null if the id is not in the serveis layout, and setTypeface would
		// then throw.
		actgui_estiu.setTypeface(hnl);

		actgui_hivern = (TextView) findViewById(R.id.srv_actgui_text_hivern);
		actgui_hivern.setTypeface(hnl);

		TextView actgui_geocaching = (TextView) findViewById(R.id.srv_text_geocaching);
		actgui_geocaching.setTypeface(hnl);
	}

	/******************************************************************************************/
	/*** CONFIGURE BUTTONS **/
	/******************************************************************************************/
	private void buttons() {
		TableRow row_act_estiu = (TableRow) findViewById(R.id.row_srv_actgui_estiu);
		row_act_estiu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), AgendaServeis.class);
				
				// Enviem el tipus de servei i el seu nom
				Bundle extras = new Bundle();
				// The estiu row sends 1; the hivern row below sends 0 under the same key.
				extras.putInt("tipus_actgui", 1);
								
				// Read at tap time, so the name sent is whatever the label shows at that moment.
				String actName = actgui_estiu.getText().toString();
				extras.putString("name_actgui", actName);
				
				i.putExtras(extras);
				startActivity(i);
			}
		});
		
		TableRow row_act_hivern = (TableRow) findViewById(R.id.row_srv_actgui_hivern);
		row_act_hivern.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), AgendaServeis.class);
				
				// Enviem el tipus de servei i el seu nom
				Bundle extras = new Bundle();
				// The hivern row sends 0, which tells it apart from the estiu row's 1.
				extras.putInt("tipus_actgui", 0);
								
				String actName = actgui_hivern.getText().toString();
				extras.putString("name_actgui", actName);
				
				i.putExtras(extras);
				startActivity(i);
			}
		});
	}
	
	/**
	 * Shows msg in a dialog titled with the app name; its OK button only dismisses it.
	 */
	@SuppressWarnings("unused")
	private void alert(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(Serveis.this);
		dialog.setTitle(getString(R.string.app_name));
		dialog.setIcon(R.drawable.icon);
		dialog.setMessage(msg);
		dialog.setPositiveButton(getString(R.string.ok),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
		});
		dialog.show();
	}
}
