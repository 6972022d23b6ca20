/*
 * Extends the base binding with the language and About widgets of the settings screen. The super
 * constructor binds the toolbar, title and back row first, and this constructor then adds five
 * fields. unbind clears this class's fields before delegating, so the base can still detach its
 * own listener.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.internal.Utils;

public class Configuracio_ViewBinding extends BaseActivity_ViewBinding {
  private Configuracio target;

  public Configuracio_ViewBinding(Configuracio target) {
    this(target, target.getWindow().getDecorView());
  }

  public Configuracio_ViewBinding(Configuracio target, View source) {
    super(target, source);
    this.target = target;

    target.tvMainIdioma = Utils.findRequiredViewAsType(source, R.id.conf_text_idioma, "field 'tvMainIdioma'", TextView.class);
    target.tvSelectedIdioma = Utils.findRequiredViewAsType(source, R.id.conf_select_idioma, "field 'tvSelectedIdioma'", TextView.class);
    target.tvMainAbout = Utils.findRequiredViewAsType(source, R.id.conf_text_about, "field 'tvMainAbout'", TextView.class);
    target.tvRowIdioma = Utils.findRequiredViewAsType(source, R.id.row_conf_idioma, "field 'tvRowIdioma'", TableRow.class);
    target.tvRowAbout = Utils.findRequiredViewAsType(source, R.id.row_conf_about, "field 'tvRowAbout'", TableRow.class);
  }

  @Override
  public void unbind() {
    Configuracio target = this.target;
    // Checked here first, so a second unbind throws before it reaches the base class.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMainIdioma = null;
    target.tvSelectedIdioma = null;
    target.tvMainAbout = null;
    target.tvRowIdioma = null;
    target.tvRowAbout = null;

    // Must stay last, so that the base class's own null check still finds its target set.
    super.unbind();
  }
}
