package ad.andorra.turismeactiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test data for the Firebase stand-in: a fresh data folder named by the firebase.data property.
 */
public final class TestData {

    private final Path folder;

    private TestData() {
        try {
            // Each call gets its own temporary folder, so one test's data never reaches another.
            folder = Files.createTempDirectory("firebase");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A JVM-wide property, so the most recently created TestData decides where data is read.
        System.setProperty("firebase.data", folder.toString());
    }

    /** A new, empty database and storage. */
    public static TestData firebase() {
        return new TestData();
    }

    /** Sets a collection: JSON of { "<document id>": { fields } }, single quotes for double. */
    public TestData collection(String name, String json) {
        // Saved as firestore/<name>.json. Every single quote becomes a double quote, so values
        // can't hold a literal one; {'r': {'id': 1}} becomes {"r": {"id": 1}}.
        return file("firestore/" + name + ".json", json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Puts a file in storage under the given path. */
    public TestData file(String path, byte[] content) {
        try {
            Path target = folder.resolve(path);
            Files.createDirectories(target.getParent());
            Files.write(target, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public Path folder() {
        return folder;
    }

    /** Runs what is posted to the main thread (Firebase results come that way). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the activity starts within the given time, running main-thread posts. */
    public static Intent nextScreen(Activity screen, long millis) throws InterruptedException {
        // Polls every 20 ms and returns null when nothing has started by the deadline.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            // getNextStartedActivity removes the intent it returns, so each started screen is seen
            // once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }
}
