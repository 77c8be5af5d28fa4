/*
 * Opens the app's first screens and checks the splash hand-off and that the menu screens lay out.
 * Also holds helpers the other tests share: open builds and resumes a screen, draw renders a view
 * into a bitmap, and click presses a view in a dialog. Each helper idles the main looper
 * afterwards, so posted work has run.
 */
package pt.LanreTra.drum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: the launcher splash, then the main menu and the two screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds the screen through setup, which runs create, start and resume and makes it visible,
     * then runs what it posted to the main looper; callers pass null when no intent is needed.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Draws a view as the framework does on a frame. */
    public static void draw(View view) {
        // The view must already have a non-zero size, since createBitmap refuses a zero width or
        // height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a view of a dialog and lets the main looper run what it posted. */
    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void splashOpensInitAfterItsTimerAndFinishes() {
        // The time is taken before the splash is built, so the 3000 ms mark counts from its
        // creation. At that mark nothing has started; 400 ms later Activity_Init has started and
        // the splash is finishing, so its timer ends in between.
        long start = SystemClock.uptimeMillis();
        Activity_SplashScreen splash = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(start + 3000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Init.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // After the splash, the app-wide interstitial is not loaded.
        assertFalse(App.adMob().isLoaded());
    }

    @Test
    public void initOpensLoopAndPratosWhichLayOut() {
        Activity_Init init = open(Activity_Init.class, null);

        init.findViewById(R.id.b_open_loop).performClick();
        Intent loop = shadowOf(init).getNextStartedActivity();
        assertEquals(Activity_Loop.class.getName(), loop.getComponent().getClassName());
        Activity_Loop loopScreen = open(Activity_Loop.class, loop);
        assertTrue(loopScreen.drumView.getWidth() > 0);
        int screenWidth = loopScreen.getResources().getDisplayMetrics().widthPixels;
        // Each control must have a non-zero width and lie wholly within the screen width.
        for (int id : new int[]{R.id.b_loop, R.id.ib_options}) {
            View control = loopScreen.findViewById(id);
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            assertTrue(control.getWidth() > 0 && at[0] >= 0 && at[0] + control.getWidth() <= screenWidth);
        }
        loopScreen.findViewById(R.id.ib_options).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        init.findViewById(R.id.b_open_pratos).performClick();
        Intent pratos = shadowOf(init).getNextStartedActivity();
        assertEquals(Activity_Pratos.class.getName(), pratos.getComponent().getClassName());
        Activity_Pratos pratosScreen = open(Activity_Pratos.class, pratos);
        assertTrue(pratosScreen.mesaView.getWidth() > 0);
    }
}
