/*
 * Checks SlideShowActivity's timed advance through the RandomPaths list. It must start at the
 * intent's currentPosition in a full-screen window, and each three seconds of main-looper time
 * moves position one step, wrapping from the last path to 0. After back and destroy, more looper
 * time must leave position unchanged, so the timer stops with the activity.
 */
package photo.galleryphotovault.gallerz.Activity;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlideShowActivityTest {
    @Test
    public void showsThePathsFromTheCurrentOneFullScreenOnATimerUntilBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class)
                .putStringArrayListExtra("RandomPaths", new ArrayList<>(Arrays.asList("/storage/emulated/0/a.png", "/storage/emulated/0/b.png", "/storage/emulated/0/c.png")))
                .putExtra("currentPosition", 1).putExtra("Drawable", false).putExtra("Moment_Fragment", false);
        ActivityController<SlideShowActivity> controller = Robolectric.buildActivity(SlideShowActivity.class, intent).setup();
        SlideShowActivity activity = controller.get();
        // FLAG_FULLSCREEN is one bit of the window flags, so it is tested with a mask.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(1, activity.position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, activity.position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With three paths the steps run 1, 2, 0: the step after index 2 wraps to the start.
        assertEquals(0, activity.position);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Taking the lifecycle all the way to destroy lets the final idle show that no further
        // tick fires.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, activity.position);
    }
}
