/*
 * Connects the views of an InfoRuta screen to its fields and routes clicks on the share container
 * to its shareActivity method, then undoes all of this on unbind. The one-argument constructor
 * binds against the window's decor view. Each lookup fails if the layout lacks the required id.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InfoRuta_ViewBinding extends BaseActivity_ViewBinding {
  private InfoRuta target;

  /**
   * Holds the share container so unbind can remove its click listener.
   */
  private View view7f0901ea;

  public InfoRuta_ViewBinding(InfoRuta target) {
    this(target, target.getWindow().getDecorView());
  }

  public InfoRuta_ViewBinding(final InfoRuta target, View source) {
    super(target, source);

    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.rutes_maplayout, "field 'mapView'", RelativeLayout.class);
    target.rutesShareButton = Utils.findRequiredViewAsType(source, R.id.rutes_share_button, "field 'rutesShareButton'", ImageView.class);
    target.btnRoute = Utils.findRequiredViewAsType(source, R.id.btn_route, "field 'btnRoute'", RelativeLayout.class);
    target.btnExport = Utils.findRequiredViewAsType(source, R.id.btn_export, "field 'btnExport'", RelativeLayout.class);
    view7f0901ea = Utils.findRequiredView(source, R.id.rl_share_button, "method 'shareActivity'");
    // The debouncing listener drops extra clicks that arrive before the first one has been
    // handled.
    view7f0901ea.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareActivity();
      }
    });
  }

  @Override
  public void unbind() {
    InfoRuta target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.rutesShareButton = null;
    target.btnRoute = null;
    target.btnExport = null;

    view7f0901ea.setOnClickListener(null);
    view7f0901ea = null;

    super.unbind();
  }
}
