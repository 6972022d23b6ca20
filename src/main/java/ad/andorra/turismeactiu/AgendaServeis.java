/*
 * Shows a searchable phone directory for one category of companies and services and offers to call
 * an entry once the user confirms. onCreate reads the category and the title from the intent
 * extras and asks FirebaseEmpresesServeis for that category. When the items arrive, drawList shows
 * them, wires the row click and sets up the search box. The full list lives in items and the shown
 * list in itemsList, which search replaces with a filtered, sorted copy so click positions match
 * the rows. initCall dials at once or stores the number, requests CALL_PHONE and dials from
 * onRequestPermissionsResult.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.adapters.CustomListSrvAgendaAdapter;
import ad.andorra.turismeactiu.basicstructures.Agenda;
import ad.andorra.turismeactiu.basicstructures.AgendaItem;
import ad.andorra.turismeactiu.firebase.FirebaseEmpresesServeis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AgendaServeis extends BaseActivity {
    /**
     * List currently shown; the click listener indexes into it, so it must always be the list the
     * adapter was given.
     */
    private ArrayList<AgendaItem> itemsList = new ArrayList<>();
    /**
     * Full list as loaded, section rows included; every search filters from this list, and
     * clearing the search restores it.
     */
    private ArrayList<AgendaItem> items = new ArrayList<>();
    /**
     * Assigned only on the search paths; drawList builds its own local adapter.
     */
    private CustomListSrvAgendaAdapter adapter;

    @BindView(android.R.id.list)
    ListView listView;

    /**
     * Category id passed to getCategory; it is 0 when the extra is absent, since Bundle.getInt
     * returns 0 for a missing key.
     */
    private int tipus_act;
    /**
     * Number awaiting a call, kept across the permission prompt so makeCall can still read it
     * after the callback.
     */
    private String phoneCallTelf;
    private String name_act;

    /**
     * Request code that lets onRequestPermissionsResult recognise the CALL_PHONE request.
     */
    private static final int CALL_REQUEST = 112;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.agenda_serveis;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.srv_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no category to load, so the screen closes at once.
        if(extras != null){
            tipus_act = extras.getInt("tipus_actgui");
            name_act = extras.getString("name_actgui");

            // A missing name extra falls back to the generic title.
            changeTitle(name_act == null ? getString(R.string.srv_title) : name_act);

            // The loader stays visible until drawList hides it once the items arrive.
            showLoading();

            FirebaseEmpresesServeis firebaseEmpresesServeis = new FirebaseEmpresesServeis(this);
            firebaseEmpresesServeis.getCategory(tipus_act).thenAccept((agendaItems) -> {
                drawList(agendaItems);
            });
        } else {
            finish();
        }
    }

    /**
     * The argument must be an ArrayList, or the cast throws ClassCastException. items and
     * itemsList become the same object, so until a search runs, clicks index the full list,
     * section rows included.
     */
    private void drawList(List<AgendaItem> agendaItems) {
        items = (ArrayList<AgendaItem>) agendaItems;
        itemsList = items;

        CustomListSrvAgendaAdapter adapter = new CustomListSrvAgendaAdapter(this, R.layout.fila_util_telefon, agendaItems);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions refer to the list currently shown, which may be filtered
                if (!itemsList.get(i).isSection()) {
                    // Section rows act as headers and ignore taps; other rows are Agenda entries,
                    // and the dialog shows the name in the app's language.
                    Agenda item = (Agenda) itemsList.get(i);
                    alertApp(item.getNameByLanguage(appLanguage(getApplicationContext())), item.getPhone());
                }
            }
        });

        hideLoading();

        // The search listeners are attached only after items is loaded, since every filter pass
        // reads it.
        search();
    }

    /**
     * Builds the question by concatenation: for name Taxi and telf 12345 the message is msg_nom,
     * then " \"Taxi\" ", then msg_telf, then " 12345 ?".
     */
    private void alertApp(String name, final String telf){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(getString(R.string.trucada_alert_title));
        builder.setMessage(getString(R.string.trucada_alert_msg_nom)+" \""+name+"\" "+getString(R.string.trucada_alert_msg_telf)+" "+telf+" ?");

        builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initCall(telf);
            }
        });

        // The No handler is empty: the dialog just closes and nothing is stored or dialled.
        builder.setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Mètode per poder tenir una cerca per nom dins la aagenda.
     *
     */
    private void search(){
        final EditText t_search = (EditText) findViewById(R.id.agendasrv_search_text);
        final Button b_clear_search = (Button) findViewById(R.id.agendasrv_clear_search);

        b_clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the text watcher below, which restores the full
                // list in the same way.
                t_search.setText("");
                itemsList = items;
                adapter = new CustomListSrvAgendaAdapter(getApplicationContext(), R.layout.fila_util_telefon, itemsList);
                listView.setAdapter(adapter);
                listView.setFastScrollEnabled(true);
                b_clear_search.setVisibility(View.INVISIBLE);
            }
        });

        t_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text.
                if(s.length() > 0){
                    b_clear_search.setVisibility(View.VISIBLE);
                } else {
                    b_clear_search.setVisibility(View.INVISIBLE);
                }

                // Built fresh on each keystroke from items, never from the previous result, so
                // deleting characters widens the match again.
                ArrayList<AgendaItem> temporalList = new ArrayList<>();
                // Lowercasing both the query and each name makes the substring match ignore case:
                // the query Ski becomes ski, and it matches the name Ski Club because "ski club"
                // contains it at index 0.
                String text = s.toString().toLowerCase();

                // An empty query shows the full list again, with its section rows.
                if(text.equals("")){
                    itemsList = items;
                    adapter = new CustomListSrvAgendaAdapter(getApplicationContext(), R.layout.fila_util_telefon, itemsList);
                    listView.setAdapter(adapter);
                    listView.setFastScrollEnabled(true);
                } else {
                    for (int i = 0; i < items.size(); i++){
                        // Section rows are dropped, so a search result is a flat list of Agenda
                        // entries with no headers.
                        if(!items.get(i).isSection()){
                            Agenda item = (Agenda) items.get(i);
                            if(item.getNameByLanguage(appLanguage(getApplicationContext())).toLowerCase().indexOf(text, 0) > -1){
                                // An entry is skipped when its localized name exactly equals, with
                                // case, the name of one already kept; two entries both named Taxi
                                // show once, and the one kept is the first in items order.
                                boolean is_double = false;
                                for (int j = 0; j < temporalList.size(); j++){
                                    if(!is_double){
                                        Agenda temporalItem = (Agenda) temporalList.get(j);
                                        if(temporalItem.getNameByLanguage(appLanguage(getApplicationContext())).equals(item.getNameByLanguage(appLanguage(getApplicationContext())))){
                                            is_double = true;
                                        }
                                    }
                                }
                                if(!is_double){
                                    temporalList.add(item);
                                }
                            }
                        }
                    }

                    itemsList = temporalList;
                    // The comparator casts to Agenda, which works here because temporalList holds
                    // only entries that passed the isSection check; sorting this new list leaves
                    // the order of items unchanged.
                    Collections.sort(itemsList, new CustomComparator());
                    adapter = new CustomListSrvAgendaAdapter(getApplicationContext(), R.layout.fila_util_telefon, itemsList);
                    listView.setAdapter(adapter);
                    listView.setFastScrollEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        t_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search key is consumed, and it just hides the keyboard; other actions
                // return false so the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(t_search.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Orders entries by name in the app's language, ignoring case; it is applied only to the
     * filtered list.
     */
    public class CustomComparator implements Comparator<AgendaItem> {
        @Override
        public int compare(AgendaItem item, AgendaItem item2) {
            Agenda agendaItem = (Agenda) item;
            Agenda agendaItem2 = (Agenda) item2;
            return agendaItem.getNameByLanguage(appLanguage(getApplicationContext())).compareToIgnoreCase(agendaItem2.getNameByLanguage(appLanguage(getApplicationContext())));
        }
    }

    /**
     * Returns true when every listed permission is granted, and also for a null context, a null
     * array or an empty one, because the loop then never returns false.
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

    public void initCall(final String telf){
        // Stored before either path is taken, so an immediate call and one made after the prompt
        // dial the same number.
        phoneCallTelf = telf;
        String[] PERMISSIONS = {android.Manifest.permission.CALL_PHONE};
        if(!hasPermissions(getApplicationContext(), PERMISSIONS)){
            // When permission is missing, the dialog asks for it and this call places nothing; the
            // call is placed in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PERMISSIONS, CALL_REQUEST);
        }else{
            makeCall();
        }
    }

    void makeCall(){
        // ACTION_CALL dials straight away, not through the dial pad, and this is why CALL_PHONE is
        // needed.
        Intent i = new Intent(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:"+phoneCallTelf));

        // Without the grant, starting ACTION_CALL raises a SecurityException, so the method
        // returns quietly instead.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored number is called once the permission prompt returns; makeCall drops it if the
        // permission was refused.
        if (requestCode == CALL_REQUEST) {
            makeCall();
        }
    }
}
