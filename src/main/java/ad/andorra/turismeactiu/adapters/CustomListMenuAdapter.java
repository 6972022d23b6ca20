/*
 * Binds a list of MenuItem objects to rows inflated from a layout id given by the caller. For each
 * row it sets item_name to the item's name in the language fixed at construction and applies the
 * light typeface. getView reuses convertView when one is given and then delegates to bindData,
 * which is public and can also be called directly on a view.
 */
package ad.andorra.turismeactiu.adapters;

import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.MenuItem;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomListMenuAdapter extends BaseAdapter {

   private final LayoutInflater inflater;
   private final int resource;
   private final Typeface boo;
   private final Typeface light;
   private List<MenuItem> menu; 
   private final String language;
   private final Context cntx;

   public CustomListMenuAdapter(Context context, int resourceId, List<MenuItem> items, String language) {
      this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.resource = resourceId;
      this.cntx=context;
      this.language=language;
      this.menu = items;
      boo = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue.ttf");
      light = Typeface.createFromAsset(this.cntx.getAssets(), "fonts/HelveticaNeueLight.ttf");
   }

   @Override
   public int getCount() {
      return menu.size();
   }

   @Override
   public MenuItem getItem(int position) {
      return menu.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids are list positions, so an item's id changes when items before it are added or removed.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         // Inflated against the parent with attachToRoot false, so the parent's layout params
         // apply while the list itself adds the row.
         convertView = inflater.inflate(resource, parent, false);
      }

      return bindData(convertView, position);
   }

   public View bindData(View view, int position) {
      // null entries are left unbound
      if (menu.get(position) == null) {
         // Returning early skips setting text and typeface, so a recycled view keeps the previous
         // item's name.
         return view;
      }

      MenuItem item = getItem(position);
	  // set title
      TextView tv = (TextView) view.findViewById(R.id.item_name);
      tv.setText(item.getNameByLanguage(this.language));
      tv.setTypeface(light);
      
      return view;
   }
}
