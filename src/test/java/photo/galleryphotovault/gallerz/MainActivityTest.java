/*
 * Exercises MainActivity end to end with the DeviceMedia scanner shadow. Before each test a fresh
 * media folder is installed and both storage permissions are granted. Each test then starts the
 * activity and drives it through clicks and synthetic taps, running DeviceMedia.idle after each
 * step. Which section is showing is read from the fragment in the lv_continer container. Started
 * screens are never launched: tests inspect the intent the shadow activity captured. The Days and
 * Favourites tests seed files with chosen timestamps, or a favourites database, before the
 * activity starts.
 */
package photo.galleryphotovault.gallerz;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import app.DeviceMedia;
import app.gallery.AlbumFragment;
import app.gallery.AllPhotosFragment;
import app.gallery.FolderFragment;
import app.gallery.VideoFolderFragment;
import app.gallery.VideoGalleryFragment;
import dialogs.ExitDialog;
import fragments.DaysFragment;
import favourites.FavouriteDatabase;
import fragments.FavoriteFragment;
import photo.galleryphotovault.gallerz.Activity.SettingsActivity;

import static app.DeviceMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's sections, tabs, back, permission result, settings button and banner; its Days and Favourites tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class MainActivityTest {
    /**
     * setUp grants both permissions; the permission test denies them again to reach the request
     * path.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Each test gets its own folder, which tearDown removes.
        dir = DeviceMedia.install("MainActivityTestMedia");
        shadowOf(app).grantPermissions(STORAGE);
    }

    @After
    public void tearDown() {
        DeviceMedia.cleanUp(dir);
    }

    private MainActivity start() {
        // Each call builds a new activity; the field keeps only the newest, so shown and click act
        // on it while earlier instances stay alive.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.lv_continer);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the tab bar's cell at index, as a finger does. */
    private void tapTab(int index) {
        View bar = activity.findViewById(R.id.ntb);
        // The bar is split into three equal cells and x is a cell's centre: on a 300 px bar, index
        // 1 gives 300 × 1.5 / 3 = 150. The y of 10 sits inside the bar near its top edge.
        float x = bar.getWidth() * (index + 0.5f) / 3;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
    }

    private boolean exitDialogShown() {
        // The exit dialog is found under the empty tag it is added with.
        return activity.getFragmentManager().findFragmentByTag("") instanceof ExitDialog;
    }

    @Test
    public void bottomBarSwitchesSections() {
        start();
        click(R.id.rl_photos_bottom);
        assertTrue(shown() instanceof DaysFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ntb).getVisibility());
        click(R.id.rl_favorite_bottom);
        assertTrue(shown() instanceof FavoriteFragment);
        // Favourites hides the tab bar but keeps the bottom bar.
        assertEquals(View.GONE, activity.findViewById(R.id.ntb).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_bottom_view).getVisibility());
        click(R.id.rl_memories_bottom);
        assertTrue(shown() instanceof FolderFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ntb).getVisibility());
    }

    @Test
    public void tabBarSwitchesSubTabsOfEachSection() {
        start();
        // In the memories section, tab 1 is albums and tab 2 is video folders; after switching to
        // photos, the same cells show all photos, videos and days.
        tapTab(1);
        assertTrue(shown() instanceof AlbumFragment);
        tapTab(2);
        assertTrue(shown() instanceof VideoFolderFragment);
        click(R.id.rl_photos_bottom);
        tapTab(1);
        assertTrue(shown() instanceof AllPhotosFragment);
        tapTab(2);
        assertTrue(shown() instanceof VideoGalleryFragment);
        tapTab(0);
        assertTrue(shown() instanceof DaysFragment);
    }

    @Test
    public void nextStartRestoresTheLastSection() {
        start();
        click(R.id.rl_photos_bottom);
        // The second start is a new activity, so the Days section it shows must come from stored
        // state, not from the first instance.
        start();
        assertTrue(shown() instanceof DaysFragment);
        click(R.id.rl_memories_bottom);
        start();
        assertTrue(shown() instanceof FolderFragment);
    }

    @Test
    public void backClosesTheFragmentsModeFirstThenShowsExitDialogUntilRated() {
        start();
        View edit = activity.findViewById(R.id.tv_edit);
        // Entering edit mode hides the edit button; the first back must leave that mode, not reach
        // the exit dialog.
        edit.performClick();
        assertEquals(View.GONE, edit.getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertFalse(exitDialogShown());
        // With no mode open, back shows the exit dialog and keeps the activity running.
        activity.onBackPressed();
        idle();
        assertTrue(exitDialogShown());
        assertFalse(activity.isFinishing());

        // With rate_dialog true in the activity's own private preferences, back finishes instead
        // of showing the dialog.
        activity.getPreferences(0).edit().putBoolean("rate_dialog", true).apply();
        click(R.id.rl_photos_bottom);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionResultShowsTheFirstTabOrLeadsToSettings() {
        shadowOf(app).denyPermissions(STORAGE);
        start();
        // A denied result leaves the container empty and shows a snackbar whose action opens this
        // app's details page in system settings.
        activity.onRequestPermissionsResult(1100, new String[]{STORAGE[1]}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(shown());
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(app).grantPermissions(STORAGE);
        // A granted result for the same request code shows the first tab's FolderFragment.
        activity.onRequestPermissionsResult(1100, new String[]{STORAGE[1]}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(shown() instanceof FolderFragment);
    }

    @Test
    public void settingsButtonOpensSettings() {
        start();
        click(R.id.rl_setting_bottom);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativeBannerAsksTheAdServiceAndLeavesTheScreenWhenNothingFills() {
        // The no-fill result can only be seen in what is printed, so standard output is captured
        // during start and restored in finally, even if start throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            start();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("No fill"));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
        assertTrue(shown() instanceof FolderFragment);
    }

    @Test
    public void daysTabShowsPhotosNewestFirstUnderOneHeaderPerDayAndOpensOne() throws Exception {
        // dayB is three days after dayA (3 × 86,400,000 ms). That gives five rows, newest first:
        // header B, b.png, header A, a2.png, then a1.png, since a2 is a minute newer than a1. So
        // index 1 is b.png and index 3 is a2.png.
        long dayA = 1_600_000_000_000L, dayB = dayA + 3 * 86_400_000L;
        DeviceMedia.add(new File(dir, "a1.png"), dayA);
        DeviceMedia.add(new File(dir, "a2.png"), dayA + 60_000);
        DeviceMedia.add(new File(dir, "b.png"), dayB);
        start();
        click(R.id.rl_photos_bottom);
        RecyclerView list = activity.findViewById(R.id.days_list);
        DateFormat day = DateFormat.getDateInstance(DateFormat.FULL);
        assertEquals(5, list.getChildCount());
        assertEquals(day.format(new Date(dayB)), ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(day.format(new Date(dayA)), ((TextView) list.getChildAt(2)).getText().toString());
        // Photos are opened through the app's own content provider path for external files, not as
        // file paths.
        String provider = "content://" + app.getPackageName() + ".provider/external_files/MainActivityTestMedia/";
        assertEquals(provider + "a2.png", opened(list.getChildAt(3), "image/*"));
        assertEquals(provider + "b.png", opened(list.getChildAt(1), "image/*"));
    }

    @Test
    public void daysTabPutsAnUndatedPhotoFirstUnderTodaysOnlyHeader() throws Exception {
        // Today's midnight sits on the boundary of today's date. The expected rows are today's
        // header, undated.png (timestamp 0), midnight.png, the older header and older.png. That is
        // five rows, so the undated photo goes first under the single header for today.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long older = 1_600_000_000_000L;
        DeviceMedia.add(new File(dir, "older.png"), older);
        DeviceMedia.add(new File(dir, "midnight.png"), midnight.getTimeInMillis());
        DeviceMedia.add(new File(dir, "undated.png"), 0);
        start();
        click(R.id.rl_photos_bottom);
        RecyclerView list = activity.findViewById(R.id.days_list);
        DateFormat day = DateFormat.getDateInstance(DateFormat.FULL);
        assertEquals(5, list.getChildCount());
        assertEquals(day.format(midnight.getTime()), ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(opened(list.getChildAt(1), "image/*").endsWith("/undated.png"));
        assertTrue(opened(list.getChildAt(2), "image/*").endsWith("/midnight.png"));
        assertEquals(day.format(new Date(older)), ((TextView) list.getChildAt(3)).getText().toString());
    }

    /** Clicks the view and returns the data of the ACTION_VIEW it sent, checking its type. */
    private String opened(View view, String type) {
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(type, intent.getType());
        return intent.getDataString();
    }

    @Test
    public void favouritesTabListsWhatTheViewerMarkedAndOpensIt() throws Exception {
        // add returns the content URI the favourite must later open with.
        String uri = DeviceMedia.add(new File(dir, "fav.png"), 1_600_000_000_000L).toString();
        // The viewer's gesture views ask the activity for its display, which Robolectric gives only to activity contexts.
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            start();
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
        click(R.id.rl_photos_bottom);
        // In the photos section tab 1 is the all-photos grid; its first cell opens the viewer.
        tapTab(1);
        RecyclerView grid = activity.findViewById(R.id.gridview);
        grid.getChildAt(0).findViewById(R.id.ivPhoto).performClick();
        idle();
        // Marks the photo as favourite in the viewer; back then closes the viewer before switching
        // sections.
        click(R.id.mrl_imageviewr_favorite);
        activity.onBackPressed();
        click(R.id.rl_favorite_bottom);

        RecyclerView list = activity.findViewById(R.id.favorite_list);
        assertEquals(1, list.getChildCount());
        assertEquals(uri, opened(list.getChildAt(0), "image/*"));
    }

    @Test
    public void favouritesOpenVideosAsVideoAndKeepOnesWhoseFileIsGone() throws Exception {
        String video = DeviceMedia.add(new File(dir, "fav.mp4"), 1_600_000_000_000L).toString();
        // Seeds the database directly: first an entry whose media id has no file, then the video.
        FavouriteDatabase favourites = new FavouriteDatabase(app);
        favourites.open();
        favourites.addFavourite("content://media/external/images/media/999", "1");
        favourites.addFavourite(video, "2");
        favourites.close();
        start();
        click(R.id.rl_favorite_bottom);
        RecyclerView list = activity.findViewById(R.id.favorite_list);
        // Both entries are listed even though one file is gone, and the video sits second, opened
        // with a video type.
        assertEquals(2, list.getChildCount());
        assertEquals(video, opened(list.getChildAt(1), "video/*"));
    }
}
