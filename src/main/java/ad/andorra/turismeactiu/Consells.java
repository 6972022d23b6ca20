/*
 * Shows a static advice screen from the consells layout and only sets typefaces on its text views.
 * The title gets hndi; the subtitle, phone and yes/no labels get hnb; the two help texts get hn;
 * and the body gets hnl. The views are looked up after super.onCreate, so the layout must already
 * be in place by then.
 */
package ad.andorra.turismeactiu;

import android.os.Bundle;
import android.widget.TextView;

public class Consells extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findViewById returns null for an id missing from the layout, and the setTypeface call
        // after it would then throw, so every id used here must exist in consells.
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(hndi);

        TextView subTitle = (TextView) findViewById(R.id.consells_subtitle);
        subTitle.setTypeface(hnb);

        TextView consells_text = (TextView) findViewById(R.id.consells_text);
        consells_text.setTypeface(hnl);

        TextView consells_telf = (TextView) findViewById(R.id.consells_telf);
        consells_telf.setTypeface(hnb);

        TextView consells_yes = (TextView) findViewById(R.id.consells_yes);
        consells_yes.setTypeface(hnb);

        TextView consells_no = (TextView) findViewById(R.id.consells_no);
        consells_no.setTypeface(hnb);

        TextView consells_nohelp = (TextView) findViewById(R.id.consells_nohelp);
        consells_nohelp.setTypeface(hn);

        TextView consells_yeshelp = (TextView) findViewById(R.id.consells_yeshelp);
        consells_yeshelp.setTypeface(hn);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.consells;
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }
}
