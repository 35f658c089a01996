/*
 * Drives the video-albums tab of MainActivity through Robolectric. setUp builds two video albums,
 * Trips and Home, inside one installed folder and puts a photo in Home as well. It then opens tab
 * 2 and keeps the fragment's grid, which every helper reads by cell index. chooseInAlbumMenu
 * reaches the per-album menu through a long press and the ic_edit icon, and rename builds on it to
 * type and confirm a new name. Each step idles the main looper, so posted work and the inline
 * background tasks have finished before the checks on disk and in the video rows.
 */
package app.gallery;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import app.DeviceMedia;
import devlight.io.library.ntb.NavigationTabBar;
import photo.galleryphotovault.gallerz.Activity.GalleryGridActivityVideo;
import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.MainActivity;
import photo.galleryphotovault.gallerz.R;

import static app.DeviceMedia.idle;
import static app.DeviceMedia.lastDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The memories section's video albums (third tab): list, open, create, rename, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class VideoFolderFragmentTest {
    /**
     * trips and home are subfolders of dir, not of the storage root, and the rename test expects
     * the renamed album to stay inside dir. created lies directly under the storage root.
     */
    private File dir, trips, home, created;
    private MainActivity activity;
    private GridView grid;
    @Rule
    public TemporaryFolder outside = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        dir = DeviceMedia.install("VideoFolderFragmentTest");
        created = new File(DeviceMedia.STORAGE, "VideoFolderFragmentTestNew");
        trips = new File(dir, "Trips");
        home = new File(dir, "Home");
        DeviceMedia.add(new File(trips, "a.mp4"), 3000);
        DeviceMedia.add(new File(home, "b.mp4"), 2000);
        DeviceMedia.add(new File(trips, "c.mp4"), 1000);
        // The photo in Home checks that the album counts only its one video, while deleting Home
        // still removes the photo.
        DeviceMedia.add(new File(home, "p.png"), 4000);
        // Runs each AsyncTask on the calling thread, so a scan or copy started by a click is done
        // by the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((NavigationTabBar) activity.findViewById(R.id.ntb)).setModelIndex(2, true);
        idle();
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.lv_continer);
        assertTrue(fragment instanceof VideoFolderFragment);
        grid = fragment.getView().findViewById(R.id.gridView);
    }

    @After
    public void tearDown() {
        DeviceMedia.cleanUp(dir, created);
    }

    private String text(int cell, int id) {
        return ((TextView) grid.getChildAt(cell).findViewById(id)).getText().toString();
    }

    /** Long press a real album, its edit icon, then the given choice of the album menu. */
    private void chooseInAlbumMenu(int cell, int choice) {
        grid.getChildAt(cell).performLongClick();
        idle();
        grid.getChildAt(cell).findViewById(R.id.ic_edit).performClick();
        // lastDialog yields the menu as a DialogFragment. The ListView of its AlertDialog is
        // clicked directly, with the choice as both position and id: 0 deletes and 1 renames.
        ListView list = ((android.app.AlertDialog) lastDialog(activity).getDialog()).getListView();
        list.performItemClick(list.getChildAt(choice), choice, choice);
        idle();
    }

    @Test
    public void listsAllVideosFirstThenAlbumsWithCountsAndOpensOne() {
        // Three cells: the all-videos entry plus Trips and Home. p.png raises no count.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("All Videos", text(0, R.id.tv_directory_name));
        // The all-videos entry sums every video: two in Trips and one in Home.
        assertEquals("3 Videos", text(0, R.id.tvcount_images));
        assertEquals("Trips", text(1, R.id.tv_directory_name));
        // Trips comes before Home, and the per-cell helpers below rely on this order.
        assertEquals("2 Videos", text(1, R.id.tvcount_images));
        assertEquals("Home", text(2, R.id.tv_directory_name));
        assertEquals("1 Videos", text(2, R.id.tvcount_images));
        // The album count leaves out the all-videos entry.
        assertEquals("3 Videos | 2 Albums", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());

        // Opening an album starts GalleryGridActivityVideo with the album's absolute path and
        // name. The all-videos entry, tapped below, passes the storage root instead.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryGridActivityVideo.class.getName(), intent.getComponent().getClassName());
        assertEquals(trips.getAbsolutePath(), intent.getStringExtra("listdata"));
        assertEquals("Trips", intent.getStringExtra("directoryname"));
        grid.getChildAt(0).performClick();
        assertEquals("/storage/emulated/0/", shadowOf(activity).getNextStartedActivity().getStringExtra("listdata"));
    }

    @Test
    public void createsAnAlbumWithTheBundledVideoScannedIn() {
        activity.findViewById(R.id.tv_edit).performClick();
        activity.findViewById(R.id.iv_newfolder).performClick();
        DialogFragment dialog = lastDialog(activity);
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText(created.getName());
        dialog.getDialog().findViewById(R.id.btn_rename).performClick();
        idle();

        // The bundled video's file name depends on InitApplication.nightMode, so the test reads
        // the flag rather than assuming a theme.
        File video = new File(created, InitApplication.nightMode ? "video_folder_dark.mp4" : "video_folder_light.mp4");
        // A non-zero length shows the bundled file was written, and the row check shows it was
        // scanned in as a video.
        assertTrue(video.length() > 0);
        assertTrue(DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).contains(video.getAbsolutePath()));
    }

    @Test
    public void renamesAnAlbumOnDiskAndInTheMediaStore() {
        chooseInAlbumMenu(1, 1);
        DialogFragment rename = lastDialog(activity);
        // The rename dialog opens prefilled with the album's current name.
        assertEquals("Trips", ((EditText) rename.getDialog().findViewById(R.id.editText)).getText().toString());
        ((EditText) rename.getDialog().findViewById(R.id.editText)).setText("Holiday");
        rename.getDialog().findViewById(R.id.btn_rename).performClick();
        idle();

        // The renamed album stays in its parent, dir, beside Home.
        File holiday = new File(dir, "Holiday");
        assertFalse(trips.exists());
        assertTrue(new File(holiday, "a.mp4").isFile() && new File(holiday, "c.mp4").isFile());
        // A set comparison, because only the paths count: both Trips videos now point into
        // Holiday, and b.mp4 keeps its Home path.
        assertEquals(new HashSet<>(Arrays.asList(new File(holiday, "a.mp4").getPath(), new File(home, "b.mp4").getPath(), new File(holiday, "c.mp4").getPath())),
                new HashSet<>(DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)));
    }

    /** Renames the album in the given cell to the given name. */
    private void rename(int cell, String name) {
        chooseInAlbumMenu(cell, 1);
        DialogFragment rename = lastDialog(activity);
        ((EditText) rename.getDialog().findViewById(R.id.editText)).setText(name);
        rename.getDialog().findViewById(R.id.btn_rename).performClick();
        idle();
    }

    @Test
    public void aRenameThatMovesNothingKeepsTheVideosAndTheirRows() throws Exception {
        // The new name is taken by a file beside the album, so the copy fails.
        new File(dir, "Holiday").createNewFile();
        // dir/Holiday already exists as a plain file, so nothing is moved and all three video rows
        // remain.
        rename(1, "Holiday");
        assertTrue(new File(trips, "a.mp4").isFile() && new File(trips, "c.mp4").isFile());
        assertEquals(3, DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size());

        // An album outside /storage/emulated/0 is not moved.
        File video = new File(outside.getRoot(), "d.mp4");
        DeviceMedia.add(video, 4000);
        idle();
        // The outside album takes cell 1 once its video is scanned, so the same rename call now
        // targets it.
        assertEquals(outside.getRoot().getName(), text(1, R.id.tv_directory_name));
        rename(1, "Holiday");
        // The outside video stays on disk and keeps its row.
        assertTrue(video.isFile());
        assertTrue(DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).contains(video.getPath()));
    }

    @Test
    public void deletesAnAlbumsVideosFromDiskAndTheMediaStore() {
        // Cell 2 is Home; choice 0 opens the delete confirmation.
        chooseInAlbumMenu(2, 0);
        lastDialog(activity).getDialog().findViewById(R.id.btn_delete).performClick();
        idle();

        assertFalse(new File(home, "b.mp4").exists());
        // The delete clears the whole folder, the photo included, not only its videos.
        assertFalse(new File(home, "p.png").exists());
        // Only the two Trips videos keep rows, a before c.
        assertEquals(Arrays.asList(new File(trips, "a.mp4").getPath(), new File(trips, "c.mp4").getPath()), DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }
}
