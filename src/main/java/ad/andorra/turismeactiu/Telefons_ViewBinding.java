/*
 * Connects Telefons's toolbar, back arrow, screen container and list to its layout, and forwards
 * taps on rl_back_button to backArrow. The constructor fills the fields and unbind empties them
 * and detaches the listener; a second unbind throws IllegalStateException.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Telefons_ViewBinding implements Unbinder {
  private Telefons target;

  private View rlBackButton;

  public Telefons_ViewBinding(Telefons target) {
    // Uses the decor view, so the lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public Telefons_ViewBinding(final Telefons target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backArrow'", ImageView.class);
    target.rlScreen = Utils.findRequiredViewAsType(source, R.id.rl_screen, "field 'rlScreen'", RelativeLayout.class);
    // The layout must declare its ListView with the platform id android.R.id.list, or this
    // required lookup throws.
    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
    View view = Utils.findRequiredView(source, R.id.rl_back_button, "method 'backArrow'");
    rlBackButton = view;
    // Debouncing ignores rapid repeat taps, so backArrow runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backArrow();
      }
    });
  }

  @Override
  public void unbind() {
    Telefons target = this.target;
    // This check is what makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backArrow = null;
    target.rlScreen = null;
    target.listView = null;

    rlBackButton.setOnClickListener(null);
    rlBackButton = null;
  }
}
