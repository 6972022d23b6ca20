/*
 * Utilities menu screen that sets a typeface on five labels and makes each of five table rows open
 * another screen. textFont and buttons call findViewById, so they must run after super.onCreate.
 * The traffic row opens its screen only when a connection exists. Otherwise it shows a dialog
 * titled with the section name and a no-connection message.
 */
package ad.andorra.turismeactiu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import helper.ConnectivityHelper;

import utils.LocaleHelper;

public class Utilitats extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		textFont();
		buttons();

	}
	
	@Override
    protected void onResume() {
        super.onResume();
        /*
         * Update the App locale from SharedPreferences after everytime app is
         * resumed
         */
        LocaleHelper.onCreate(getApplicationContext());
    }
	
	private void textFont(){
		TextView t1 = (TextView) findViewById(R.id.util_text_webcams);
		// hnl is the typeface field inherited from BaseActivity.
		t1.setTypeface(hnl);
		
		TextView t2 = (TextView) findViewById(R.id.util_text_meteoad);
		t2.setTypeface(hnl);
		
		TextView t3 = (TextView) findViewById(R.id.util_text_transit);
		t3.setTypeface(hnl);
		
		TextView t5 = (TextView) findViewById(R.id.util_text_telf_interes);
		t5.setTypeface(hnl);
		
		TextView t6 = (TextView) findViewById(R.id.util_text_consells);
		t6.setTypeface(hnl);
	}
	
	private void buttons(){
		
		// Each TableRow acts as a button. If the layout lacks the id, findViewById returns null
		// and setOnClickListener throws.
		TableRow b1 =  (TableRow ) findViewById(R.id.row_util_webcams);
		b1.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				Intent i; 
				i = new Intent(getApplicationContext(), WebcamSelector.class);
				startActivity(i);				
			}
		});
		
		TableRow b2 =  (TableRow ) findViewById(R.id.row_util_meteoad);
		b2.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				Intent i; 
				i = new Intent(getApplicationContext(), Meteo.class);
				startActivity(i);				
			}
		});
		
		TableRow b3 =  (TableRow ) findViewById(R.id.row_util_transit);
		b3.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				Intent i; 
				
				// Connectivity is checked at tap time, so the row works again once a connection
				// returns.
				if ( ConnectivityHelper.isConnected(Utilitats.this))	{
					i = new Intent(getApplicationContext(), TransitAd.class);
					startActivity(i);	
				}else{
					// The section's own label string becomes the dialog title.
					alertStop(getString(R.string.util_transit));
				}
							
			}
		});
		

		
		TableRow b5 =  (TableRow ) findViewById(R.id.row_util_telf_interes);
		b5.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				Intent i; 
				i = new Intent(getApplicationContext(), TelefonsInteresSelector.class);
				startActivity(i);				
			}
		});
		
		// CONSELLS
		TableRow b6 =  (TableRow ) findViewById(R.id.row_util_consells);
		b6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i; 
				i = new Intent(getApplicationContext(), Consells.class);
				startActivity(i);				
			}
		});
		
	}
	
	@Override
	protected int getTitleResourceId() {
		return 0;
	}
	
	/**
	 * One-button dialog whose OK listener does nothing, since tapping an AlertDialog button
	 * already dismisses it.
	 */
	private void alertStop(String text){
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(text);

		alertDialogBuilder.setIcon(R.drawable.icon);

		// set dialog message

		alertDialogBuilder.setMessage(R.string.alert_no_connection);

		// Set positive
		alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,int id) {
			}
		});
			

		AlertDialog alertdg = alertDialogBuilder.create();
		alertdg.show();
		
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.utilitats;
	}

}
