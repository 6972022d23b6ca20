/*
 * Lists the phone numbers in one category and calls the entry the user picks after a yes/no
 * dialog. onCreate reads category and category_name from the intent and asks
 * FirebaseTelefonsInteres for that category's entries. When the result arrives, drawList shows it
 * through CustomListUtilTelefonAdapter and wires item taps to alertApp. The yes button there runs
 * initCall, which stores the number and then either calls or requests CALL_PHONE;
 * onRequestPermissionsResult later runs makeCall on the stored number.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.adapters.CustomListUtilTelefonAdapter;
import ad.andorra.turismeactiu.basicstructures.Agenda;
import ad.andorra.turismeactiu.firebase.FirebaseTelefonsInteres;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import java.util.List;

public class TelefonsInteresList extends BaseActivity {

    @BindView(android.R.id.list)
    ListView listView;

    /* Crida al servei */
    private static final int CALL_REQUEST = 112;
    /**
     * Shared between initCall and the later permission callback, which does not receive the
     * number.
     */
    private String phoneCallTelf;

    private List lw = null;

    /**
     * Filled from the category and category_name extras that TelefonsInteresSelector puts in its
     * intent.
     */
    private int cat;
    private String category_name;

    @Override
    protected int getLayoutResourceId() { return R.layout.telefons_interes_list; }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Bundle extras = getIntent().getExtras();
            // Without extras no query is started, so the list and title stay empty.
            if (extras != null) {
                cat = extras.getInt("category");
                category_name = extras.getString("category_name");

                // drawList runs when the returned stage completes, which can be after onCreate has
                // returned.
                new FirebaseTelefonsInteres().getByCategory(cat).thenAccept(result -> drawList(result));
            }
        }
        catch (Exception e) {
            throw e;
        }
    }

    private void drawList(List result) {
        // tvTitle comes from the base class. category_name is set in onCreate before the query
        // starts, so it is already available here.
        tvTitle.setText(category_name);

        // The click listener captures this final copy, so a tapped position indexes the same list
        // the adapter shows.
        final List lw = result;

        CustomListUtilTelefonAdapter adapter = new CustomListUtilTelefonAdapter(this, R.layout.fila_util_telefon, lw);

        listView.setAdapter(adapter);

        // Select an item from the list
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                Agenda telfItem = new Agenda();
                // The cast requires every entry returned by the query to be an Agenda.
                telfItem = (Agenda)lw.get(pos);

                // The dialog shows the name in the app's current language and the number that will
                // be dialled.
                alertApp(telfItem.getNameByLanguage(appLanguage(getApplicationContext())), telfItem.getPhone());
            }
        });
    }

    private void alertApp(String appName, final String appPhone) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(TelefonsInteresList.this);
        dialog.setIcon(R.drawable.icon);
        dialog.setTitle(getString(R.string.trucada_alert_title));
        dialog.setMessage(getString(R.string.trucada_alert_msg_nom)
                + " \"" + appName+"\" " + getString(R.string.trucada_alert_msg_telf)
                + " " + appPhone + " ?");

        dialog.setPositiveButton(getString(R.string.dialog_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initCall(appPhone);
                    }
                });
        dialog.setNegativeButton(getString(R.string.dialog_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.show();
    }

    public void initCall(final String appTelf) {
        // The number is stored first so the deferred call in onRequestPermissionsResult can use
        // it.
        this.phoneCallTelf = appTelf;

            String call_permission = android.Manifest.permission.CALL_PHONE;
            String[] mPermissions = new String[] { call_permission };

            // The request is asynchronous; when it is needed, the call happens only once the
            // permission result comes back.
            if (!hasPermissions(getApplicationContext(), mPermissions)) {
                ActivityCompat.requestPermissions(this, mPermissions,
                        CALL_REQUEST);
            } else {
                makeCall();
            }
    }

    void makeCall() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // Prefixes the scheme, so the number 123456 becomes tel:123456.
        callIntent.setData(Uri.parse("tel:" + phoneCallTelf));

        // ACTION_CALL dials without asking the user, so it needs CALL_PHONE to be granted at this
        // point.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The confirmed number is called once the permission dialog returns; makeCall drops it if
        // the permission was refused.
        if (requestCode == CALL_REQUEST) {
            makeCall();
        }
    }

    /**
     * Returns true only if every permission is granted, and also for a null context, a null array
     * or an empty array.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
