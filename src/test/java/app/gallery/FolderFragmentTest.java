/*
 * Drives the my-albums tab, which MainActivity shows first, through Robolectric with a single
 * folder holding two photos and one video. setUp makes background tasks run inline, grants storage
 * permissions, adds the media before the activity is built and keeps the fragment's root view,
 * which the helpers search. cell insists that the grid holds exactly one folder. dialogWithText
 * and chooseFolderAction wrap the name dialog and the per-folder edit menu, and they idle the main
 * looper after each step so posted work has run. tearDown deletes the folders and restores the
 * static ad interval that one test changes.
 */
package app.gallery;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import java.util.Collections;
import java.util.List;

import app.DeviceMedia;
import photo.galleryphotovault.gallerz.Activity.GalleryGridActivityAll;
import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.MainActivity;
import photo.galleryphotovault.gallerz.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My albums (memories section, first tab): the folder list, opening a folder, and create / rename / delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class FolderFragmentTest {
    File dir, created, renamed;
    MainActivity activity;
    View fragmentView;
    /**
     * Captured at construction so tearDown can put the static back. Without that, the value set in
     * listsFoldersWithCountsAndOpensOneAtOnce would carry into later tests in the same process.
     */
    int adIntervalA = InitApplication.adIntervalA;
    @Rule
    public TemporaryFolder outside = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = DeviceMedia.install("Issue6Albums");
        created = new File(DeviceMedia.STORAGE, "Issue6AlbumsNew");
        renamed = new File(DeviceMedia.STORAGE, "Issue6AlbumsRenamed");
        // Clears names a previous run may have left, so create and rename start from nothing.
        DeviceMedia.cleanUp(created, renamed);
        DeviceMedia.add(new File(dir, "p1.png"), 1000);
        DeviceMedia.add(new File(dir, "p2.png"), 2000);
        // The folder mixes two images and one video. The count label reports the two kinds apart,
        // while the folder cell reports them together.
        DeviceMedia.add(new File(dir, "v1.mp4"), 3000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the fragment finish loading before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        fragmentView = activity.getFragmentManager().findFragmentById(R.id.lv_continer).getView();
    }

    @After
    public void tearDown() {
        DeviceMedia.cleanUp(dir, created, renamed);
        InitApplication.adIntervalA = adIntervalA;
    }

    private View cell() {
        GridView grid = fragmentView.findViewById(R.id.gridView);
        // Exactly one cell is expected. Once a second folder exists, as in the outside-folder part
        // of aRenameThatMovesNothingKeepsTheFilesAndTheirRows, the grid is read directly instead.
        assertEquals(1, grid.getChildCount());
        return grid.getChildAt(0);
    }

    /**
     * Serves both the new-folder and the rename dialogs. The idle after confirming lets the copy
     * or scan finish before the caller checks the files.
     */
    private Dialog dialogWithText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.findViewById(R.id.btn_rename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void chooseFolderAction(int index) {
        fragmentView.findViewById(R.id.tv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cell().findViewById(R.id.ic_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Index 0 of the menu opens the delete dialog and index 1 the rename dialog, as the tests
        // use them.
        shadowOf(menu).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFoldersWithCountsAndOpensOneAtOnce() {
        // The label splits the folder's three files into two photos and one video, while the cell
        // checked below counts all three as items.
        assertEquals("2 Фото | 1 Видео", ((TextView) fragmentView.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("Issue6Albums", ((TextView) cell().findViewById(R.id.tv_directory_name)).getText().toString());
        assertEquals("3 Items", ((TextView) cell().findViewById(R.id.tvcount_images)).getText().toString());

        // The interstitial turn: the ads stand-in never fills, so the folder opens without waiting for an ad.
        InitApplication.adIntervalA = InitApplication.adIntervalB;
        // The click must start GalleryGridActivityAll at once, carrying the folder's absolute path
        // and its name.
        cell().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryGridActivityAll.class.getName(), intent.getComponent().getClassName());
        assertEquals(dir.getAbsolutePath(), intent.getStringExtra("listdata"));
        assertEquals("Issue6Albums", intent.getStringExtra("directoryname"));
    }

    @Test
    public void createsAFolderWithItsCover() {
        fragmentView.findViewById(R.id.tv_edit).performClick();
        // Both taps run before a single idle, and dialogWithText then takes whichever dialog was
        // shown last.
        fragmentView.findViewById(R.id.iv_newfolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogWithText(created.getName());

        // The new folder gets a cover image that is both on disk and in the image rows, and
        // tv_edit is shown again afterwards.
        File cover = new File(created, "zzzzzz.png");
        assertTrue(cover.isFile());
        assertTrue(DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(cover.getAbsolutePath()));
        assertEquals(View.VISIBLE, fragmentView.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void renamesAFolderWithItsFiles() {
        chooseFolderAction(1);
        dialogWithText(renamed.getName());

        // The whole folder moves: the old directory is gone, and files of both kinds are in
        // renamed.
        assertFalse(dir.exists());
        assertTrue(new File(renamed, "p1.png").isFile() && new File(renamed, "v1.mp4").isFile());
        // The scanner dates the moved files by their times, which may be equal: the rows are compared in name order.
        List<String> images = DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Collections.sort(images);
        assertEquals(Arrays.asList(new File(renamed, "p1.png").getPath(), new File(renamed, "p2.png").getPath()), images);
        // The single video row follows its file too, so the rename updates video rows as well as
        // image rows.
        assertEquals(Arrays.asList(new File(renamed, "v1.mp4").getPath()), DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void aRenameThatMovesNothingKeepsTheFilesAndTheirRows() throws Exception {
        // The new name is taken by a file beside the folder, so the copy fails.
        renamed.createNewFile();
        chooseFolderAction(1);
        dialogWithText(renamed.getName());
        // Both files stay in dir, and both image rows are kept.
        assertTrue(new File(dir, "p1.png").isFile() && new File(dir, "v1.mp4").isFile());
        assertEquals(2, DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());

        // A folder outside /storage/emulated/0 is not moved.
        File photo = new File(outside.getRoot(), "p3.png");
        // p3.png in a TemporaryFolder makes a second folder outside the storage root. The
        // assertion below shows it takes cell 0, so cell() would fail here and the grid is read
        // directly.
        DeviceMedia.add(photo, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = fragmentView.findViewById(R.id.gridView);
        assertEquals(outside.getRoot().getName(), ((TextView) grid.getChildAt(0).findViewById(R.id.tv_directory_name)).getText().toString());
        fragmentView.findViewById(R.id.tv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).findViewById(R.id.ic_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        dialogWithText(created.getName());
        // The outside photo is neither moved nor dropped from the image rows.
        assertTrue(photo.isFile());
        assertTrue(DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(photo.getPath()));
    }

    @Test
    public void deletesAFolderAndItsRows() {
        chooseFolderAction(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The folder itself stays, now empty. Every image and video row is gone, since no other
        // media exists.
        assertEquals(0, dir.listFiles().length);
        assertTrue(DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
        assertTrue(DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }
}
