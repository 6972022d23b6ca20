/*
 * Abstract base for screens that share a toolbar layout, typefaces, a seasonal background and a
 * loading dialog. attachBaseContext applies the stored app language before any resource is loaded.
 * onCreate reads the theme color from MyApplication and initializes Mapbox with the access token.
 * Only when the subclass returns a non-zero layout id does it inflate the layout, bind views with
 * ButterKnife, load the fonts, choose the background and set up the toolbar. Views, fonts and res
 * stay null when the id is 0, so the toolbar, title and background helpers need a layout.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.mapbox.mapboxsdk.Mapbox;

import java.util.Locale;
import java.util.Objects;

import utils.ContextUtils;
import utils.LocaleHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static and overwritten in each onCreate, so it holds the simple name of the most recently
     * created subclass, shared by all.
     */
    protected static String TAG = Activity.class.getName();
    /**
     * Bound in onCreate; every layout a subclass returns needs rl_screen, toolbar, back_button and
     * title, or binding fails.
     */
    @BindView(R.id.rl_screen) RelativeLayout rlScreen;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.back_button) ImageView backArrow;
    @BindView(R.id.title) TextView tvTitle;
    protected Resources res;
    protected Typeface hndi, hnb, hnl, hn;  // txt

    /**
     * Color read from the application object; setToolbar tints the back arrow with it.
     */
    protected int themeColor;
    /**
     * Created lazily by showLoading and reused afterwards.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        //if you need to update the language here
        Locale locale = new Locale( appLanguage( newBase ) );
        // Runs before onCreate, so every resource lookup in the activity already uses the chosen
        // locale.
        super.attachBaseContext( ContextUtils.updateLocale(newBase, locale) );
    }

    /**
     * Obtenim l'idioma actual de l'app.
     */
    protected String appLanguage(Context newBase) {

        // Overridable hook; a subclass can return another language code to force its own locale.
        return LocaleHelper.getLanguage(newBase);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = getClass().getSimpleName();

        // Obtenim l'objecte que conté les dades a compartir a totes les activitats
        themeColor =  ((MyApplication) getApplicationContext()).getThemeColor();

        // Inicialitzem la interfície de mapbox
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));

        if (getLayoutResourceId()!=0) {

            // Obtenim el layout de la activitat
            setContentView(getLayoutResourceId());

            // Must follow setContentView, because ButterKnife looks the views up in the inflated
            // layout.
            ButterKnife.bind(this);

            res = getResources();
            hn = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
            hndi = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueDeskInterface-Bold.ttf");
            hnb = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
            hnl = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");

            // Canviem el fons en funció de l'estació.
            rlScreen.setBackground( getDrawable(SolsticeHelper.isSummer(this) ? R.drawable.bg_orange : R.drawable.bg_blue)  );

            // Identficació de la Toolbar (si s'han de definir els paràmetres en codi)
            setToolbar();
        }
    }


    /** Tornem a configurar l'idioma de l'activitat
     */

    @Override
    protected void onResume() {
        super.onResume();

        LocaleHelper.onCreate( getApplicationContext() );
    }

    /**
     * Layout inflated in onCreate, or 0 to skip all view setup.
     */
    protected abstract int getLayoutResourceId();

    protected abstract int getTitleResourceId();


    protected void showSnackbarMessage(View container, String message) {
        Snackbar.make(container, message, Snackbar.LENGTH_LONG).show();
    }


    /** Menu Toolbar
     */


    protected void setToolbar() {

        // SRC_ATOP tints the icon's opaque pixels with the theme color and leaves its transparent
        // pixels clear.
        backArrow.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);

        // Títol de la pantalla
        tvTitle.setTypeface(hndi);

        setSupportActionBar(toolbar);     // Això posa el títol per defecte de l'activitat
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);  // Amaga el títol del context

        // Hides the default up arrow; the layout's back_button, wired by the OnClick method below,
        // serves instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

    }


    /** Final Menu Toolbar
     */


    /**
     * Timer de tancament automàtic del diàleg
     */
    public void timerDelayRemoveDialog(long time, final Dialog d){

        // Handler bound to the calling thread's looper; d is dismissed on that thread after time
        // milliseconds.
        new Handler().postDelayed( new Runnable() {
            public void run() {
                d.dismiss();
            }
        }, time);
    }


    protected boolean isLoading() {
        return progressDialog.isShowing();
    }


    protected void showLoading() {

        // Built once; later calls only show the same dialog again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setContentView(R.layout.custom_progress_dialog_view);
            progressDialog.setTitle(getString(R.string.app_name));
            progressDialog.setIcon(R.drawable.icon);
            progressDialog.setProgress(10);
            progressDialog.setMax(100);      // Valor màxim
        }
        progressDialog.show();
    }

    public void hideLoading() {

        if (progressDialog != null && progressDialog.isShowing()) {
            // The dialog closes 200 ms later rather than at once.
            timerDelayRemoveDialog(200, progressDialog);
        }
    }


    @OnClick(R.id.back_button)
    public void backArrow() {
        // Delegates to onBackPressed, so a subclass overriding it handles both the toolbar arrow
        // and the system back.
        onBackPressed();
    }


    protected void hideBackground() {
        // Removes the seasonal background set in onCreate.
        rlScreen.setBackground(null);
    }


    protected void changeTitle(String pTitle) {
        // Only the text changes; the typeface set in setToolbar stays.
        tvTitle.setText(pTitle);
    }


}
