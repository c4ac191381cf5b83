package cn.j.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start on this machine, where Robolectric is the Android host: resolves the manifest's
 * MAIN/LAUNCHER intent as Android's launcher does, starts that activity, lets it run its delay and
 * config request against the server at mirror.host, follows it to the page it opens and saves a
 * screenshot of each page to target/screens/. Run by the README's start command, not by CI's test
 * run (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // The resolved component is set on the intent so show() can load its class by name.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity page = show(launch);
        Intent next = null;
        // This allows at most 150 rounds: 15 s of looper time and 7.5 s of real sleep, for the
        // delay and the config request to finish.
        for (int i = 0; i < 150 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // The real sleep gives Volley's network threads time to answer, since idleFor moves
            // only the looper's clock.
            Thread.sleep(50);
            next = shadowOf(page).getNextStartedActivity();
        }
        // No page opened within the rounds. The run reports the launch page and ends without
        // failing.
        if (next == null) {
            System.out.println("The app stays on " + page.getClass().getSimpleName());
            return;
        }
        page = show(next);
        System.out.println("The app shows " + page.getClass().getSimpleName());
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during setup before the decor is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero size, so the decor must have been laid out by now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by the activity's class, so each run overwrites the last screenshot of that page.
        File file = new File(dir, type.getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot of " + type.getSimpleName() + ": " + file);
        return activity;
    }
}
