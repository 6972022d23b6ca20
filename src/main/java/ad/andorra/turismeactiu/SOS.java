/*
 * Shows the device's current latitude, longitude and accuracy and lets the user call the number
 * 112 from one button. Location updates reach the inherited LocationActivity code through the
 * listener returned by locationListener, and MyLocationListener turns each one into text. A call
 * runs initCall, which saves the number and either dials at once or asks for the CALL_PHONE
 * permission; onRequestPermissionsResult then calls makeCall, which checks the permission again
 * before dialling. The map and alert hooks required by the parent are left empty.
 */
package ad.andorra.turismeactiu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.mapbox.geojson.Point;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import utils.LocaleHelper;

public class SOS extends LocationActivity{

	@Override
	protected LocationListener locationListener() {
		return new MyLocationListener();
	}

	/**
	 * Latest fix delivered to the listener; only the listener writes it.
	 */
	private Location loc;	
	/**
	 * Number saved by initCall so makeCall can still dial it after the asynchronous permission
	 * dialog returns.
	 */
	private String phoneCallTelf;
	/**
	 * Request code that onRequestPermissionsResult matches to tell its own call request apart from
	 * others reaching the same callback.
	 */
	private static final int CALL_REQUEST = 112;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Styles views looked up by id, so the layout must already be inflated at this point.
		textFont();
			
		Button btn = (Button) findViewById(R.id.sos_button);
		btn.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				initCall("112");
			}
			
		});
			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LocaleHelper.onCreate(getApplicationContext());
	}
	
	private void textFont(){
		Typeface tf_heavy = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
	    Typeface tf_regular = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
	    Typeface tf_light = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
	    Typeface tf_subtitle = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueDeskInterface-Bold.ttf");
	    

        TextView mySubtitle = (TextView)findViewById(R.id.sos_subtitle);       
        mySubtitle.setTypeface(tf_heavy);  
	    
        TextView myLatitudeText = (TextView)findViewById(R.id.sos_text_latitude);       
        myLatitudeText.setTypeface(tf_light);     
        
        TextView myLatitudeNum = (TextView)findViewById(R.id.sos_num_latitude);       
        myLatitudeNum.setTypeface(tf_heavy);   
        // Coordinate figures take the inherited themeColor while their labels keep the layout
        // colour.
        myLatitudeNum.setTextColor(themeColor);
        
        TextView myLongitudeText = (TextView)findViewById(R.id.sos_text_longitude);       
        myLongitudeText.setTypeface(tf_light);       
        
        TextView myLongitudeNum = (TextView)findViewById(R.id.sos_num_longitude);       
        myLongitudeNum.setTypeface(tf_heavy);       
        myLongitudeNum.setTextColor(themeColor);
        
        Button mySubmitButton = (Button)findViewById(R.id.sos_button);       
        mySubmitButton.setTypeface(tf_heavy);
             
        TextView myPrecisioText = (TextView)findViewById(R.id.sos_precisio);       
        myPrecisioText.setTypeface(tf_light);
        
        TextView myAvisText = (TextView)findViewById(R.id.sos_text_avis);       
        myAvisText.setTypeface(tf_light);
        
	}

	/**
	 * Check permissions
	 */
	private static boolean hasPermissions(Context context, String...permissions) {
		// A null context or permission list counts as granted, and so does an empty list; the
		// first missing permission returns false.
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * Init call and check permissions
	 */
	public void initCall(String pNumberCallTelf){
		this.phoneCallTelf = pNumberCallTelf;
        String[] RequestedPermissions = new String[] {Manifest.permission.CALL_PHONE};

        // The permission request is asynchronous, so no call is made here; it continues in
        // onRequestPermissionsResult.
        if(!hasPermissions(this.getApplicationContext(),RequestedPermissions)) {
            ActivityCompat.requestPermissions(this, RequestedPermissions, CALL_REQUEST);
        }else {
            makeCall();
        }
	}
	
	/**
	 * Make call
	 */
	void makeCall() {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + this.phoneCallTelf));
		// Checked again here so ACTION_CALL is only started with CALL_PHONE granted, which that
		// action requires; otherwise the method returns silently.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
		    return;
		}
		startActivity(callIntent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The number saved in initCall is called once the system dialog returns; makeCall drops it
		// if the permission was refused.
		if (requestCode == CALL_REQUEST) {
			makeCall();
		}
	}
	
	/**
	 * Turns each location update into the three text fields; provider and status changes are
	 * ignored.
	 */
	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location newloc) {
			// Update UI with location data
	    	  DecimalFormat df = new DecimalFormat("#.00000");
	    	  loc = newloc;
	    	  // df forces five decimals in the default locale's format, e.g. 42.5063 gives
	    	  // "42.50630"; the # before the point drops a zero integer part, so 0.5 gives
	    	  // ".50000".
	    	  String latitude = df.format(loc.getLatitude());
	    	  TextView myLatitudeNum = (TextView)findViewById(R.id.sos_num_latitude);       
	    	  myLatitudeNum.setText(latitude); 
	    	  String longitude = df.format(loc.getLongitude());
	    	  TextView myLongitudeNum = (TextView)findViewById(R.id.sos_num_longitude);       
	      	  myLongitudeNum.setText(longitude); 
	      	  
	      	// Pattern "#" rounds the accuracy in metres to a whole number, e.g. 12.6 gives "13",
	      	// shown after the localized label.
	      	DecimalFormat df2 = new DecimalFormat("#");
	     	  TextView myPrecisionNum = (TextView)findViewById(R.id.sos_precisio);       
	     	  String precision = df2.format(loc.getAccuracy()).toString();
	     	  myPrecisionNum.setText(getResources().getString(R.string.sos_precisio)+" "+precision+"m");
			
			
		    }

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.sos;
	}

	@Override
	public boolean isUserCentered() {
		return false;
	}

	@Override
	protected int getTitleResourceId() {
		return 0;
	}

	@Override
	public void mapReady() {}

	@Override
	public void refreshSource() {}

	@Override
	public void alertApp(String alertTitle, String alertMessage) {}

	@Override
	public void setImageGenResults(HashMap<String, View> viewMap, HashMap<String, Bitmap> imageMap) {
		// nothing to do here
	}

	@Override
	public void setRouteCoordinates(List<Point> pointsList) {}

}
