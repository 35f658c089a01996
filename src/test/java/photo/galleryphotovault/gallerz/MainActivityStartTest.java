/*
 * Starts MainActivity under Robolectric once with both storage permissions granted and once
 * without. With them granted, and once the main looper is idled, the bottom bar and tab bar are
 * visible and the container holds a FolderFragment that has views. Without them, the activity
 * requests WRITE_EXTERNAL_STORAGE as the first permission under request code 1100, and the
 * container stays empty.
 */
package photo.galleryphotovault.gallerz;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.gallery.FolderFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void startsWithBarsAndTheFirstTabsFragment() {
        Application app = RuntimeEnvironment.getApplication();
        // Guards that the app under test is InitApplication, not a plain Application.
        assertTrue(app instanceof InitApplication);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main thread during start, so the fragment and its views are in
        // place before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_bottom_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ntb).getVisibility());
        // The container is read through the framework FragmentManager, not the support one.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.lv_continer) instanceof FolderFragment);
        assertTrue(((ViewGroup) activity.findViewById(R.id.lv_continer)).getChildCount() > 0);
    }

    @Test
    public void asksForStoragePermissionWhenMissing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(1100, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // No fragment may be placed until the permission result arrives.
        assertEquals(null, activity.getFragmentManager().findFragmentById(R.id.lv_continer));
    }
}
