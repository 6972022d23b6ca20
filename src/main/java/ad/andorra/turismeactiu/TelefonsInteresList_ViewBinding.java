/*
 * Extends the base activity's binding to look up the required ListView under the platform list id.
 * unbind clears that field and then lets the parent binding clear its own fields; it throws if
 * called a second time.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

public class TelefonsInteresList_ViewBinding extends BaseActivity_ViewBinding {
  private TelefonsInteresList target;

  public TelefonsInteresList_ViewBinding(TelefonsInteresList target) {
    this(target, target.getWindow().getDecorView());
  }

  public TelefonsInteresList_ViewBinding(TelefonsInteresList target, View source) {
    // The parent binding handles the BaseActivity views from the same root.
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    TelefonsInteresList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    // Runs after the local guard, so the parent's unbind happens once per binding.
    super.unbind();
  }
}
