/*
 * Declares a platform android.app.Fragment subclass with no members of its own.
 */
package ad.andorra.turismeactiu.fragments;

import android.app.Fragment;

public class FragmentNavConsoleMainContent extends Fragment {
}
