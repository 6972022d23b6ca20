/*
 * Sends commands to TrackService as intents through startService, and checks each one against the
 * stored state read from a TrackServiceStatus built on the application context. Start goes through
 * only when not tracking, and stop whenever tracking. Pause, forced location and forced save go
 * through only while tracking and not paused, and continue only while paused. Because every check
 * reads shared preferences, the result depends on what was last applied to that status and not on
 * any state held in this class.
 */
package ad.andorra.turismeactiu.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class TrackServiceController {

    private final Context mContext;
    private final TrackServiceStatusReader mStatus;
    private ActivityManager mActivityManager;

    public TrackServiceController(Context context) {
        // Keeps the application context, so the controller does not hold on to the caller's own
        // context.
        mContext = context.getApplicationContext();
        mStatus = new TrackServiceStatus(mContext);
        mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

    }

    public TrackServiceStatusReader getStatus() {
        return mStatus;
    }

    public void startNewTrack(int routeId) {
        if (!mStatus.isTracking()) {
            mContext.startService(TrackService.newStartIntent(mContext, routeId));
        }
    }

    public void pauseTracking() {
        if (mStatus.isTracking() && !mStatus.isPaused()) {
            mContext.startService(TrackService.newPauseIntent(mContext));
        }
    }

    public void continueTracking() {
        if( mStatus.isTracking() && mStatus.isPaused() ) {
            mContext.startService(TrackService.newContinueIntent(mContext));
        }
    }

    public void stopTracking() {
        if (mStatus.isTracking())
            mContext.startService(TrackService.newStopIntent(mContext));
    }

    public void restartServiceIfRequired() {
        // Restarts only when the stored flag says a track is active but no TrackService appears
        // among the running services, so an active track gets its service back.
        if(mStatus.isTracking() && !isTrackServiceRunning()){
            mContext.startService(TrackService.newRestartIntent(mContext));
        }
    }

    private boolean isTrackServiceRunning() {
        boolean serviceRunning = false;
        // Integer.MAX_VALUE asks for every running service; the loop stops at the first whose
        // class name equals TrackService's, and false is returned if none does.
        List<ActivityManager.RunningServiceInfo> services = mActivityManager.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> I = services.iterator();

        while(I.hasNext()) {
            ActivityManager.RunningServiceInfo  service = I.next();
            String serviceClass = service.service.getClassName();
            if(TrackService.class.getName().equals(serviceClass))
            {
                serviceRunning = true;
                break;
            }
        }
        return serviceRunning;
    }

    public void forceTrackLocation() {
        if( mStatus.isTracking() && !mStatus.isPaused() ) {
            mContext.startService(TrackService.newForceTrackIntent(mContext));
        }
    }

    public void forceSaveTrack() {
        if( mStatus.isTracking() && !mStatus.isPaused() ) {
            mContext.startService(TrackService.newSaveTrackIntent(mContext));
        }
    }
}
