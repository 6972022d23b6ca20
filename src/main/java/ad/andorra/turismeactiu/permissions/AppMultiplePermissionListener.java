/*
 * Passes Dexter's multi-permission results to a PremissionsActivity: when the check ends, the
 * activity gets either the number of granted permissions or the denied responses, and when a
 * rationale is due it gets the token to continue or cancel the request.
 */
package ad.andorra.turismeactiu.permissions;

import ad.andorra.turismeactiu.PremissionsActivity;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * AppMultiplePermissionListener
 * Listener in charge to handle the permissions that the user or app needs to access certain
 * hardware of software functions
 */
public class AppMultiplePermissionListener implements MultiplePermissionsListener {

  private final PremissionsActivity activity;

  public AppMultiplePermissionListener(PremissionsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPermissionsChecked(MultiplePermissionsReport report) {
    // A single denial sends the whole result down the denied branch, even when other permissions
    // were granted.
    if (report.areAllPermissionsGranted()) {
      activity.onAllPermissionGranted(report.getGrantedPermissionResponses().size());
    } else {
      activity.onAnyPermissionDenied(report.getDeniedPermissionResponses());
    }
  }

  @Override
  public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list,
      PermissionToken token) {
    activity.showPermissionRationale(token);
  }
}
