/*
 * Launches the manifest's launcher activity under Robolectric and follows at most two screens,
 * each built from the intent the one before it started. Every screen gets its visible texts
 * printed and a PNG written. External storage is reported as mounted, and StatFs figures taken
 * from the host disk are registered, so the app's storage checks see real space. After the walk,
 * the main looper is idled for two seconds and the contents of the gpx cache folder are printed.
 */
package ad.andorra.turismeactiu;


import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as Android would: the manifest's launcher activity under the manifest's
 * application, then each screen it opens. Prints every screen reached and saves its screenshot in
 * target/screens. Not part of the plain test run; start it with
 * mvn test -Dtest=StartApp [-Dfirebase.data=folder]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * How long nextScreen polls each screen for the screen it starts; if nothing starts in that
     * time, the walk stops.
     */
    private static final long WAIT_MILLIS = 10000;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's external storage is mounted, on this machine's disk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File disk = app.getExternalCacheDir();
        // registerStats takes block counts, so the byte figures are divided by 4096. For example,
        // 40960 free bytes become 10 free blocks.
        ShadowStatFs.registerStats(disk, (int) (disk.getTotalSpace() / 4096), (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        // Null when the package has no launcher activity, and then the loop body never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // n numbers the screens from 1. The walk ends after the second screen, or earlier when a
        // screen starts nothing in time.
        for (int n = 1; intent != null && n <= 2; n++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed in so the screen sees the extras its caller set; setup takes it
            // through create, start and resume.
            Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
            // Runs the posted main-thread work first, so the texts and screenshot show its
            // results.
            TestData.idle();
            show(screen, n);
            // Null after WAIT_MILLIS with nothing started, which ends the loop.
            intent = TestData.nextScreen(screen, WAIT_MILLIS);
        }
        // Let the background work (the route sync) finish, then show what it brought.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            TestData.idle();
        }
        // list() returns null when the folder was never made; that prints as (none).
        String[] gpx = new File(app.getExternalCacheDir(), "gpx").list();
        System.out.println("gpx/: " + (gpx == null ? "(none)" : Arrays.toString(gpx)));
    }

    private static void show(Activity screen, int n) throws Exception {
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // Texts are gathered depth first, in the order the views sit in the hierarchy.
        collectTexts(root, texts);
        System.out.println("Screen " + n + ": " + screen.getClass().getName() + " " + texts);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The screen number leads the name, so the
        // files sort in visit order.
        File file = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses count too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
