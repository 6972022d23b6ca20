/*
 * Wires WebcamView's bound fields and its back-click handler to the views under a source view, and
 * undoes both in unbind. Each lookup is required, so a missing id or a wrong view type throws at
 * bind time. The back row's clicks reach target.backArrow through a DebouncingOnClickListener. The
 * row is kept in view7f0901d0 so unbind can remove that listener.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebcamView_ViewBinding implements Unbinder {
  private WebcamView target;

  private View view7f0901d0;

  public WebcamView_ViewBinding(WebcamView target) {
    // Searches from the activity's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public WebcamView_ViewBinding(final WebcamView target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backArrow'", ImageView.class);
    target.rlScreen = Utils.findRequiredViewAsType(source, R.id.rl_screen, "field 'rlScreen'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_back_button, "method 'backArrow'");
    view7f0901d0 = view;
    // The debouncing listener drops extra clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backArrow();
      }
    });
  }

  @Override
  public void unbind() {
    WebcamView target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backArrow = null;
    target.rlScreen = null;

    // Removing the listener drops its reference to the activity.
    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
  }
}
