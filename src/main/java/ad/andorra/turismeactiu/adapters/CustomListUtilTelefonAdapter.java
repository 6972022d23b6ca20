/*
 * Feeds a list view with Agenda phone entries, reusing recycled rows. The language is read once
 * from LocaleHelper at construction and is used for each entry's name. bindData writes the
 * localized name, the phone and an alternating background into the row. Null elements blank the
 * row's two text views.
 */
package ad.andorra.turismeactiu.adapters;

import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.Agenda;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import utils.LocaleHelper;

public class CustomListUtilTelefonAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int resource;
    private Context cntx;
    private List<Agenda> telf;
    private Typeface boo,light;
    private final String language;

    public CustomListUtilTelefonAdapter(Context c,int resource,List<Agenda> telf) {

        inflater=(LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource=resource;
        cntx=c;
        this.telf=telf;
        language = LocaleHelper.getLanguage(c);

        // Both faces are loaded once per adapter and shared by every row it binds.
        boo=Typeface.createFromAsset(cntx.getAssets(), "fonts/HelveticaNeue.ttf");
        light=Typeface.createFromAsset(cntx.getAssets(), "fonts/HelveticaNeueLight.ttf");

    }

    @Override
    public int getCount() {

        return telf.size();
    }

    @Override
    public Agenda getItem(int position) {

        return telf.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A layout is inflated only when the list has no recycled view to hand over; otherwise the
        // old row is rebound.
        if (v == null) {
            v = inflater.inflate(resource, parent, false);
        }

        return bindData(v, position);
    }

    public static boolean esParell(int posicio){

        // Even positions give true; for example, 0 gives true and 3 gives false.
        return posicio % 2 == 0;

    }

    public View bindData(View row, int position) {

        // A null entry empties the recycled row, so it does not show the item it last displayed.
        if (telf.get(position) == null) {
            ((TextView) row.findViewById(R.id.item1)).setText("");
            ((TextView) row.findViewById(R.id.item2)).setText("");
            return row;
        }

        Agenda agenda = getItem(position);

        TextView nameTxtView = (TextView) row.findViewById(R.id.item1);
        // The name follows the device language and falls back as getNameByLanguage decides.
        nameTxtView.setText(agenda.getNameByLanguage(language));
        nameTxtView.setTypeface(boo);
        TextView phoneTxtView = (TextView) row.findViewById(R.id.item2);
        phoneTxtView.setText(agenda.getPhone());
        phoneTxtView.setTypeface(light);

        RelativeLayout rl = (RelativeLayout)row.findViewById(R.id.rowTelefon);
        // The background is set on every bind, so a recycled row takes on the shade of its new
        // position: rows 0, 2 and 4 are dark, and rows 1, 3 and 5 are light.
        if(esParell(position)){
            rl.setBackgroundResource(R.drawable.sel_llistat_fosc);
        }
        else{
            rl.setBackgroundResource(R.drawable.sel_llistat_clar);
        }

        return row;
    }

}
