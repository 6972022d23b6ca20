/*
 * Settings screen that lets the user pick the app language and opens the About screen. onCreate
 * reads the stored language code from the AndorraTurisme preferences and turns it into an index
 * into the idioma name array, or guesses that index from the device language, then shows the
 * matching name. Choosing an entry in the language dialog saves the code at the same index of
 * codi_idioma, switches the locale and restarts the activity so every label is read again in the
 * new language. Because one index addresses both arrays, idioma and codi_idioma must list
 * languages in the same order.
 */
package ad.andorra.turismeactiu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Locale;

public class Configuracio extends BaseActivity {
  private final String TAG = "Configuracio";
  private final String SharedPreferences = "AndorraTurisme";
  private final String conf_POIs = "conf_POIs";
  private final String conf_idiomaApp = "conf_idiomaApp";
  private final String user_id = "user_id";

  @BindView(R.id.conf_text_about) TextView tvMainAbout;

  @BindView(R.id.row_conf_idioma) TableRow tvRowIdioma;

  @BindView(R.id.row_conf_about) TableRow tvRowAbout;

  // Idiomes
  @BindView(R.id.conf_text_idioma) TextView tvMainIdioma;
  @BindView(R.id.conf_select_idioma) TextView tvSelectedIdioma;

  private String conf_idioma;

  /**
   * Index into both idioma and codi_idioma, from 0 to 3; 0 is also the fallback when nothing
   * matches.
   */
  private int lng_selected = 0;

  private final int DIALOG_THEME = 5;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    SharedPreferences settings = getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE);
    conf_idioma = settings.getString(conf_idiomaApp, "");
    settings.getInt(conf_POIs, 0);

    // A stored code sets both the shown index and the locale; with nothing stored only the index
    // is guessed from the device language and the locale is left as it is.
    if(conf_idioma != "")
    {
      lng_selected = getLenguage(conf_idioma);
      updateLanguage(getApplication(), conf_idioma);
    }
    else
    {
      getDefaultLenguage();
    }

    tvMainAbout.setTypeface(hnl);
    tvRowAbout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i=new Intent(Configuracio.this.getApplicationContext(), About.class);
        Configuracio.this.startActivity(i);
      }
    });

    // Idiomes
    tvMainIdioma.setTypeface(hnl);
    tvSelectedIdioma.setTypeface(hnl);

    String[] idiomes = res.getStringArray(R.array.idioma);
    // lng_selected never exceeds 3, so idioma needs at least four entries for this lookup to stay
    // in range.
    tvSelectedIdioma.setText(idiomes[lng_selected]);

    tvRowIdioma.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showDialogLenguage();
      }
    });
  }

  //
  // Idiomes
  //

  private void showDialogLenguage(){
    Resources res = getResources();
    String title = res.getString(R.string.conf_alert_idioma);
    String cancel = res.getString(R.string.dialog_ko);
    String[] idiomes = res.getStringArray(R.array.idioma);

    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setTitle(title);
    dialog.setIcon(R.drawable.conf_idiomes);
    // The current index preselects its radio item, and picking any item takes effect at once with
    // no confirm step; the negative button only closes the dialog.
    dialog.setSingleChoiceItems(idiomes, lng_selected, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        setDefaultLanguage(i);
        dialogInterface.dismiss();
        reload();
      }
    });
    dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {}
    });
    dialog.show();
  }

  /**
   * Matches the device language name as written in that language: a Spanish device reports
   * "español" and gives 1, French gives 2, English gives 3, and any other language leaves 0.
   */
  private void getDefaultLenguage(){
    String lng = Locale.getDefault().getDisplayLanguage();

    lng_selected = 0;

    if(lng.equals("español"))
    {
      lng_selected = 1;
    }

        if(lng.equals("français"))
        {
            lng_selected = 2;
        }

        if(lng.equals("English"))
        {
            lng_selected = 3;
        }
  }

  /**
   * Uses the same index in codi_idioma, so picking the third name stores codi_idioma[2]; the
   * locale is also set directly here, so the reload that follows does not depend on when apply
   * finishes writing.
   */
  private void setDefaultLanguage(int i) {
    SharedPreferences.Editor editor = getSharedPreferences(SharedPreferences, MODE_PRIVATE).edit();
    Resources res = getResources();
    String codi_idioma[] = res.getStringArray(R.array.codi_idioma);

    editor.putString(conf_idiomaApp, codi_idioma[i]);
    editor.apply();

    updateLanguage(Configuracio.this, codi_idioma[i]);
  }

  //
  // POIs
  //

  private void showDialogPOIs(){
    Resources res = getResources();
    String title = res.getString(R.string.conf_alert_poi);
    String cancel = res.getString(R.string.dialog_ko);
    res.getStringArray(R.array.pois);
    res.getStringArray(R.array.codi_pois);

    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setTitle(title);
    dialog.setIcon(R.drawable.conf_punts);
    
    SharedPreferences settings = getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE);
    conf_idioma = settings.getString(conf_idiomaApp, "");

    dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {}
    });
    dialog.show();
  }

  /**
   * Stores 0 or 1 under conf_POIs when i is 0 or 1; any other value writes nothing.
   */
  private void setDefaultUpdatePOI(int i) {
    SharedPreferences.Editor editor = getSharedPreferences(SharedPreferences, MODE_PRIVATE).edit();
    Resources res = getResources();
    res.getStringArray(R.array.codi_pois);

    switch (i)
    {
      case 0:
        editor.putInt(conf_POIs, 0);
        editor.apply();
      break;
      case 1:
        editor.putInt(conf_POIs, 1);
        editor.apply();
      break;
    }
  }

  /**
   * Compares only the first four codes; a code that matches none of them falls back to 0. Example:
   * s equal to codi_idioma[2] returns 2.
   */
  private int getLenguage(String s) {
    Resources res = getResources();
    String codi_idioma[] = res.getStringArray(R.array.codi_idioma);

    if (s.equals(codi_idioma[0]))
    {
      return 0;
    }

    if (s.equals(codi_idioma[1]))
    {
      return 1;
    }

    if (s.equals(codi_idioma[2]))
    {
      return 2;
    }

    if (s.equals(codi_idioma[3]))
    {
      return 3;
    }

    return 0;
  }

  /**
   * An empty code does nothing and the previous locale stays. Otherwise it sets the JVM default
   * locale and rewrites the resources configuration of ctx, so later string lookups through those
   * resources use the new language; views already inflated keep their old text until they are
   * recreated.
   */
  private static void updateLanguage(Context ctx, String lang) {
    if(!"".equals(lang)){
      Locale myLocale = new Locale(lang);
      Locale.setDefault(myLocale);
      Configuration config = ctx.getResources().getConfiguration();
      config.setLocale(myLocale);
      ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
    }
  }

  /**
   * Restarting with the activity's own intent rebuilds the layout so every string is loaded again
   * under the new locale; NO_ANIMATION hides the switch.
   */
  private void reload(){
    Intent intent = getIntent();
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    finish();
    startActivity(intent);
  }

  /**
   * Informational dialog; its OK button only closes it.
   */
  private void alertRegDownloadPoi()
  {
    Resources res = getResources();

    AlertDialog.Builder dialog = new AlertDialog.Builder(Configuracio.this);
    dialog.setTitle(res.getString(R.string.conf_sync_pois));
    dialog.setIcon(R.drawable.conf_punts);
    dialog.setMessage(res.getString(R.string.conf_alert_reg_sync));
    dialog.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog,int which) {}
    });
    dialog.show();
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.configuracio;
  }

  @Override
  protected int getTitleResourceId() {
    return 0;
  }

  /**
   * Closes this screen directly with finish.
   */
  @Override
  public void onBackPressed()
  {
    finish();
  }

}
