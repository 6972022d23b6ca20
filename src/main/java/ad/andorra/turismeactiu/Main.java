/*
 * Home screen that plays a looping background video chosen by season, sets a bundled font on the
 * three menu labels, and opens a different screen from each menu row or from the settings view.
 * The app language is applied in attachBaseContext before any resources load, and onResume
 * recreates the activity when the default language has changed since onCreate. prepareViews,
 * called from onCreate, builds path, which onResume reuses to reload the video, so onCreate must
 * finish before the first resume. Playback pauses when a menu row is tapped, when the activity
 * pauses and when state is saved.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;
import java.util.Objects;

import utils.ContextUtils;
import utils.LocaleHelper;

public class Main extends AppCompatActivity {

    @BindView(R.id.vw_video)
    VideoView vwVideo;

    @BindView(R.id.iv_background)
    ImageView ivBackground;

    @BindView(R.id.tableRowActivitats)
    TableRow tableRowActivitats;

    @BindView(R.id.tableRowServeis)
    TableRow tableRowServeis;

    @BindView(R.id.tableRowUtilitats)
    TableRow tableRowUtilitats;

    @BindView(R.id.textActivitats)
    TextView textActivitats;

    @BindView(R.id.textServeis)
    TextView textServeis;

    @BindView(R.id.textUtilitats)
    TextView textUtilitats;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * android.resource URI of the season's video; set in prepareViews and reloaded on every
     * onResume.
     */
    private String path;
    private boolean isComingFromBack;
    /**
     * Theme colour read from MyApplication in onCreate.
     */
    protected int themeColor;
    private final String TAG = "Main";

    @OnClick(R.id.rl_settings)
    public void goToSettings(){
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in a new task.
        Intent intent = new Intent(this, Configuracio.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void prepareViews(){
        int resId;

        if(SolsticeHelper.isSummer(this)){
            // getIdentifier looks up the raw video by name and returns 0 when no such resource
            // exists, which would leave path ending in 0.
            resId = getResources().getIdentifier("sumer_andorra_loop", "raw", getPackageName());
        }
        else{
            resId = getResources().getIdentifier("winter_andorra_loop", "raw", getPackageName());
        }

        // Seasonal backdrop behind the video: orange in summer, blue otherwise.
        ivBackground.setBackground(SolsticeHelper.isSummer(this) ? getDrawable(R.drawable.bg_orange) : getDrawable(R.drawable.bg_blue));
        path = "android.resource://" + getPackageName() + "/" + resId;
        Uri uri = Uri.parse(path);
        vwVideo.setVideoURI(uri);

        // Looping can only be set on the MediaPlayer, and VideoView hands that player over only
        // once preparation completes.
        vwVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        vwVideo.requestFocus();

        if(vwVideo.isPlaying()){
            vwVideo.resume();
        }
        else{
            vwVideo.start();
        }

        // Image alpha runs from 0 to 255, so 100 draws the image at about 39% opacity (100 / 255 ≈
        // 0.39).
        ivBackground.setImageAlpha(100);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
        textActivitats.setTypeface(face);
        textServeis.setTypeface(face);
        textUtilitats.setTypeface(face);

        // Needs the bound row fields, so ButterKnife.bind must already have run.
        prepareMenuListeners();
    }

    private void prepareMenuListeners(){
        // Each row pauses the video before starting the next screen, so it does not keep playing
        // behind it.
        tableRowActivitats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vwVideo.pause();
                Intent intent = new Intent(Main.this, Activitats.class);
                startActivity(intent);
            }
        });

        tableRowServeis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vwVideo.pause();
                Intent intent = new Intent(Main.this, Serveis.class);
                startActivity(intent);
            }
        });

        tableRowUtilitats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vwVideo.pause();
                Intent intent = new Intent(Main.this, Utilitats.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Last playback position in milliseconds, taken in onPause and in onSaveInstanceState.
     */
    int pos;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        pos = vwVideo.getCurrentPosition();
        vwVideo.pause(); // always pause
        savedInstanceState.putInt("position", pos);
    }

    private Locale currentLocal = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Remembers the starting locale so that onResume can detect a language change.
        currentLocal = Locale.getDefault();

        setContentView(R.layout.main);
        themeColor = ((MyApplication)getApplicationContext()).getThemeColor();
        // Must come after setContentView, so the views exist, and before setToolbar and
        // prepareViews, which use the bound fields.
        ButterKnife.bind(this);
        setToolbar();
        prepareViews();
        isComingFromBack = true;
    }

    private void setToolbar(){
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar; the up arrow is hidden.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in the stored app language before onCreate runs, so every
        // resource lookup uses that locale.
        super.attachBaseContext(ContextUtils.updateLocale(base, new Locale(appLanguage(base))));
    }

    protected String appLanguage(Context base) {
        return LocaleHelper.getLanguage(base);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocaleHelper.onCreate(getApplicationContext());
        Uri uri = Uri.parse(path);
        // Setting the URI again reloads the video, so playback starts over on each resume.
        vwVideo.setVideoURI(uri);
        vwVideo.start();

        if (currentLocal.getLanguage() != Locale.getDefault().getLanguage()) {
            currentLocal = Locale.getDefault();
            // recreate runs attachBaseContext and onCreate again, so the new language reaches
            // every view.
            recreate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        pos = vwVideo.getCurrentPosition();
        vwVideo.pause();
    }

    /**
     * Shows a dialog whose single OK button only closes it.
     */
    private void alert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setIcon(R.drawable.icon);
        builder.setMessage(message);

        builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {}
        });
        builder.show();
    }

    /**
     * Method to resize a bitmap
     * @param image to resize
     * @param maxHeight the target height
     * @param maxWidth the target width
     * @return the resized bitmap
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxHeight, int maxWidth) {
        // Scales each axis on its own, so the aspect ratio is not kept: a 200x100 image with
        // maxHeight 50 and maxWidth 50 gets scales 0.25 and 0.5 and comes out at 50x50.
        int width = image.getWidth();
        int height = image.getHeight();

        float scaleWidth = ((float) maxWidth) / width;
        float scaleHeight = ((float) maxHeight) / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        // Passing false turns off bitmap filtering, giving up smoothness for speed.
        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
    }
}
