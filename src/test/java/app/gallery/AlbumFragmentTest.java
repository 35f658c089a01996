/*
 * Drives the photo-albums tab of MainActivity end to end through Robolectric. Each test starts
 * from two albums on shared storage, dir with two photos and other with one, then clicks through
 * the grid, edit mode and dialogs and checks both the files on disk and the image rows that
 * DeviceMedia.paths returns. setUp has to run before anything touches the grid: it makes
 * background tasks run inline, grants storage permissions and selects tab 1. The helpers album,
 * click and edit then read cells and idle the main looper after each tap, and tearDown removes
 * every folder the tests can create.
 */
package app.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import app.DeviceMedia;
import devlight.io.library.ntb.NavigationTabBar;
import photo.galleryphotovault.gallerz.Activity.GalleryGridActivityPhotos;
import photo.galleryphotovault.gallerz.MainActivity;
import photo.galleryphotovault.gallerz.R;

import static app.DeviceMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The memories section's photo albums (second tab). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class AlbumFragmentTest {
    /**
     * dir holds a.png and c.png and other holds b.png; created and renamed are only target names,
     * and they exist only while a test makes them.
     */
    File dir, other, created, renamed;
    Activity activity;
    @Rule
    public TemporaryFolder outside = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask on the calling thread, so a click's background work, such as a copy
        // or a scan, has finished by the time the next idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = DeviceMedia.install("AlbumFragmentTest");
        other = new File(DeviceMedia.STORAGE, "AlbumFragmentTestOther");
        created = new File(DeviceMedia.STORAGE, "AlbumFragmentTestNew");
        renamed = new File(DeviceMedia.STORAGE, "AlbumFragmentTestRenamed");
        // Removes folders left by an earlier run before any media is added, so the counts start at
        // exactly three photos in two albums.
        DeviceMedia.cleanUp(other, created, renamed);
        DeviceMedia.add(new File(dir, "a.png"), 3000);
        DeviceMedia.add(new File(other, "b.png"), 2000);
        DeviceMedia.add(new File(dir, "c.png"), 1000);
        // The activity is built only after the media exists, so its first load already sees all
        // three photos.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationTabBar) activity.findViewById(R.id.ntb)).setModelIndex(1, true);
        // Lets the tab switch and the album load finish before a test reads the grid.
        idle();
    }

    @After
    public void tearDown() {
        DeviceMedia.cleanUp(dir, other, created, renamed);
    }

    /**
     * GridView.getChildAt counts from the first visible child, so position equals the adapter
     * position only while the grid is unscrolled. Cell 0 is the all-photos entry and the albums
     * follow it.
     */
    View album(int position) {
        return ((GridView) activity.findViewById(R.id.gridView)).getChildAt(position);
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Every tap is followed by idle, so work the click posted to the main looper has run before
     * the test asserts.
     */
    void click(View view) throws Exception {
        view.performClick();
        idle();
    }

    /** Enters edit mode and picks an entry of the album's edit list. */
    void edit(int position, int item) throws Exception {
        click(activity.findViewById(R.id.tv_edit));
        click(album(position).findViewById(R.id.ic_edit));
        // Item 0 of the list opens the delete dialog and item 1 the rename dialog, as the tests
        // below rely on. getLatestAlertDialog picks the list just opened by the ic_edit tap, so no
        // other dialog may open in between.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void listsAllPhotosThenFoldersWithCountsAndOpensOne() throws Exception {
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.lv_continer) instanceof AlbumFragment);
        // The label totals photos across all albums and counts albums without the all-photos
        // entry: three photos in two albums.
        assertEquals("3 Фото | 2 Альбомов", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(Arrays.asList("Все Фото", "3 Фото"), Arrays.asList(text(album(0), R.id.tv_directory_name), text(album(0), R.id.tvcount_images)));
        assertEquals(Arrays.asList(dir.getName(), "2 Фото"), Arrays.asList(text(album(1), R.id.tv_directory_name), text(album(1), R.id.tvcount_images)));
        assertEquals(Arrays.asList(other.getName(), "1 Фото"), Arrays.asList(text(album(2), R.id.tv_directory_name), text(album(2), R.id.tvcount_images)));

        // Opening a real album passes its absolute path as listdata and its folder name as
        // directoryname.
        click(album(1));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryGridActivityPhotos.class.getName(), open.getComponent().getClassName());
        assertEquals(dir.getAbsolutePath(), open.getStringExtra("listdata"));
        assertEquals(dir.getName(), open.getStringExtra("directoryname"));
        // The all-photos entry passes the storage root instead of an album path.
        click(album(0));
        assertEquals("/storage/emulated/0/", shadowOf(activity).getNextStartedActivity().getStringExtra("listdata"));
    }

    @Test
    public void createsAnAlbumWithItsCoverImage() throws Exception {
        click(activity.findViewById(R.id.tv_edit));
        // The new-folder icon is tapped once edit mode is on. Its name dialog is confirmed with
        // btn_rename, the same button the rename dialog uses.
        click(activity.findViewById(R.id.iv_newfolder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(created.getName());
        click(dialog.findViewById(R.id.btn_rename));
        File cover = new File(created, "zzzzzz.png");
        // A non-zero length shows the cover image was written out, and the rows check shows it was
        // scanned into the MediaStore.
        assertTrue(cover.length() > 0);
        assertTrue(DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(cover.getPath()));
        // The new-folder icon is hidden again once the album is made.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_newfolder).getVisibility());
    }

    @Test
    public void renamesAnAlbum() throws Exception {
        // Cell 2 is other, the album with one photo. Choice 1 opens the rename dialog prefilled
        // with the album's current name.
        edit(2, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(other.getName(), ((EditText) dialog.findViewById(R.id.editText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editText)).setText(renamed.getName());
        click(dialog.findViewById(R.id.btn_rename));
        assertFalse(other.exists());
        assertTrue(new File(renamed, "b.png").exists());
        // The rows are compared as sets, since only the paths matter here and not the order they
        // come back in. b.png's row must now point into renamed.
        assertEquals(new HashSet<>(Arrays.asList(new File(dir, "a.png").getPath(), new File(dir, "c.png").getPath(), new File(renamed, "b.png").getPath())),
                new HashSet<>(DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));
    }

    @Test
    public void aRenameThatMovesNothingKeepsThePhotosAndTheirRows() throws Exception {
        // The new name is taken by a file beside the album, so the copy fails.
        renamed.createNewFile();
        edit(2, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(renamed.getName());
        click(dialog.findViewById(R.id.btn_rename));
        // The failed copy leaves b.png where it was and keeps its row.
        assertTrue(new File(other, "b.png").exists());
        assertTrue(DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(new File(other, "b.png").getPath()));

        // An album outside /storage/emulated/0 is not moved.
        File photo = new File(outside.getRoot(), "d.png");
        // The photo lives in a TemporaryFolder outside the storage root, so the grid gains a third
        // album. The prefilled name checked below shows that this album sits in cell 1.
        DeviceMedia.add(photo, 4000);
        idle();
        edit(1, 1);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(outside.getRoot().getName(), ((EditText) dialog.findViewById(R.id.editText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editText)).setText(created.getName());
        click(dialog.findViewById(R.id.btn_rename));
        // The outside photo stays in place and keeps its row after the rename is confirmed.
        assertTrue(photo.exists());
        assertTrue(DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(photo.getPath()));
    }

    @Test
    public void deletesAnAlbumsPhotos() throws Exception {
        // Cell 1 is dir; choice 0 opens the delete confirmation.
        edit(1, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete));
        // Only the photos go: the dir folder itself is left on disk, empty, and b.png in other
        // keeps the one remaining row.
        assertEquals(0, dir.list().length);
        assertEquals(Arrays.asList(new File(other, "b.png").getPath()), DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }
}
