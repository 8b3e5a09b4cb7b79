/*
 * Host stand-in: runs the main looper, as the device would, while the app's background work
 * (AsyncTask, HTTP) goes on in real threads.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Wait {
    /** Runs the main looper, 100 ms of its clock a step, until the condition holds; 10 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the next activity that the app starts. */
    public static Intent nextStarted(Application app) throws InterruptedException {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
