/*
 * Host stand-in for a device and its launcher: starts the backend stand-in, launches
 * ActivitySplash as the launcher would (with the manifest's Application), follows it to the screen
 * that it opens, prints which screen shows and saves a PNG of each screen under target/.
 * Run by the README's start command, not by the test run.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elvaren.patidar.reposta.ActivitySplash;
import com.elvaren.patidar.reposta.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (BackendServer backend = new BackendServer(new File("stubs/backend"))) {
            AppConstants.apiBaseUrl = backend.url("");
            final Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, ActivitySplash.class);
            Activity screen = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
            show(screen);
            Intent next = Wait.nextStarted(app);
            Class<? extends Activity> nextClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(nextClass, next).setup().get());
        }
    }

    private static void show(Activity activity) throws Exception {
        Wait.until(() -> true);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + activity.getClass().getSimpleName() + " (" + png + ")");
    }
}
