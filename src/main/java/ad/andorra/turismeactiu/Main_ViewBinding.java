/*
 * ButterKnife view binder for Main: the constructor finds each required view under the given root,
 * casts it and assigns it to a field of Main, then wires the settings view to goToSettings. unbind
 * clears those fields and the click listener, and it may run only once.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Main_ViewBinding implements Unbinder {
  private Main target;

  private View rlSettingsView;

  public Main_ViewBinding(Main target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public Main_ViewBinding(final Main target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.vwVideo = Utils.findRequiredViewAsType(source, R.id.vw_video, "field 'vwVideo'", VideoView.class);
    target.textActivitats = Utils.findRequiredViewAsType(source, R.id.textActivitats, "field 'textActivitats'", TextView.class);
    target.textServeis = Utils.findRequiredViewAsType(source, R.id.textServeis, "field 'textServeis'", TextView.class);
    target.textUtilitats = Utils.findRequiredViewAsType(source, R.id.textUtilitats, "field 'textUtilitats'", TextView.class);
    target.tableRowActivitats = Utils.findRequiredViewAsType(source, R.id.tableRowActivitats, "field 'tableRowActivitats'", TableRow.class);
    target.tableRowServeis = Utils.findRequiredViewAsType(source, R.id.tableRowServeis, "field 'tableRowServeis'", TableRow.class);
    target.tableRowUtilitats = Utils.findRequiredViewAsType(source, R.id.tableRowUtilitats, "field 'tableRowUtilitats'", TableRow.class);
    rlSettingsView = Utils.findRequiredView(source, R.id.rl_settings, "method 'goToSettings'");
    // The debouncing listener drops clicks that arrive right after one it has just handled, so a
    // fast double tap opens settings once.
    rlSettingsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goToSettings();
      }
    });
  }

  @Override
  public void unbind() {
    Main target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivBackground = null;
    target.vwVideo = null;
    target.textActivitats = null;
    target.textServeis = null;
    target.textUtilitats = null;
    target.tableRowActivitats = null;
    target.tableRowServeis = null;
    target.tableRowUtilitats = null;

    // Removing the listener drops its reference to the activity.
    rlSettingsView.setOnClickListener(null);
    rlSettingsView = null;
  }
}
