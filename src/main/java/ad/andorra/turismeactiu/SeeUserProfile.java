/*
 * Shows the stored user profile: name, photo, email, age, height, weight and sign-up date, all
 * read from the private preferences file named by the SharedPreferences field. onCreate inflates
 * the layout, binds views, applies the season background and tints the toolbar icons; textFont
 * then runs on every onResume. For each optional detail the row is first made visible and then
 * hidden together with its separator line when the stored value is empty or zero. The photo is
 * loaded with Glide from a path kept in the same preferences.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Calendar;
import java.util.Date;

import utils.LocaleHelper;

public class SeeUserProfile extends AppCompatActivity {

	private final String TAG = "UserProfile";
	
	// Directorio para poder visualizar la imagen
	private final String PATH_MEDIA 	= "/media/";
	private final String NAME_USER_PHOTO 	= "user_photo.jpg";
	/**
	 * Name of the preferences file every profile value is read from; being only a field name, it
	 * does not hide the SharedPreferences type used in textFont.
	 */
	private final String SharedPreferences = "AndorraTurisme";

	@BindView(R.id.back_button)
	ImageView backArrow;

	@BindView(R.id.iv_edit)
	ImageView ivEdit;

	@BindView(R.id.rl_screen)
	RelativeLayout rlScreen;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	/**
	 * Separator views hidden together with their rows when a value is missing.
	 */
	@BindView(R.id.row_alcada_line)
	View row_alcada_line;

	@BindView(R.id.row_data_line)
	View row_data_line;

	@BindView(R.id.row_edat_line)
	View row_edat_line;

	@BindView(R.id.row_email_line)
	View row_email_line;

	@BindView(R.id.row_pes_line)
	View row_pes_line;

	private void setToolbar(){
		// Starts as winter blue, so a solstice value other than the two checked keeps that colour.
		int colorWhereImage = ContextCompat.getColor(this, R.color.winter_blue);

		// 0: summer solstice, 1: winter solstice
		if(SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_SUMMER){
			colorWhereImage = ContextCompat.getColor(this, R.color.summer_orange);
		}else if(SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_WINTER){
			colorWhereImage = ContextCompat.getColor(this, R.color.winter_blue);
		}

		Drawable backButton = backArrow.getDrawable();
		backButton.setColorFilter(colorWhereImage, PorterDuff.Mode.SRC_ATOP);

		Drawable editButton = ivEdit.getDrawable();
		// The edit icon gets the same tint as the back arrow.
		editButton.setColorFilter(colorWhereImage, PorterDuff.Mode.SRC_ATOP);

		setSupportActionBar(toolbar);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@OnClick(R.id.rl_back_button)
	public void backArrow() {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfil_usuari);
		// Must follow setContentView so the annotated fields can be found in the inflated layout.
		ButterKnife.bind(this);

		if(SolsticeHelper.getDeviceSolstice(this)  == SolsticeHelper.SOLSTICE_SUMMER){
			rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_orange));
		}
		else if (SolsticeHelper.getDeviceSolstice(this)  == SolsticeHelper.SOLSTICE_WINTER){
			rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_blue));
		}

		// Runs after binding because it reads backArrow, ivEdit and toolbar.
		setToolbar();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LocaleHelper.onCreate(getApplicationContext());
		textFont();
	}
	
	/**
	 * Text format
	 */
	private void textFont(){
		
		Typeface tf_heavy = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
		Typeface tf_regular = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
		Typeface tf_light = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface tf_light_subtitle = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueDeskInterface-Bold.ttf");
		
		// Missing keys fall back to "" for text and 0 for numbers, which the sections below treat
		// as not set.
		SharedPreferences prefs = getSharedPreferences(SharedPreferences, MODE_PRIVATE);
        
        String user_name 		= prefs.getString("user_name","");    
        // trim drops the joining space when the name or surname is missing, so no name gives "".
        user_name 				= (user_name + " " + prefs.getString("user_surname","")).trim();
        String user_email 		= prefs.getString("user_email","");
        String user_registered 	= prefs.getString("user_alta","");
        // Birth date in milliseconds, used by getAge to compute the shown age.
        Long user_birthday 		= prefs.getLong("user_date_birthday", 0);
        // Only tested against 0 to decide whether the age row is shown; the figure itself comes
        // from user_date_birthday.
        int user_age 			= prefs.getInt("user_birthday",0);
        int user_size 			= prefs.getInt("user_height",0);
        int user_weight 		= prefs.getInt("user_weight",0);
        // Null when no image is stored; setPicUser then requests nothing.
        String user_photo_url 	= prefs.getString("user_profile_image",null);

        TextView myTitle = (TextView)findViewById(R.id.mya_pu_title);       
        myTitle.setTypeface(tf_light_subtitle); 
        
        /*Edat*/
        TextView myEdat = (TextView)findViewById(R.id.mya_pu_edat);       
        myEdat.setTypeface(tf_light);
        
        /*Altura*/
        TextView myAltura = (TextView)findViewById(R.id.mya_pu_altura);       
        myAltura.setTypeface(tf_light);
        
        /*Pes*/
        TextView myPes = (TextView)findViewById(R.id.mya_pu_pes);       
        myPes.setTypeface(tf_light);
        
        /*Data Alta*/
        TextView myRegistered = (TextView)findViewById(R.id.mya_pu_data_alta);       
        myRegistered.setTypeface(tf_light);
        
        /*Mail*/
        TextView myEmail = (TextView)findViewById(R.id.mya_pu_email);       
        myEmail.setTypeface(tf_light);
        
        setPicUser(user_photo_url);
        
        /*User name*/
	    TextView myUserName = (TextView)findViewById(R.id.mya_user_name);       
	    myUserName.setTypeface(tf_regular);
	    // With no stored name the text from the layout is kept.
	    if(!user_name.equals("")) myUserName.setText(user_name);
	    
	    
	    /*User email*/
	    TextView myEmailUser = (TextView)findViewById(R.id.mya_pu_txt_email);       
	    myEmailUser.setTypeface(tf_regular);
	    
	    TableRow myRow;
	    
	    myRow = (TableRow) findViewById(R.id.row_mya_pu_email);
	    // Reset on each pass so a row hidden on an earlier resume reappears once the value exists.
	    myRow.setVisibility(myRow.VISIBLE);
	    
	    if(!user_email.equals("")){
	    	myEmailUser.setText(user_email);
	    } else {
	    	row_email_line.setVisibility(row_email_line.GONE);
	    	myRow.setVisibility(myRow.GONE);
	    }
	    
	    /*User edad*/
	    TextView myEdatUser = (TextView)findViewById(R.id.mya_pu_txt_edat);       
	    myEdatUser.setTypeface(tf_regular);
	    
	    myRow = (TableRow) findViewById(R.id.row_mya_pu_edat);
	    myRow.setVisibility(myRow.VISIBLE);
	    
	    if(user_age != 0){ 
	    	// Age in years followed by the localized years unit, e.g. "33" then the unit string.
	    	myEdatUser.setText(getAge(user_birthday)+" "+getString(R.string.perfil_user_anys));
	    } else {
	    	row_edat_line.setVisibility(row_edat_line.GONE);
	    	myRow.setVisibility(myRow.GONE);
	    }
	    /*User altura*/
	    TextView myAlturaUser = (TextView)findViewById(R.id.mya_pu_txt_altura);       
	    myAlturaUser.setTypeface(tf_regular);
	    
	    myRow = (TableRow) findViewById(R.id.row_mya_pu_altura);
	    myRow.setVisibility(myRow.VISIBLE);
	    
	    if(user_size != 0){ 
	    	// Height in whole centimetres, e.g. 175 gives "175" followed by the localized cm unit.
	    	myAlturaUser.setText(Integer.toString(user_size)+" "+getString(R.string.perfil_user_cm));    	
	    } else {
	    	row_alcada_line.setVisibility(row_alcada_line.GONE);
	    	myRow.setVisibility(myRow.GONE);
	    }
	    /*User peso*/
	    TextView myPesUser = (TextView)findViewById(R.id.mya_pu_txt_pes);       
	    myPesUser.setTypeface(tf_regular);
	    
	    myRow = (TableRow) findViewById(R.id.row_mya_pu_pes);
	    myRow.setVisibility(myRow.VISIBLE);
	    
	    if(user_weight != 0){ 
	    	// Weight shown as the stored whole number followed by the localized kg unit.
	    	myPesUser.setText(Integer.toString(user_weight)+" "+getString(R.string.perfil_user_kg));    	
	    } else {
	    	row_pes_line.setVisibility(row_pes_line.GONE);
	    	myRow.setVisibility(myRow.GONE);
	    }
	    	    
	    /*User data registro*/
	    TextView myRegisteredUser = (TextView)findViewById(R.id.mya_pu_txt_data_alta);       
	    myRegisteredUser.setTypeface(tf_regular);
	    
	    myRow = (TableRow) findViewById(R.id.row_mya_pu_data_alta);
	    myRow.setVisibility(myRow.VISIBLE);
	    
	    // The sign-up date is shown exactly as stored, without parsing or reformatting.
	    if(!user_registered.equals("")){ 
	    	myRegisteredUser.setText(user_registered);
	    } else {
	    	row_data_line.setVisibility(row_data_line.GONE);
	    	myRow.setVisibility(myRow.GONE);
	    }
	    	    
	}
	
	/**
	 * Get the user's age
	 */
	private String getAge(long birthday){
		
		Calendar dob 	= Calendar.getInstance();
		Calendar today 	= Calendar.getInstance();
		
		// The timestamp is read in the device's default time zone, so the calendar date it yields
		// depends on that zone.
		dob.setTimeInMillis(birthday);
		Date cDate = dob.getTime();
		dob.set(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
		
		// Raw difference of calendar years, before correcting for a birthday still to come this
		// year.
		int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
		  
		// Subtracts one year if this year's birthday has not come yet, comparing month and day so
		// leap years do not shift it. For example, born on 19 July 1990 and today is 9 April 2024
		// gives 34 - 1 = 33.
		if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))){
		  age--;
		}
		
		Integer ageInt = new Integer(age);
		// Returned as text so it can be joined straight into the age label.
		return ageInt.toString();
	}
	
	/**
	 * Check if num is an even number
	 */
	public boolean getParSenar(int num) {
		// Java's remainder keeps the sign, so -4 gives 0 and counts as even while -3 gives -1 and
		// returns false like other odd numbers.
		if (((num % 2) == 0)) {
			return true;
		}
		return false;
	}

	
	/**
	 * Set the user profile picture
	 */
	private void setPicUser(String profilePhoto){
		/*Picture user*/
	    ImageView myUserImage = (ImageView)findViewById(R.id.mya_user_img);
	    // DiskCacheStrategy.ALL keeps both the downloaded original and the resized result on disk,
	    // so later visits can show the photo without fetching it again.
	    RequestBuilder<Drawable> requestBuilder;

	    // The stored profile path is appended directly to the media host; no path loads nothing.
	    requestBuilder = Glide.with(this)
                .load(profilePhoto == null ? null : "http://media.example:8000"+profilePhoto)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // centerCrop scales the photo to fill the image view and trims whatever overflows its
        // bounds.
        requestBuilder
                .centerCrop()
                .into(myUserImage);
	}
	
}
