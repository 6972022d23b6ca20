/*
 * Tests the screens for useful phone numbers, webcams and traffic, along with the Firebase loaders
 * behind them. Each test seeds fake collections through TestData, builds an activity with
 * Robolectric and passes the intent that one screen starts on to the next: from the category menu
 * to the list, and from the list to a call or a picture. Calls are checked both with the
 * CALL_PHONE permission granted in advance and with the call confirmed before the permission is
 * given.
 */
package ad.andorra.turismeactiu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ad.andorra.turismeactiu.basicstructures.Agenda;
import ad.andorra.turismeactiu.basicstructures.Webcam;
import ad.andorra.turismeactiu.firebase.FirebaseTelefonsInteres;
import ad.andorra.turismeactiu.firebase.FirebaseWebcams;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhonesWebcamsTrafficTest {

    @Test
    public void phoneCategoryListsItsNumbersAndCallsTheChosenOne() {
        // Only t1 is in category 2, so the list opened below has a single row.
        TestData.firebase()
                .collection("menu-telefons-interes", "{'m1': {'name_ca': 'Urgències', 'name_en': 'Emergencies', 'category': 2}}")
                .collection("telefons-interes", "{'t1': {'category': 2, 'name_ca': 'Bombers', 'name_en': 'Firefighters', 'phone': '118'},"
                        + " 't2': {'category': 3, 'name_ca': 'Correus', 'name_en': 'Post office', 'phone': '800'}}");
        // With the permission already granted, the confirmed call is started at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        TelefonsInteresSelector selector = Robolectric.buildActivity(TelefonsInteresSelector.class).setup().get();
        TestData.idle();
        // The menu's only entry starts the list with its category number and name.
        Intent open = clickRow(selector.findViewById(android.R.id.list), 0, selector);
        assertEquals(2, open.getIntExtra("category", -1));
        assertEquals("Emergencies", open.getStringExtra("category_name"));

        TelefonsInteresList list = Robolectric.buildActivity(TelefonsInteresList.class, open).setup().get();
        TestData.idle();
        ListView rows = list.findViewById(android.R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Emergencies", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // Tapping a number asks for confirmation before calling.
        rows.performItemClick(null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:118", call.getDataString());
    }

    @Test
    public void webcamRowOpensItsPicture() {
        TestData.firebase()
                .collection("menu-webcams", "{'m1': {'name': 'Pistes', 'name_en': 'Slopes', 'category': 1}}")
                .collection("webcams", "{'w1': {'category': 1, 'name': 'Grau Roig', 'url': 'http://cams.example/grau.jpg'}}");

        WebcamSelector selector = Robolectric.buildActivity(WebcamSelector.class).setup().get();
        TestData.idle();
        // Opens the webcam list for category 1.
        Intent open = clickRow(selector.findViewById(android.R.id.list), 0, selector);

        WebcamList list = Robolectric.buildActivity(WebcamList.class, open).setup().get();
        TestData.idle();
        Intent view = clickRow(list.findViewById(android.R.id.list), 0, list);
        assertEquals(WebcamView.class.getName(), view.getComponent().getClassName());
        // The row passes its picture URL on to the viewer.
        assertEquals("http://cams.example/grau.jpg", view.getStringExtra("webcamURL"));

        WebcamView screen = Robolectric.buildActivity(WebcamView.class, view).setup().get();
        assertEquals("Grau Roig", ((TextView) screen.findViewById(R.id.webcams_view_title)).getText().toString());
    }

    @Test
    public void trafficLoadsThePageOfTheAppLanguage() {
        TestData.firebase().collection("transit", "{'t': {'url_ca': 'http://transit.example/ca',"
                + " 'url_es': 'http://transit.example/es', 'url_fr': 'http://transit.example/fr', 'url_en': 'http://transit.example/en'}}");
        // Selects French as the app language, so the url_fr entry is expected.
        RuntimeEnvironment.getApplication().getSharedPreferences("AndorraTurisme", Context.MODE_PRIVATE)
                .edit().putString("conf_idiomaApp", "fr").commit();

        TransitAd screen = Robolectric.buildActivity(TransitAd.class).setup().get();
        TestData.idle();
        assertEquals("http://transit.example/fr",
                shadowOf((WebView) screen.findViewById(R.id.transit_webwiew)).getLastLoadedUrl());
    }

    @Test
    public void officePhonesShowTheirTitle() {
        // Type 1 selects the offices title.
        Intent offices = new Intent(RuntimeEnvironment.getApplication(), Telefons.class).putExtra("tipus_telfons", 1);
        Telefons screen = Robolectric.buildActivity(Telefons.class, offices).setup().get();
        assertEquals(screen.getString(R.string.telfinteres_oficines),
                ((TextView) screen.findViewById(R.id.telf_title)).getText().toString());
    }

    @Test
    public void loadersUsedTwiceGiveOnlyTheSecondLoadsEntries() {
        TestData.firebase()
                .collection("menu-webcams", "{'m1': {'name': 'Pistes', 'category': 1}}")
                .collection("webcams", "{'w1': {'category': 1, 'name': 'Grau Roig', 'url': 'u1'},"
                        + " 'w2': {'category': 2, 'name': 'Arinsal', 'url': 'u2'}}")
                .collection("telefons-interes", "{'t1': {'category': 2, 'phone': '118'}, 't2': {'category': 3, 'phone': '800'}}");
        FirebaseWebcams webcams = new FirebaseWebcams();
        FirebaseTelefonsInteres phones = new FirebaseTelefonsInteres();
        // The first round of loads, on the same loader instances that are reused below.
        webcams.getMenu();
        webcams.getWebcamsByCategory(1);
        phones.getByCategory(2);
        TestData.idle();
        // Second round on the same instances: a different webcam category and a different phone
        // category.
        CompletableFuture<List> menu = webcams.getMenu();
        CompletableFuture<List> cams = webcams.getWebcamsByCategory(2);
        CompletableFuture<List> numbers = phones.getByCategory(3);
        TestData.idle();

        assertEquals(1, menu.join().size());
        // Only Arinsal, in category 2, is left. Grau Roig, loaded earlier, is not kept.
        assertEquals(1, cams.join().size());
        assertEquals("Arinsal", ((Webcam) cams.join().get(0)).getName());
        assertEquals(1, numbers.join().size());
        // Only the category 3 number is returned, not the 118 loaded in the first round.
        assertEquals("800", ((Agenda) numbers.join().get(0)).getPhone());
    }

    @Test
    public void callConfirmedBeforeThePermissionIsPlacedOnceGranted() {
        TestData.firebase().collection("telefons-interes", "{'t1': {'category': 2, 'name_en': 'Firefighters', 'phone': '118'}}");
        Intent open = new Intent().putExtra("category", 2).putExtra("category_name", "Emergencies");
        TelefonsInteresList list = Robolectric.buildActivity(TelefonsInteresList.class, open).setup().get();
        TestData.idle();
        ((ListView) list.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // Confirmed before CALL_PHONE is granted, since this test never grants it up front.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        // The helper from SosPathFinderTest returns the call that is started once the permission
        // is given.
        assertEquals("tel:118", SosPathFinderTest.callOnceGranted(list).getDataString());
        // Takes the permission away again, so the office call also starts without it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);

        Telefons offices = Robolectric.buildActivity(Telefons.class, new Intent().putExtra("tipus_telfons", 1)).setup().get();
        offices.initCall("376800");
        assertEquals("tel:376800", SosPathFinderTest.callOnceGranted(offices).getDataString());
    }

    /**
     * Uses the row as both position and id, and returns the intent the activity started, or null
     * if none.
     */
    static Intent clickRow(ListView list, int position, android.app.Activity activity) {
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }
}
