/*
 * Checks the services directory. The Serveis menu row hands AgendaServeis a numeric tipus_actgui
 * and a title. AgendaServeis then lists entries from 'empreses-serveis' grouped under upper-cased
 * section headers from 'empreses-serveis-categories', keeping only the category asked for. Tests
 * seed both collections, open the screen with an explicit intent through open, and read every row
 * back with rows.
 */
package ad.andorra.turismeactiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.andorra.turismeactiu.firebase.FirebaseEmpresesServeis;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServicesDirectoryTest {

    @Test
    public void summerRowOpensTheDirectoryWithItsLabel() {
        Serveis menu = Robolectric.buildActivity(Serveis.class).setup().get();
        // The summer row passes tipus_actgui 1 and its own label as name_actgui.
        menu.findViewById(R.id.row_srv_actgui_estiu).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(AgendaServeis.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("tipus_actgui", -1));
        assertEquals(((TextView) menu.findViewById(R.id.srv_actgui_text_estiu)).getText().toString(),
                open.getStringExtra("name_actgui"));
    }

    @Test
    public void directoryShowsSectionsSearchesAndCalls() {
        // c1 (Transport, type 2) is seeded before c2 (Guides, type 1), and e1 before e3, so the
        // asserted order shows how sections and entries are sorted.
        TestData.firebase()
                .collection("empreses-serveis-categories", "{'c1': {'category': 1, 'type': 2, 'name_ca': 'Transport', 'name_en': 'Transport'},"
                        + " 'c2': {'category': 1, 'type': 1, 'name_ca': 'Guies', 'name_en': 'Guides'}}")
                .collection("empreses-serveis", "{'e1': {'category': 1, 'type': 1, 'name': 'Pirineu Guies', 'phone': '800100'},"
                        + " 'e2': {'category': 1, 'type': 2, 'name': 'Taxi Andorra', 'phone': '863000'},"
                        + " 'e3': {'category': 1, 'type': 1, 'name': 'Alta Muntanya', 'phone': '800200'}}");
        // CALL_PHONE is granted up front so confirming the dialog starts the call at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        AgendaServeis screen = open(1, "Summer");
        assertEquals("Summer", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ListView list = screen.findViewById(android.R.id.list);
        List<String> all = Arrays.asList("GUIDES", "Pirineu Guies 800100", "Alta Muntanya 800200",
                "TRANSPORT", "Taxi Andorra 863000");
        // Sections follow type, Guides (1) before Transport (2), with upper-cased name_en headers;
        // entries keep seeding order, Pirineu Guies before Alta Muntanya, not alphabetical.
        assertEquals(all, rows(list));

        ((EditText) screen.findViewById(R.id.agendasrv_search_text)).setText("TAXI");
        assertEquals(Arrays.asList("Taxi Andorra 863000"), rows(list));
        // Position 0 is now the taxi entry, and the click opens a confirmation dialog.
        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:863000", call.getDataString());

        // Clearing the search restores all five rows, headers included.
        screen.findViewById(R.id.agendasrv_clear_search).performClick();
        assertEquals(all, rows(list));
    }

    @Test
    public void onlyTheAskedCategoryAndTypeAreListed() {
        TestData.firebase()
                .collection("empreses-serveis-categories", "{'c1': {'category': 0, 'type': 1, 'name_en': 'Ski schools'},"
                        + " 'c2': {'category': 1, 'type': 1, 'name_en': 'Guides'}}")
                .collection("empreses-serveis", "{'e1': {'category': 0, 'type': 1, 'name': 'Escola Grau Roig', 'phone': '1'},"
                        + " 'e2': {'category': 1, 'type': 1, 'name': 'Pirineu Guies', 'phone': '2'},"
                        + " 'e3': {'category': 0, 'type': 2, 'name': 'Lloguer Esquís', 'phone': '3'}}");

        // Winter passes category 0: Pirineu Guies (category 1) is dropped, and Lloguer Esquís as
        // well, since no category 0 section has its type 2.
        assertEquals(Arrays.asList("SKI SCHOOLS", "Escola Grau Roig 1"),
                rows(open(0, "Winter").findViewById(android.R.id.list)));
    }

    @Test
    public void sectionWithoutAppLanguageNameIsLeftOut() {
        TestData.firebase()
                .collection("empreses-serveis-categories", "{'c1': {'category': 1, 'type': 1, 'name_ca': 'Guies'},"
                        + " 'c2': {'category': 1, 'type': 2, 'name_ca': 'Taxis', 'name_en': 'Taxis'}}")
                .collection("empreses-serveis", "{'e1': {'category': 1, 'type': 1, 'name': 'Pirineu Guies', 'phone': '1'},"
                        + " 'e2': {'category': 1, 'type': 2, 'name': 'Taxi Andorra', 'phone': '2'}}");

        // Guies has no name_en key, so with English as the app language that section and its entry
        // drop out.
        assertEquals(Arrays.asList("TAXIS", "Taxi Andorra 2"),
                rows(open(1, "Summer").findViewById(android.R.id.list)));
    }

    @Test
    public void aFailedSectionQueryFailsTheCategoryLoad() {
        // e1 is a bare string rather than a map of fields, so its section query cannot be read.
        TestData.firebase()
                .collection("empreses-serveis-categories", "{'c1': {'category': 1, 'type': 1, 'name_en': 'Guides'}}")
                .collection("empreses-serveis", "{'e1': 'unreadable'}");

        CompletableFuture<List> load = new FirebaseEmpresesServeis(RuntimeEnvironment.getApplication()).getCategory(1);
        TestData.idle();
        // A failed section query fails the whole load instead of giving a partial list.
        assertTrue(load.isCompletedExceptionally());
    }

    @Test
    public void sectionWithNullAppLanguageNameShowsItsCatalanName() {
        TestData.firebase()
                .collection("empreses-serveis-categories", "{'c1': {'category': 1, 'type': 1, 'name_ca': 'Guies', 'name_en': null}}")
                .collection("empreses-serveis", "{'e1': {'category': 1, 'type': 1, 'name': 'Pirineu Guies', 'phone': '1'}}");

        // Unlike an absent name_en key, an explicit null falls back to the Catalan name.
        assertEquals(Arrays.asList("GUIES", "Pirineu Guies 1"),
                rows(open(1, "Summer").findViewById(android.R.id.list)));
    }

    private static AgendaServeis open(int tipus, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgendaServeis.class)
                .putExtra("tipus_actgui", tipus).putExtra("name_actgui", name);
        AgendaServeis screen = Robolectric.buildActivity(AgendaServeis.class, intent).setup().get();
        // Idling lets the collection reads finish so the list is filled before the screen is
        // returned.
        TestData.idle();
        return screen;
    }

    /** Each shown row: a section header's text, or an entry's name and phone. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only header rows have list_item_section_text; entry rows give name and phone joined
            // by one space.
            TextView header = row.findViewById(R.id.list_item_section_text);
            texts.add(header != null ? header.getText().toString()
                    : ((TextView) row.findViewById(R.id.item1)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item2)).getText());
        }
        return texts;
    }
}
