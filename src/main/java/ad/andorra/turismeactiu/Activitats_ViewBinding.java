/*
 * Looks up the Activitats screen's views (map and list buttons, map and list containers, the route
 * list, and a row plus an icon for each activity filter), stores them in the activity's fields,
 * and routes taps on the list-button row to changeListType. The constructor lets the base binding
 * bind its views first and then fills these fields. unbind undoes this in order: it clears the
 * fields, then the click listener, then the base binding. A binding may be unbound only once, and
 * a second call throws.
 */
package ad.andorra.turismeactiu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Activitats_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity whose fields are filled; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private Activitats target;

  /**
   * Kept only so unbind can detach the click listener set on this row; the row itself is never
   * stored in the activity.
   */
  private View rlListButtonView;

  /**
   * Binds against the window's decor view, so the activity's content must already be in place or
   * the required lookups below find nothing and throw.
   */
  public Activitats_ViewBinding(Activitats target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required: a missing id, or a view of another class, makes ButterKnife
   * throw with the quoted field name in the message, so the layout must hold all of these views.
   */
  public Activitats_ViewBinding(final Activitats target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mapButton = Utils.findRequiredViewAsType(source, R.id.act_map_button, "field 'mapButton'", ImageView.class);
    target.listButton = Utils.findRequiredViewAsType(source, R.id.act_list_button, "field 'listButton'", ImageView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.act_maplayout, "field 'mapView'", RelativeLayout.class);
    // The route list uses the framework's list id rather than one of the app's own ids.
    target.routeListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'routeListView'", ListView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.act_list, "field 'listView'", RelativeLayout.class);
    target.filterSenderisme = Utils.findRequiredViewAsType(source, R.id.rl_filter_senderisme, "field 'filterSenderisme'", RelativeLayout.class);
    target.filterEscalada = Utils.findRequiredViewAsType(source, R.id.rl_filter_escalada, "field 'filterEscalada'", RelativeLayout.class);
    target.filterBarranquisme = Utils.findRequiredViewAsType(source, R.id.rl_filter_barranquisme, "field 'filterBarranquisme'", RelativeLayout.class);
    target.filtreViesFerrades = Utils.findRequiredViewAsType(source, R.id.rl_filter_viesferrades, "field 'filtreViesFerrades'", RelativeLayout.class);
    target.filtreCicloturisme = Utils.findRequiredViewAsType(source, R.id.rl_filter_cicloturisme, "field 'filtreCicloturisme'", RelativeLayout.class);
    target.filtreRaquetes = Utils.findRequiredViewAsType(source, R.id.rl_filter_raquetes, "field 'filtreRaquetes'", RelativeLayout.class);
    target.filtreSkimo = Utils.findRequiredViewAsType(source, R.id.rl_filter_skimo, "field 'filtreSkimo'", RelativeLayout.class);
    target.filtreFreeride = Utils.findRequiredViewAsType(source, R.id.rl_filter_freeride, "field 'filtreFreeride'", RelativeLayout.class);
    target.filterBtt = Utils.findRequiredViewAsType(source, R.id.rl_filter_btt, "field 'filterBtt'", RelativeLayout.class);
    target.filterTrailrun = Utils.findRequiredViewAsType(source, R.id.rl_filter_trailrun, "field 'filterTrailrun'", RelativeLayout.class);
    target.fltrSenderisme = Utils.findRequiredViewAsType(source, R.id.act_filter_senderisme, "field 'fltrSenderisme'", ImageView.class);
    target.fltrEscalada = Utils.findRequiredViewAsType(source, R.id.act_filter_escalada, "field 'fltrEscalada'", ImageView.class);
    target.fltrBarrenquisme = Utils.findRequiredViewAsType(source, R.id.act_filter_barranquisme, "field 'fltrBarrenquisme'", ImageView.class);
    target.fltrViesferrades = Utils.findRequiredViewAsType(source, R.id.act_filter_viesferrades, "field 'fltrViesferrades'", ImageView.class);
    target.fltrBtt = Utils.findRequiredViewAsType(source, R.id.act_filter_btt, "field 'fltrBtt'", ImageView.class);

    target.fltrCicloturisme = Utils.findRequiredViewAsType(source, R.id.act_filter_cicloturisme, "field 'fltrCicloturisme'", ImageView.class);
    target.fltrRaquetes = Utils.findRequiredViewAsType(source, R.id.act_filter_raquetes, "field 'fltrRaquetes'", ImageView.class);
    target.fltrSkimo = Utils.findRequiredViewAsType(source, R.id.act_filter_skimo, "field 'fltrSkimo'", ImageView.class);
    target.fltrFreeride = Utils.findRequiredViewAsType(source, R.id.act_filter_freeride, "field 'fltrFreeride'", ImageView.class);
    target.fltrTrailrun = Utils.findRequiredViewAsType(source, R.id.act_filter_trailrun, "field 'fltrTrailrun'", ImageView.class);

    // The debouncing listener drops taps that arrive in quick succession, so a fast double tap on
    // the row runs changeListType once rather than twice.
    view = Utils.findRequiredView(source, R.id.rl_list_button, "method 'changeListType'");
    rlListButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeListType();
      }
    });
  }

  @Override
  public void unbind() {
    Activitats target = this.target;
    // A second unbind finds target already cleared and fails here instead of touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapButton = null;
    target.listButton = null;
    target.mapView = null;
    target.routeListView = null;
    target.listView = null;
    target.filterSenderisme = null;
    target.filterEscalada = null;
    target.filterBarranquisme = null;
    target.filtreViesFerrades = null;
    target.filtreCicloturisme = null;
    target.filtreRaquetes = null;
    target.filtreSkimo = null;
    target.filtreFreeride = null;
    target.filterBtt = null;
    target.filterTrailrun = null;
    target.fltrSenderisme = null;
    target.fltrEscalada = null;
    target.fltrBarrenquisme = null;
    target.fltrViesferrades = null;
    target.fltrBtt = null;
    target.fltrCicloturisme = null;
    target.fltrRaquetes = null;
    target.fltrSkimo = null;
    target.fltrFreeride = null;
    target.fltrTrailrun = null;

    // The anonymous listener holds the activity, so detaching it drops the row's last link to the
    // activity through this binding.
    rlListButtonView.setOnClickListener(null);
    rlListButtonView = null;

    // The base binding clears its own fields last, the reverse of the constructor, which let it
    // bind first.
    super.unbind();
  }
}
