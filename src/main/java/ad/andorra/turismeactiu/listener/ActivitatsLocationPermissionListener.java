/*
 * Dexter multi-permission listener tied to a BaseActivity. It carries an origin button string that
 * callers set and read back; neither callback changes any state or calls the activity.
 */
package ad.andorra.turismeactiu.listener;

import ad.andorra.turismeactiu.BaseActivity;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class ActivitatsLocationPermissionListener implements MultiplePermissionsListener {

    private final BaseActivity activity;
    /**
     * Free-form tag set by the caller and returned unchanged; nothing in this class reads it.
     */
    private String originBtn;

    public ActivitatsLocationPermissionListener(final BaseActivity activity) {
        this.activity = activity;
    }

    public String getOriginBtn() {
        return originBtn;
    }

    public void setOriginBtn(String originBtn) {
        this.originBtn = originBtn;
    }


    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        report.areAllPermissionsGranted();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
    }

}
