/*
 * A single Robolectric test writes a user profile into the "AndorraTurisme" preferences, then
 * opens SeeUserProfile. It checks the name, age, height and join-date texts, that rows with no
 * stored value are hidden, and that the back button finishes the screen.
 */
package ad.andorra.turismeactiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void showsTheStoredProfileHidesRowsWithNoValueAndBackCloses() {
        Calendar born = Calendar.getInstance();
        // The birthday is the first of January, so it has always passed by the day the test runs.
        // The age is therefore the current year minus 1990.
        born.set(1990, Calendar.JANUARY, 1, 12, 0, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("AndorraTurisme", Context.MODE_PRIVATE).edit()
                .putString("user_name", "Anna").putString("user_surname", "Vila")
                .putString("user_alta", "12/05/2015").putInt("user_birthday", 1)
                .putLong("user_date_birthday", born.getTimeInMillis()).putInt("user_height", 170)
                .putString("user_profile_image", "/media/anna.jpg").commit();

        SeeUserProfile profile = Robolectric.buildActivity(SeeUserProfile.class).setup().get();
        // Name and surname are joined with one space.
        assertEquals("Anna Vila", text(profile, R.id.mya_user_name));
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        assertEquals(age + " " + profile.getString(R.string.perfil_user_anys), text(profile, R.id.mya_pu_txt_edat));
        // The stored height of 170 shows with a " cm" suffix.
        assertEquals("170 cm", text(profile, R.id.mya_pu_txt_altura));
        assertEquals("12/05/2015", text(profile, R.id.mya_pu_txt_data_alta));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.row_mya_pu_altura).getVisibility());
        // No email and no weight stored: their rows and lines are hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.row_mya_pu_email).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.row_email_line).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.row_mya_pu_pes).getVisibility());

        profile.findViewById(R.id.rl_back_button).performClick();
        // Runs any work the back click posted before the finishing check.
        TestData.idle();
        assertTrue(profile.isFinishing());
    }

    private static String text(SeeUserProfile profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
