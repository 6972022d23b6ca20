/*
 * Shows one webcam image with its name as title, taken from the webcamURL, webcamName and
 * webcamType extras. Background and back-arrow tint follow SolsticeHelper's season: orange in
 * summer, blue in winter. ButterKnife.bind runs after setContentView so the bound views exist
 * before setToolbar uses them. Glide then loads the image from the URL into the image view.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import utils.LocaleHelper;

public class WebcamView extends AppCompatActivity {
	
	private final String TAG = "WebcamView";
	private String webcamURL;
	private String webcamName;
	private int webcamType;

	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.back_button) ImageView backArrow;
	@BindView(R.id.rl_screen) RelativeLayout rlScreen;

	private void setToolbar(){
		int color;

		// Winter blue is kept when the season is neither summer nor winter.
		color = ContextCompat.getColor(this, R.color.winter_blue);

		if (SolsticeHelper.getDeviceSolstice(WebcamView.this) == SolsticeHelper.SOLSTICE_SUMMER) {
			color = ContextCompat.getColor(this, R.color.summer_orange);
		} else
		if (SolsticeHelper.getDeviceSolstice(WebcamView.this) == SolsticeHelper.SOLSTICE_WINTER) {
			color = ContextCompat.getColor(this, R.color.winter_blue);
		}

		// SRC_ATOP paints the season color over the arrow drawable while keeping its shape.
		backArrow.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		setSupportActionBar(toolbar);
		// The layout's own title view is shown in place of the action bar title.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@OnClick(R.id.rl_back_button)
	public void backArrow() {
		// Bound to the back row by WebcamView_ViewBinding, and acts like the system back.
		WebcamView.super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcam_view);
		ButterKnife.bind(this);

		// When the season is neither summer nor winter, the layout's own background stays.
		if (SolsticeHelper.getDeviceSolstice(WebcamView.this) == SolsticeHelper.SOLSTICE_SUMMER) {
			rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_orange));
		} else
		if (SolsticeHelper.getDeviceSolstice(WebcamView.this) == SolsticeHelper.SOLSTICE_WINTER) {
			rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_blue));
		}

		setToolbar();

		// Read from the assets folder on each onCreate, and createFromAsset throws if the file is
		// missing.
		Typeface hnl = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueDeskInterface-Bold.ttf");

		Bundle extras = getIntent().getExtras();

		// Without extras the fields stay null and 0, so the title is empty and Glide gets a null
		// URL.
		if (extras != null) {
			webcamURL = extras.getString("webcamURL");
			webcamName = extras.getString("webcamName");
			webcamType = extras.getInt("webcamType");
		}

		TextView webcamTitle = (TextView) findViewById(R.id.webcams_view_title);
		webcamTitle.setTypeface(hnl);
		webcamTitle.setText(webcamName);

		ImageView webcamImage = (ImageView) findViewById(R.id.webcams_view_img);
		Glide.with(this)
				.load(webcamURL)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(android.R.drawable.progress_indeterminate_horizontal)
				.fitCenter()
				.into(webcamImage);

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

}
