/*
 * Binds the views shared by BaseActivity screens and routes clicks on the back-button row to the
 * activity's backArrow handler, then undoes both in unbind. The one-argument constructor searches
 * the window's decor view, so the activity's content must already be set. Every lookup is required
 * and throws if an id is missing or has another type. unbind may run only once.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * Kept only so unbind can detach the click listener from the back-button row.
   */
  private View view7f0901d0;

  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backArrow'", ImageView.class);
    target.rlScreen = Utils.findRequiredViewAsType(source, R.id.rl_screen, "field 'rlScreen'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_back_button, "method 'backArrow'");
    view7f0901d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backArrow();
      }
    });
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second call finds target already null and throws, so bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backArrow = null;
    target.rlScreen = null;
    target.tvTitle = null;

    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
  }
}
