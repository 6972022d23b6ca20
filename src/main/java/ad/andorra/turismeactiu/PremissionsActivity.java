package ad.andorra.turismeactiu;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;

import java.util.List;

/**
 * Callbacks for the Dexter permission flow, so an activity can react to a grant, a denial or a
 * rationale request.
 */
public interface PremissionsActivity {

    /**
     * Called only when every permission requested under requestCode has been granted.
     */
    public void onAllPermissionGranted(int requestCode);

    /**
     * Whe android asks the user if he/she wants to grant a permission there is
     * an option "Never ask again". If the user selects this option and
     * refuses this permission, the onAnyPermissionDenied() method should be
     * overrided and a "pop up" shown to the user with some explanation about
     * this permission (as a multipermission case like onAllPermissionGranted).
     * In this way we can explain why this permission is requested and the
     * advantages that guarantee to the app and to the user.
     *
     * @param report  to know the state of the permission.
     */
    public void onAnyPermissionDenied(List<PermissionDeniedResponse> report);

    /**
     * The method shows a pup-p to explain why this permission is needed or a
     * proactive call to show the user with some info about these permissions.
     *
     * @param permissionToken to manage the promise for this permission
     */
    public void showPermissionRationale(PermissionToken permissionToken);

}
