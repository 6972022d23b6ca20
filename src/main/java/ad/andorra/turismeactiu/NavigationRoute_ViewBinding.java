/*
 * Wires NavigationRoute's map container and SOS icon to their layout views and routes clicks on
 * the SOS button to sosActivity, on top of the fields the parent binding fills. The constructor
 * binds after the parent, and unbind clears this class's fields and listener before the parent's,
 * so a second unbind fails on the null target.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NavigationRoute_ViewBinding extends BaseActivity_ViewBinding {
  private NavigationRoute target;

  private View view2131296390;

  /**
   * Binds against the activity's window decor view, so setContentView must already have run.
   */
  public NavigationRoute_ViewBinding(NavigationRoute target) {
    this(target, target.getWindow().getDecorView());
  }

  public NavigationRoute_ViewBinding(final NavigationRoute target, View source) {
    super(target, source);

    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.rutes_maplayout, "field 'mapView'", RelativeLayout.class);
    target.sosIcon = Utils.findRequiredViewAsType(source, R.id.iv_sos, "field 'sosIcon'", ImageView.class);
    view2131296390 = Utils.findRequiredView(source, R.id.btn_sos, "method 'sosActivity'");
    view2131296390.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sosActivity();
      }
    });
  }

  @Override
  public void unbind() {
    NavigationRoute target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.sosIcon = null;

    view2131296390.setOnClickListener(null);
    view2131296390 = null;

    super.unbind();
  }
}
