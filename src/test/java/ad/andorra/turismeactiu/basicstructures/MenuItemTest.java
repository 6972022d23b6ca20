/*
 * Checks that MenuItem and Agenda give the translation for a language code when one was set, and
 * their plain name otherwise.
 */
package ad.andorra.turismeactiu.basicstructures;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MenuItemTest {

    @Test
    public void nameInTheAskedLanguageElseTheName() {
        MenuItem item = new MenuItem();
        item.setName("Bombers");
        item.setName_fr("Pompiers");

        assertEquals("Pompiers", item.getNameByLanguage("fr"));
        // No English name was set, so the base name is expected.
        assertEquals("Bombers", item.getNameByLanguage("en"));
    }

    @Test
    public void agendaEntryFallsBackToItsNameWhenTheTranslationIsMissing() {
        Agenda entry = new Agenda();
        entry.setName("Taxi Andorra");
        entry.setName_es("Taxi Andorra ES");

        assertEquals("Taxi Andorra ES", entry.getNameByLanguage("es"));
        // Only a Spanish translation exists, so French falls back to the base name.
        assertEquals("Taxi Andorra", entry.getNameByLanguage("fr"));
    }
}
