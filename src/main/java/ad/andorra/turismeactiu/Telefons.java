/*
 * Shows a phone screen coloured by season and can call a number after the user confirms it.
 * onCreate reads tipus_telfons from the launching intent to choose the title, binds views with
 * ButterKnife, and colours the background and back arrow orange in summer or blue in winter. The
 * call path runs from alertApp's yes button to initCall, which stores the number in phoneCallTelf
 * and then either requests CALL_PHONE or calls at once. onRequestPermissionsResult later runs
 * makeCall with the stored number, so that field must be set before the permission request goes
 * out.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.basicstructures.Agenda;
import ad.andorra.turismeactiu.basicstructures.AgendaItem;
import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Comparator;

import utils.LocaleHelper;

public class Telefons extends AppCompatActivity {

	/* Crida al servei */
	private static final int CALL_REQUEST = 112;
	/**
	 * The number waiting to be called. It is kept as a field because the permission callback does
	 * not receive the number.
	 */
	private String phoneCallTelf;
	/* Llistes de items */
	private ArrayList<Agenda> ltelf;
    
    /**
     * 1 selects the oficines title. Any other value, including 0 when the key is absent from the
     * extras, selects the serveis title.
     */
    private int tipus_telf;

	@BindView(R.id.rl_screen)
	RelativeLayout rlScreen;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.back_button)
	ImageView backArrow;

	@BindView(android.R.id.list)
	ListView listView;

	/**
	 * Static, so every Telefons instance shares the value last read in onCreate.
	 */
	private static String idiomaApp;

	private void setToolbar() {
		// Starts as winter blue, so a solstice value matching neither branch still gets a colour.
		int color = ContextCompat.getColor(this, R.color.winter_blue);
		if (SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_SUMMER) {
			color = ContextCompat.getColor(this, R.color.summer_orange);
		}
		else if (SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_WINTER) {
			color = ContextCompat.getColor(this, R.color.winter_blue);
		}

		// SRC_ATOP tints only the arrow's opaque pixels with the season colour, so the icon keeps
		// its shape.
		backArrow.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		setSupportActionBar(toolbar);

		// Valid only after setSupportActionBar above. Hiding the title and the up arrow leaves the
		// custom back arrow as the only way back.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@OnClick(R.id.rl_back_button)
	public void backArrow() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		idiomaApp = LocaleHelper.getLanguage(this.getApplicationContext());

		/* Mirem si ens han cridat des de la pantalla de l'oficina de turisme o de serveis */
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when the key is missing, which selects the serveis title below.
			tipus_telf = extras.getInt("tipus_telfons");
		}
		else {
			finish();
		}

		setContentView(R.layout.telefons_oficina_serveis);

		// Must follow setContentView, because binding looks up views in the inflated layout;
		// rlScreen, toolbar and backArrow stay null until it runs.
		ButterKnife.bind(this);

		if (SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_SUMMER) {
			// If the helper returns neither constant, no branch runs and the layout's own
			// background stays.
			rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_orange));
		}
		else if (SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_WINTER) {
			rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_blue));
		}

		setToolbar();

		// Loaded from the app's assets on every onCreate; createFromAsset throws if the font file
		// is absent.
		Typeface hnl = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueDeskInterface-Bold.ttf");

		TextView telf_title = (TextView) findViewById(R.id.telf_title);
		telf_title.setTypeface(hnl);
		if(tipus_telf==1)
			telf_title.setText(getString(R.string.telfinteres_oficines));
		else
			telf_title.setText(getString(R.string.telfinteres_serveis));

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		LocaleHelper.onCreate(this.getApplicationContext());
	}

	private void alertApp(String appName, final String appPhone) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(Telefons.this);
		dialog.setIcon(R.drawable.icon);
		dialog.setTitle(getString(R.string.trucada_alert_title));
		// Builds the message around the quoted name and number. For example, the name Bombers and
		// the number 123456 give the nom text, then "Bombers", then the telf text, then 123456 ?
		dialog.setMessage(getString(R.string.trucada_alert_msg_nom)
					+ " \"" + appName+"\" " + getString(R.string.trucada_alert_msg_telf)
					+ " " + appPhone + " ?");

		dialog.setPositiveButton(getString(R.string.dialog_yes),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only yes starts the call; the no handler is empty, so no simply closes the
					// dialog.
					initCall(appPhone);
				}
		});
		dialog.setNegativeButton(getString(R.string.dialog_no),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
		});
		dialog.show();
	}

	/**
	 * Sorts by getName, ignoring case. Every AgendaItem passed in must be an Agenda, or the casts
	 * throw ClassCastException.
	 */
	public class CustomComparator implements Comparator<AgendaItem> {
		@Override public int compare(AgendaItem o1, AgendaItem o2) {
			Agenda item1 = (Agenda)o1;
			Agenda item2 = (Agenda)o2;
	    	return item1.getName().compareToIgnoreCase(item2.getName());
		}
	}

	/**
	 * Returns true only if every permission is granted. It also returns true for a null context, a
	 * null array or an empty array, since the loop is skipped.
	 */
	private static boolean hasPermissions(Context context, String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/*********************************************************/
	// Comprova si es = o > M
	/*********************************************************/
	public void initCall(final String appTelf) {
		this.phoneCallTelf = appTelf;

		// Runtime permission requests exist only from Marshmallow (API 23) on. Earlier versions
		// grant CALL_PHONE at install, so the call is made straight away.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			String call_permission = android.Manifest.permission.CALL_PHONE;
			String[] mPermissions = new String[] { call_permission };

			// The request is asynchronous, so the call is made later from
			// onRequestPermissionsResult, using phoneCallTelf.
			if (!hasPermissions(getApplicationContext(), mPermissions)) {
				ActivityCompat.requestPermissions(this, mPermissions,
						CALL_REQUEST);
			} else {
				makeCall();
			}
		} else {
			makeCall();
		}
	}

	void makeCall() {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		// Prefixes the scheme, so the number 123456 becomes tel:123456.
		callIntent.setData(Uri.parse("tel:" + phoneCallTelf));

		// ACTION_CALL dials without asking the user, so it needs CALL_PHONE to be granted at this
		// point.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		startActivity(callIntent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The stored number is called once the permission dialog returns; makeCall drops it if the
		// permission was refused.
		if (requestCode == CALL_REQUEST) {
			makeCall();
		}
	}
}
