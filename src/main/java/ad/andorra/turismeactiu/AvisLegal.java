/*
 * Legal notice screen opened by the splash. Pressing its button stores "OK" under legalTerms in
 * the shared preferences file when no value is there, then closes this screen and opens Main; if a
 * value already exists it only closes. Back closes the screen without storing acceptance.
 */
package ad.andorra.turismeactiu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import utils.LocaleHelper;

public class AvisLegal extends Activity {

	/**
	 * Must match the file name the splash reads, or acceptance saved here would never be seen
	 * there.
	 */
	private final String SharedPreferences = "AndorraTurisme";
	private final String legalTerms = "legalTerms";


    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
		setContentView(R.layout.avis_legal);

		Typeface hnb = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
		Typeface hnl = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");

		final TextView titol = (TextView)findViewById(R.id.legal_title);
		titol.setTypeface(hnb);

		final TextView text = (TextView)findViewById(R.id.legal_text);
		text.setTypeface(hnl);

		final Button button = (Button)findViewById(R.id.legal_ok);
		button.setTypeface(hnb);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				final SharedPreferences fitxer = getSharedPreferences(SharedPreferences, MODE_PRIVATE);
				final String stLegal = fitxer.getString(legalTerms, "");

				if (stLegal == "") {
					// Desem l'acceptació de l'avís legal
					final SharedPreferences.Editor editor = fitxer.edit();
					getResources().getStringArray(R.array.codi_pois);

					// The splash reads this value on the next start to skip the notice; apply
					// saves it in the background.
					editor.putString(legalTerms, "OK");
					editor.apply();

					// Calling finish before startActivity still launches Main, because finish only
					// schedules this activity to close.
					finish();
					Intent main = new Intent();
					main.setClass(AvisLegal.this, Main.class);
					startActivity(main);
				}
				else {
					finish();
				}
			}
		});

    }


	@Override
	protected void onResume() {
		super.onResume();

		// Obtenim l'objecte que conté les dades de configuració de l'idioma
		LocaleHelper.onCreate(getApplicationContext());

	}


	// En prémer enrere tanquem la pantalla
	@Override
	public void onBackPressed() {

			// Leaving by Back records no acceptance, so the splash shows the notice again on the
			// next launch.
			super.finish();
	}


}
