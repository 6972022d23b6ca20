/*
 * Binds DescriptionRuta's toolbar, back icon, background layout and share icon, and routes clicks
 * on the back and share rows to backArrow and shareActivity. The one-argument constructor searches
 * the window's decor view. Every view is required, so a missing id or a wrong type throws at bind
 * time. unbind clears the fields and both listeners so the views no longer reference the activity,
 * and it may be called only once.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DescriptionRuta_ViewBinding implements Unbinder {
  private DescriptionRuta target;

  /**
   * The two clickable rows are kept only so unbind can remove their listeners.
   */
  private View view7f0901d0;
  private View view7f0901ea;

  public DescriptionRuta_ViewBinding(DescriptionRuta target) {
    this(target, target.getWindow().getDecorView());
  }

  public DescriptionRuta_ViewBinding(final DescriptionRuta target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backArrow'", ImageView.class);
    target.rlScreen = Utils.findRequiredViewAsType(source, R.id.rl_screen, "field 'rlScreen'", RelativeLayout.class);
    target.rutesShareButton = Utils.findRequiredViewAsType(source, R.id.descripcio_share_button, "field 'rutesShareButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_back_button, "method 'backArrow'");
    view7f0901d0 = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not go
    // back or open the share chooser twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backArrow();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share_button, "method 'shareActivity'");
    view7f0901ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareActivity();
      }
    });
  }

  @Override
  public void unbind() {
    DescriptionRuta target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backArrow = null;
    target.rlScreen = null;
    target.rutesShareButton = null;

    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
    view7f0901ea.setOnClickListener(null);
    view7f0901ea = null;
  }
}
