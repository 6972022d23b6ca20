/*
 * Connects GaleriaRutes to its layout. The constructor finds the toolbar, back arrow and root
 * layout by id, casts them into the activity's fields, and sends clicks on the back-button
 * container to backArrow(). unbind reverses this by clearing the fields and the listener, and it
 * may run only once.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GaleriaRutes_ViewBinding implements Unbinder {
  private GaleriaRutes target;

  private View rlBackButtonView;

  public GaleriaRutes_ViewBinding(GaleriaRutes target) {
    // Searches the window's decor view, so any id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public GaleriaRutes_ViewBinding(final GaleriaRutes target, View source) {
    this.target = target;

    View view;
    // Each description string names the field or method in the error raised when its required id
    // is missing from the layout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backArrow'", ImageView.class);
    target.rlScreen = Utils.findRequiredViewAsType(source, R.id.rl_screen, "field 'rlScreen'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_back_button, "method 'backArrow'");
    rlBackButtonView = view;
    // The debouncing listener filters rapid repeated taps before calling backArrow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backArrow();
      }
    });
  }

  @Override
  public void unbind() {
    GaleriaRutes target = this.target;
    // target is cleared right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backArrow = null;
    target.rlScreen = null;

    rlBackButtonView.setOnClickListener(null);
    rlBackButtonView = null;
  }
}
