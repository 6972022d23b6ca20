/*
 * Connects SectionSelector's toolbar, back arrow, background layout and list to their views and
 * sends clicks on the back-button area to backArrow. Each lookup is required, so a layout missing
 * one of these ids fails while binding rather than later. unbind clears every field and the click
 * listener, and calling it twice throws because the target is already null.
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

public class SectionSelector_ViewBinding implements Unbinder {
  private SectionSelector target;

  private View view2131296720;

  public SectionSelector_ViewBinding(SectionSelector target) {
    this(target, target.getWindow().getDecorView());
  }

  public SectionSelector_ViewBinding(final SectionSelector target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backArrow'", ImageView.class);
    target.rlScreen = Utils.findRequiredViewAsType(source, R.id.rl_screen, "field 'rlScreen'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
    view2131296720 = Utils.findRequiredView(source, R.id.rl_back_button, "method 'backArrow'");
    // The debouncing listener ignores further clicks until the main thread has run its pending
    // re-enable, so a quick double tap causes only one back press.
    view2131296720.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backArrow();
      }
    });
  }

  @Override
  public void unbind() {
    SectionSelector target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backArrow = null;
    target.rlScreen = null;
    target.listView = null;

    view2131296720.setOnClickListener(null);
    view2131296720 = null;
  }
}
