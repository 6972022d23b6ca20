/*
 * Binds WebcamList's listView to the view with id android.R.id.list after the superclass bindings,
 * and clears it in unbind. The one-argument constructor searches the activity's decor view, and a
 * missing or wrongly typed view makes findRequiredViewAsType throw.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

public class WebcamList_ViewBinding extends BaseActivity_ViewBinding {
  private WebcamList target;

  public WebcamList_ViewBinding(WebcamList target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebcamList_ViewBinding(WebcamList target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    WebcamList target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    super.unbind();
  }
}
