/*
 * Binds the AgendaServeis list, found by the framework's list id, into the activity and sets it
 * back to null on unbind. A second unbind throws. The base binding binds its views before this one
 * and is cleared after it.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

public class AgendaServeis_ViewBinding extends BaseActivity_ViewBinding {
  private AgendaServeis target;

  public AgendaServeis_ViewBinding(AgendaServeis target) {
    this(target, target.getWindow().getDecorView());
  }

  public AgendaServeis_ViewBinding(AgendaServeis target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    AgendaServeis target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    super.unbind();
  }
}
