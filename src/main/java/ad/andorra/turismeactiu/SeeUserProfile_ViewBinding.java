/*
 * Connects a SeeUserProfile screen to its layout. The constructor looks up each required view
 * under a root view and stores it in the activity's package-visible fields. It also attaches a
 * click listener to the rl_back_button container that forwards taps to the activity's backArrow
 * method. unbind undoes this by nulling the same fields and detaching the listener, and it may run
 * only once per binding.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SeeUserProfile_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SeeUserProfile target;

  /**
   * Kept only so unbind can remove the click listener attached here.
   */
  private View rlBackButton;

  public SeeUserProfile_ViewBinding(SeeUserProfile target) {
    // Uses the activity's decor view, so each id may sit anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  public SeeUserProfile_ViewBinding(final SeeUserProfile target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has another type, and the quoted string names the
    // field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backArrow'", ImageView.class);
    target.rlScreen = Utils.findRequiredViewAsType(source, R.id.rl_screen, "field 'rlScreen'", RelativeLayout.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.row_email_line = Utils.findRequiredView(source, R.id.row_email_line, "field 'row_email_line'");
    target.row_edat_line = Utils.findRequiredView(source, R.id.row_edat_line, "field 'row_edat_line'");
    target.row_alcada_line = Utils.findRequiredView(source, R.id.row_alcada_line, "field 'row_alcada_line'");
    target.row_pes_line = Utils.findRequiredView(source, R.id.row_pes_line, "field 'row_pes_line'");
    target.row_data_line = Utils.findRequiredView(source, R.id.row_data_line, "field 'row_data_line'");
    View view = Utils.findRequiredView(source, R.id.rl_back_button, "method 'backArrow'");
    rlBackButton = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a burst of taps triggers backArrow
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backArrow();
      }
    });
  }

  @Override
  public void unbind() {
    SeeUserProfile target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of an activity that
    // might be bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backArrow = null;
    target.rlScreen = null;
    target.ivEdit = null;
    target.row_email_line = null;
    target.row_edat_line = null;
    target.row_alcada_line = null;
    target.row_pes_line = null;
    target.row_data_line = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    rlBackButton.setOnClickListener(null);
    rlBackButton = null;
  }
}
