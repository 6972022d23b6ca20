/*
 * Shows one of four statistics of the route followed in a NavigationRoute activity (distance,
 * altitude gain, calories or time) and lets four tappable panels switch between them. Most state
 * sits in static fields: the root view, context, route, text views and chosen stat. This lets the
 * static updateStats and tickCronos redraw from outside without a fragment reference, but only
 * after onCreateView and onViewCreated have filled those fields. Each switch, from onViewCreated
 * or onClick, first runs statOptionActive to tint the icons, show one panel and bind its text
 * views. It then runs showStateInfo, which fills those views from StatsManager's profiles and the
 * activity's tracking state.
 */
package ad.andorra.turismeactiu.fragments;

import ad.andorra.turismeactiu.Graph;
import ad.andorra.turismeactiu.NavigationRoute;
import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.basicstructures.UserActivityProfile;
import ad.andorra.turismeactiu.basicstructures.UserRouteProfile;
import ad.andorra.turismeactiu.util.RouteHelper;
import ad.andorra.turismeactiu.util.SolsticeHelper;
import ad.andorra.turismeactiu.views.ProgressWheel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.text.DecimalFormat;

import managers.StatsManager;

import utils.Utils;

public class StatsConsoleFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "NavegacioRuta";

    /**
     * Stat identifiers: mSelectedStat holds one, and both statOptionActive and showStateInfo
     * switch on it, so any other value makes both do nothing.
     */
    private static final int STAT_DISTANCE = 1;
    private static final int STAT_ALTITUDE = 2;
    private static final int STAT_CALORIES = 3;
    private static final int STAT_TIME = 4;

    /**
     * Tint for the icons of the stats that are not selected.
     */
    private int disabledColor;
    /**
     * Static so that static drawing code can reach them; themeLightColor keeps its earlier value,
     * 0 at first, when the device solstice is neither summer nor winter.
     */
    private static int themeColor;
    private static int themeLightColor;

    private static int mUserId;
    private static DecimalFormat df;

    /**
     * Static, so the chosen stat outlives the fragment's view and instance; onViewCreated resets
     * it to mDefaultSelectedStat only when there is no saved state.
     */
    private static int mSelectedStat;
    private static int mDefaultSelectedStat = STAT_DISTANCE;

    /**
     * Set in onCreateView; drawAltimetry looks up the altimetry layout in it.
     */
    private static View view;
    /**
     * The container's context, which showStateInfo, drawAltimetry and tickCronos cast to
     * NavigationRoute, so the container must belong to that activity.
     */
    private static Context mContext;

    private static Rutes mRuta;

    private Typeface bld;
    private Typeface rgl;
    /**
     * Spinner arc in degrees, 0 to 360, recomputed on each showStateInfo.
     */
    private static int progress;
    private static boolean runningProgress;

    private static ProgressWheel pw_distance_spinner;
    private static ProgressWheel pw_altitude_spinner;

    /**
     * Totals added to the current activity's values for the accumulated texts; user_acum_time is
     * in seconds, since showStateInfo multiplies it by 1000 before adding milliseconds.
     */
    private static long user_acum_time;
    private static double user_acum_dist;
    private static double user_acum_altitude;
    private static double user_acum_calories;

    /**
     * Latest activity profile from StatsManager, refreshed on every showStateInfo; each branch
     * checks it for null.
     */
    private static UserActivityProfile uap;

    private RelativeLayout btn_distance, btn_altitude, btn_calories, btn_time;
    private ImageView iv_distance, iv_altitude, iv_calories, iv_time;

    /**
     * Bound only by statOptionActive(STAT_TIME), so it stays null until the time tab has first
     * been selected.
     */
    public static TextView time_stat_now;
    private static TextView distance_stat_now;
    private static TextView altitude_stat_now;
    private static TextView calories_stat_now;

    private static TextView time_stat_acumulat;
    private static TextView distance_stat_acumulat;
    private static TextView altitude_stat_acumulat;
    private static TextView calories_stat_acumulat;

    private RelativeLayout rl_stat_altitude_content, rl_stat_calories_content, rl_stat_distance_content, rl_stat_time_content;

    /**
     * setRetainInstance(true) keeps this instance and its instance fields across configuration
     * changes; onCreateView still builds a new view each time.
     */
    public StatsConsoleFragment() {
        // Required empty public constructor
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        disabledColor = ContextCompat.getColor(getActivity(), R.color.route_description); //route_description

        // Winter blue is set first so that themeColor has a value even when the solstice is
        // neither season.
        themeColor = ContextCompat.getColor(getActivity(), R.color.winter_blue);

        if (SolsticeHelper.getDeviceSolstice(getActivity()) == SolsticeHelper.SOLSTICE_SUMMER) {
            themeColor = ContextCompat.getColor(getActivity(), R.color.summer_orange);
            themeLightColor = ContextCompat.getColor(getActivity(), R.color.summer_orange_soft);
        } else if (SolsticeHelper.getDeviceSolstice(getActivity()) == SolsticeHelper.SOLSTICE_WINTER) {
            themeColor = ContextCompat.getColor(getActivity(), R.color.winter_blue);
            themeLightColor = ContextCompat.getColor(getActivity(), R.color.winter_blue_soft);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_console_stats, container, false);

        // container must not be null here; a fragment without a container view would fail on this
        // call.
        mContext = container.getContext();

        df = new DecimalFormat("#.#");

        bld = Utils.getAppsBoldFont(container.getContext());
        rgl = Utils.getAppsRegularFont(container.getContext());

        btn_distance = (RelativeLayout) view.findViewById(R.id.rl_stats_distance);
        btn_altitude = (RelativeLayout) view.findViewById(R.id.rl_stats_altitude);
        btn_calories = (RelativeLayout) view.findViewById(R.id.rl_stats_calories);
        btn_time = (RelativeLayout) view.findViewById(R.id.rl_stats_time);

        iv_distance = (ImageView) view.findViewById(R.id.distance_btn);
        iv_altitude = (ImageView) view.findViewById(R.id.altitude_btn);
        iv_calories = (ImageView) view.findViewById(R.id.calories_btn);
        iv_time = (ImageView) view.findViewById(R.id.time_btn);

        // All four panels route to onClick, which selects the stat and redraws.
        btn_distance.setOnClickListener(this);
        btn_altitude.setOnClickListener(this);
        btn_calories.setOnClickListener(this);
        btn_time.setOnClickListener(this);

        rl_stat_distance_content = (RelativeLayout) view.findViewById(R.id.rl_stat_distance_content);
        pw_distance_spinner = view.findViewById(R.id.pw_distance_spinner);
        pw_distance_spinner.setBarColor(themeColor);
        pw_distance_spinner.setRimColor(themeLightColor);

        rl_stat_altitude_content = (RelativeLayout) view.findViewById(R.id.rl_stat_altitude_content);
        pw_altitude_spinner = view.findViewById(R.id.pw_altitude_spinner);
        pw_altitude_spinner.setBarColor(themeColor);
        pw_altitude_spinner.setRimColor(themeLightColor);

        rl_stat_calories_content = (RelativeLayout) view.findViewById(R.id.rl_stat_calories_content);
        rl_stat_time_content = (RelativeLayout) view.findViewById(R.id.rl_stat_time_content);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before showStateInfo, which compares the profile's activity id with
        // mRuta.getId().
        initVariables();

        // A fresh start selects distance; a restore keeps the static mSelectedStat from before.
        if (savedInstanceState == null) {
            mSelectedStat = mDefaultSelectedStat;
        }
        statOptionActive(mSelectedStat);
        showStateInfo();
    }

    private void initVariables() {
        // The host activity must be NavigationRoute, or this cast throws ClassCastException.
        mRuta = ((NavigationRoute) getActivity()).getRuta();
    }

    private static void showStateInfo() {

        Log.d(TAG, "StatsConsoleFragment: showStateInfo");
        uap = StatsManager.getInstance(mContext).getUserActivityProfile();

        // Used unchanged when StatsManager's route profile belongs to another route, so
        // percentages and ascent then come from a newly constructed UserRouteProfile.
        UserRouteProfile userRouteProfile = new UserRouteProfile();
        if (StatsManager.getInstance(mContext).getRouteActivityProfile().getAct_id() == mRuta.getId()) {
            userRouteProfile = StatsManager.getInstance(mContext).getRouteActivityProfile();
            Log.d(TAG, "userRouteProfile: " + userRouteProfile.getAct_id());
            Log.d(TAG, "userRouteProfile: " + userRouteProfile.getPercentatgeDist());
        }

        progress = 0;
        // Only the distance spinner count is reset here; the altitude spinner just receives a new
        // progress.
        pw_distance_spinner.resetCount();

        switch (mSelectedStat) {
            case STAT_DISTANCE:
                if (uap != null) {
                    float currentDistance = uap.getDistance().floatValue();
                    Log.v(TAG,"currentDistance = "+ currentDistance);
                    // The accumulated text shows current plus stored distance: 2.5 now and 10
                    // stored give 12.5 to RouteHelper.formatDist.
                    double totalDistance = currentDistance + user_acum_dist;
                    distance_stat_acumulat.setText(RouteHelper.formatDist((float) totalDistance));

                    int percentatgeDistCompletat = userRouteProfile.getPercentatgeDist();
                    // The percent is capped at 100, then turned into degrees with integer
                    // division: 45 gives 360*45/100 = 162, 33 gives 118, 150 is capped to 100 and
                    // gives 360, and 0 gives 2 instead of 0.
                    if (percentatgeDistCompletat > 100) {
                        percentatgeDistCompletat = 100;
                    }
                    progress = (360 * percentatgeDistCompletat) / 100;
                    if (percentatgeDistCompletat == 0) {
                        progress = 2;
                    }
                    pw_distance_spinner.setProgress(progress);
                    pw_distance_spinner.setText(String.valueOf(percentatgeDistCompletat + "%"));

                    distance_stat_now.setText(RouteHelper.formatDist(currentDistance));
                }
                break;

            case STAT_ALTITUDE:
                if (uap != null) {
                    // Ascent comes from the route profile, not uap, yet it is shown only when uap
                    // is non-null.
                    double currentAltitude = userRouteProfile.getAscendant();
                    double totalAltitude = currentAltitude + user_acum_altitude;
                    altitude_stat_acumulat.setText(RouteHelper.formatDist((float) totalAltitude));
                    altitude_stat_now.setText(RouteHelper.formatDist((float) currentAltitude));
                    int percentatgeAltiutdCompletat = userRouteProfile.getPercentatgeAsc();
                    if (percentatgeAltiutdCompletat > 100) {
                        percentatgeAltiutdCompletat = 100;
                    }
                    progress = (360 * percentatgeAltiutdCompletat) / 100;
                    if (percentatgeAltiutdCompletat == 0) {
                        progress = 2;
                    }
                    pw_altitude_spinner.setProgress(progress);
                    pw_altitude_spinner.setText(String.valueOf(percentatgeAltiutdCompletat + "%"));
                }
                // Runs whether or not uap exists.
                drawAltimetry();
                break;

            case STAT_CALORIES:
                if (uap != null) {
                    calories_stat_acumulat.setText(RouteHelper.formatCal((float) uap.getCalories() + (float) user_acum_calories));
                    calories_stat_now.setText(RouteHelper.formatCal((float) uap.getCalories()));
                } else {
                    calories_stat_now.setText(RouteHelper.formatCal(0));
                }
                break;

            case STAT_TIME:
                // While tracking, the current time mirrors the activity's chronometer text;
                // tickCronos repeats the same copy, since mSelectedStat is STAT_TIME here.
                if (((NavigationRoute) mContext).getSeviceStatus().isTracking()) {
                    time_stat_now.setText(((NavigationRoute) mContext).getCrono().getText());
                    tickCronos();
                } else {
                    if (uap == null) {
                        time_stat_now.setText("00:00:00");
                    } else {
                        int duration = uap.getDuration();
                        // duration is in seconds, and casting to long before multiplying avoids
                        // int overflow: 3,000,000 s times 1000 exceeds Integer.MAX_VALUE, while
                        // 3725 s gives 3,725,000 ms.
                        long newtime = (long) duration * 1000;
                        time_stat_now.setText(RouteHelper.chronoFullFormat(newtime));
                    }
                }
                if (uap != null) {
                    long tNow = ((NavigationRoute) mContext).getSeviceStatus().getTrackingTime();
                    // getTrackingTime is taken as milliseconds: 60,000 ms tracked plus 120 s
                    // stored gives 180,000 ms for timeFullFormat.
                    long totalTime = tNow + user_acum_time * 1000;
                    time_stat_acumulat.setText(RouteHelper.timeFullFormat(totalTime));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A click on any other view keeps the current stat but still redraws it.
        switch (v.getId()) {
            case R.id.rl_stats_distance:
                mSelectedStat = STAT_DISTANCE;
                break;

            case R.id.rl_stats_altitude:
                mSelectedStat = STAT_ALTITUDE;
                break;

            case R.id.rl_stats_calories:
                mSelectedStat = STAT_CALORIES;
                break;

            case R.id.rl_stats_time:
                mSelectedStat = STAT_TIME;
                break;
        }
        statOptionActive(mSelectedStat);
        showStateInfo();
    }

    /**
     * Tints the selected icon with themeColor and the others with disabledColor, shows only the
     * matching content panel, and binds that panel's text views into the static fields
     * showStateInfo writes to. It needs getView() to be non-null, so it must run after
     * onCreateView returns, as onViewCreated and onClick do.
     */
    private void statOptionActive(int triat) {
        switch (triat) {
            case STAT_DISTANCE:
                iv_distance.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                iv_altitude.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
                iv_calories.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
                iv_time.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);

                rl_stat_distance_content.setVisibility(View.VISIBLE);
                rl_stat_altitude_content.setVisibility(View.GONE);
                rl_stat_calories_content.setVisibility(View.GONE);
                rl_stat_time_content.setVisibility(View.GONE);

                // requireView throws IllegalStateException when the view is gone, where the
                // getView calls below would return null.
                TextView stat_label = requireView().findViewById(R.id.label_distance_stat_acumulat);
                stat_label.setTypeface(rgl);
                distance_stat_now = getView().findViewById(R.id.distance_stat_now);
                distance_stat_now.setTypeface(rgl);
                distance_stat_acumulat = getView().findViewById(R.id.distance_stat_acumulat);
                break;

            case STAT_ALTITUDE:
                iv_distance.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
                iv_altitude.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                iv_calories.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
                iv_time.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);

                rl_stat_distance_content.setVisibility(View.GONE);
                rl_stat_altitude_content.setVisibility(View.VISIBLE);
                rl_stat_calories_content.setVisibility(View.GONE);
                rl_stat_time_content.setVisibility(View.GONE);

                TextView label_altitude_stat_acumulat = getView().findViewById(R.id.label_altitude_stat_acumulat);
                label_altitude_stat_acumulat.setTypeface(rgl);

                altitude_stat_now = getView().findViewById(R.id.altitude_stat_now);
                altitude_stat_now.setTypeface(rgl);
                altitude_stat_acumulat = getView().findViewById(R.id.altitude_stat_acumulat);
                break;

            case STAT_CALORIES:
                iv_distance.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
                iv_altitude.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
                iv_calories.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                iv_time.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);

                rl_stat_distance_content.setVisibility(View.GONE);
                rl_stat_altitude_content.setVisibility(View.GONE);
                rl_stat_calories_content.setVisibility(View.VISIBLE);
                rl_stat_time_content.setVisibility(View.GONE);

                calories_stat_now = getView().findViewById(R.id.calories_stat_now);
                calories_stat_now.setTypeface(rgl);
                calories_stat_acumulat = getView().findViewById(R.id.calories_stat_acumulat);
                break;

            case STAT_TIME:
                iv_distance.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
                iv_altitude.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
                iv_calories.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
                iv_time.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);

                rl_stat_distance_content.setVisibility(View.GONE);
                rl_stat_altitude_content.setVisibility(View.GONE);
                rl_stat_calories_content.setVisibility(View.GONE);
                rl_stat_time_content.setVisibility(View.VISIBLE);

                // The time texts keep the layout's typeface; only these two views are rebound.
                time_stat_now = getView().findViewById(R.id.time_stat_now);
                time_stat_acumulat = getView().findViewById(R.id.time_stat_acumulat);
                break;
        }
    }

    /**
     * Static hook for outside callers: redraws only when pokeStats is true, using the stat and
     * views bound by the last statOptionActive.
     */
    public static void updateStats(boolean pokeStats) {
        if(pokeStats)
        {
            Log.d(TAG, "StatsConsoleFragment: updateStats");
            showStateInfo();
        }

    }
    /**
     * Draws the altitude profile of the route's track into the nav_perfil layout through Graph,
     * passing the service's last waypoint and the theme colours.
     */
    private static void drawAltimetry(){
        LinearLayout llaltimetria = (LinearLayout)view.findViewById(R.id.nav_perfil);
        String fileNameToDraw = null;
        float distance=0;

        // Route types 1, 2 and 3 draw the how-to-arrive track and measure its length from that
        // file with RouteHelper.distanceOfTrack; any other type draws the main track with the
        // route's stored length.
        if ((mRuta.getType() != 1) && (mRuta.getType() != 2) && (mRuta.getType() != 3)) {

            fileNameToDraw = mRuta.getTrackfilename();

            distance = mRuta.getLength();
        } else {

            fileNameToDraw = mRuta.getHowtoarrivetrackfilename();

            distance = RouteHelper.distanceOfTrack(mContext,mRuta.getHowtoarrivetrackfilename());
        }

        if (fileNameToDraw != null) {
            // The track file is looked up under gpx in the external cache directory; when it is
            // missing or unreadable nothing is drawn and the layout keeps its previous content.
            File gpxFile = new File(mContext.getExternalCacheDir(),"/gpx/"+fileNameToDraw);
            if (gpxFile.exists() && gpxFile.canRead()) {

                Graph g = new Graph(mContext, llaltimetria, themeLightColor);
                g.drawCurrentAltimetry(fileNameToDraw,distance,((NavigationRoute)mContext).getSeviceStatus().getLastWaypoint(),themeColor);

            }
        }
    }

    /**
     * While tracking, copies the activity's chronometer text to the time tab when that tab is shown.
     */
    public static void tickCronos(){
        // The STAT_TIME check also keeps this from touching time_stat_now before the time tab has
        // bound it.
        if (mSelectedStat == STAT_TIME && ((NavigationRoute) mContext).getSeviceStatus().isTracking()) {
            time_stat_now.setText(((NavigationRoute) mContext).getCrono().getText());
        }
    }
}
