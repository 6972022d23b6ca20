/*
 * Feeds a list view with webcams, one recycled row per Webcam showing its name in the light face.
 * getView inflates the given layout only when no recycled view is passed, then bindData writes the
 * name and a background chosen by position parity. A null element clears the name text and returns
 * the row without further changes.
 */
package ad.andorra.turismeactiu.adapters;

import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.Webcam;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CustomListWebcamAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final int resource;

    private final Context cntx;

    private final List<Webcam> webcam;

    private final Typeface boo, light;


    public CustomListWebcamAdapter(Context c,int resource, List<Webcam> webcam) {

        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        cntx = c;
        this.webcam = webcam;

        // Both faces are loaded when the adapter is built; only the light face is applied in
        // bindData.
        boo = Typeface.createFromAsset(c.getAssets(), "fonts/HelveticaNeue.ttf");
        light = Typeface.createFromAsset(cntx.getAssets(), "fonts/HelveticaNeueLight.ttf");

    }

    @Override
    public int getCount() {

        return webcam.size();
    }

    @Override
    public Webcam getItem(int position) {

        return webcam.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            v = inflater.inflate(resource, parent, false);
        }

        return bindData(v, position);
    }

    /**
     * Even positions give true; for example, 2 gives true and 5 gives false.
     */
    public static boolean esParell(int posicio){

        return posicio % 2 == 0;

    }

    public View bindData(View v, int position) {

        // A null entry empties the recycled row, so it does not keep the previous item's text.
        if (webcam.get(position) == null) {
            ((TextView) v.findViewById(R.id.webcam_name)).setText("");
            return v;
        }

        // From here on this local name hides the list field, so the rest of the method works on
        // the single item.
        Webcam webcam = getItem(position);

        TextView webcamTxtView = (TextView) v.findViewById(R.id.webcam_name);
        webcamTxtView.setText(webcam.getName());
        webcamTxtView.setTypeface(light);

        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.row_webcam);
        // The background is reset on each bind so that recycled rows alternate: even rows are dark
        // and odd rows are light.
        if(esParell(position)){
            rl.setBackgroundResource(R.drawable.sel_llistat_fosc);
        }
        else{
            rl.setBackgroundResource(R.drawable.sel_llistat_clar);
        }

        return v;
    }
}
