/*
 * Shows one route's details received as intent extras and lets the user share the route's name
 * through a chooser. onCreate reads the extras, sets the layout and binds the views with
 * ButterKnife. Only then does it theme the background and toolbar by season and fill in the texts,
 * since both steps need the views. The style extra chooses the share sentence, and parroquia fills
 * the parish line.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.content.Intent;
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

import utils.LocaleHelper;

public class DescriptionRuta extends AppCompatActivity
{
  /**
   * Without extras these keep their defaults: the strings stay null, and tipus and style stay 0.
   * With extras present, a missing string key yields null, and that includes parroquia.
   */
  private String nom, durada, longitud, stipus, descripcio;
  private int tipus;

  private int style = 0;
  private String parroquia = "";
  private int themeColor;

  @BindView(R.id.rl_screen) RelativeLayout rlScreen;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.back_button) ImageView backArrow;
  @BindView(R.id.descripcio_share_button) ImageView rutesShareButton;

  private void setToolbar()
  {
    // Winter blue is the default, so a season other than summer or winter still gets a colour;
    // only summer switches to orange.
    themeColor = ContextCompat.getColor(this,R.color.winter_blue);
    if (SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_SUMMER)
    {
      themeColor = ContextCompat.getColor(this,R.color.summer_orange);
    }
    else if (SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_WINTER)
    {
      themeColor = ContextCompat.getColor(this,R.color.winter_blue);
    }
    // SRC_ATOP tints the icon's opaque pixels with the theme colour and keeps its shape.
    backArrow.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
    rutesShareButton.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
    setSupportActionBar(toolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
  }

  @OnClick(R.id.rl_back_button)
  public void backArrow()
  {
    onBackPressed();
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.rl_share_button)
  public void shareActivity()
  {
    startActivity(createShareIntent());
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Bundle b = getIntent().getExtras();
    if(b != null)
    {
      nom = b.getString("nom_ruta");
      durada = b.getString("durada_ruta");
      longitud = b.getString("longitud_ruta");
      stipus = b.getString("stipus_ruta");
      descripcio = b.getString("descrp_ruta");
      tipus = b.getInt("tipus_ruta");
      style = b.getInt("style");
      parroquia = b.getString("parroquia");
    }

    // setContentView must come before ButterKnife.bind, which looks up the annotated ids in the
    // content view and throws if one is missing.
    setContentView(R.layout.descriptio_ruta);

    ButterKnife.bind(this);

    // Unlike the toolbar colour, there is no default here: when neither season applies, the
    // layout's own background stays.
    if (SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_SUMMER)
    {
      rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_orange));
    }
    else if (SolsticeHelper.getDeviceSolstice(this) == SolsticeHelper.SOLSTICE_WINTER)
    {
      rlScreen.setBackground(getResources().getDrawable(R.drawable.bg_blue));
    }

    setToolbar();
    textFont();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Runs on every return to the screen, not only on first creation.
    LocaleHelper.onCreate(getApplicationContext());
  }

  //
  // set Font
  //
  private void textFont(){
    // Each call loads the typefaces from the assets again; the regular face is shared by the type
    // line and the parish line.
    String hnd = "fonts/HelveticaNeueBold.ttf";
    String hn = "fonts/HelveticaNeue.ttf";
    String hn_light = "fonts/HelveticaNeueLight.ttf";
    TextView title = (TextView) findViewById(R.id.descripcio_title);
    Typeface hndi = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueDeskInterface-Bold.ttf");
    title.setTypeface(hndi);

    TextView ruta_nom = (TextView) findViewById(R.id.descripcio_nom);
    ruta_nom.setText(nom);
    Typeface hnb = Typeface.createFromAsset(getAssets(), hnd);
    ruta_nom.setTypeface(hnb);

    TextView ruta_tipus = (TextView) findViewById(R.id.descripcio_tipus);
    ruta_tipus.setText(stipus);
    Typeface hn2 = Typeface.createFromAsset(getAssets(), hn);
    ruta_tipus.setTypeface(hn2);

    TextView ruta_text = (TextView) findViewById(R.id.descripcio_text);
    ruta_text.setText(descripcio);
    Typeface hnl_light = Typeface.createFromAsset(getAssets(), hn_light);
    ruta_text.setTypeface(hnl_light);

    TextView ruta_parroquia = (TextView) findViewById(R.id.descripcio_parroquia);
    ruta_parroquia.setText(parroquia);
    ruta_parroquia.setTypeface(hn2);
  }

  private Intent createShareIntent()
  {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");

    // Share via
    String title = getString(R.string.comparteix);

    // Compartir
    String comp_1 = "", comp_2 = "";
    // Example: with style 1 and route "X", the text is comparteix_text_3, " X ",
    // comparteix_text_2, a space, the app name, ". ", then the share URL. Any style other than 0
    // or 1 leaves comp_1 empty, so the text begins with a space.
    if (style == 0)
    {
      comp_1 = getString(R.string.comparteix_text_1);
    }
    else if (style == 1)
    {
      comp_1 = getString(R.string.comparteix_text_3);
    }
    comp_2 = getString(R.string.comparteix_text_2);

    String app_name = getString(R.string.app_name);
    String comp_url = getString(R.string.comparteix_URL);

    String sText = comp_1 + " " + nom + " " + comp_2 + " " + app_name + ". " + comp_url;

    shareIntent.putExtra(Intent.EXTRA_TEXT, sText);
    // The chooser, titled with the comparteix string, wraps the send intent so the user picks the
    // target app.
    return Intent.createChooser(shareIntent, title);
  }
}
