/*
 * Drives the video album grid screen under Robolectric against media files that DeviceMedia
 * installs and registers with the shadowed MediaStore scanner. setUp builds two video albums and
 * one image folder, starts the screen on the album "Trip", and each test then works through the
 * grid, its full-screen viewer, or the share tab. The tests use views only, and after each step
 * they check the files on disk and the video rows in MediaStore. Background work runs inline or is
 * flushed with idle(), so checks follow directly after clicks. tearDown removes the fixtures and
 * any vault copies whose names start with "G2_" and contain "ggv_".
 */
package photo.galleryphotovault.gallerz.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.DeviceMedia;
import dialogs.InformationDialog;
import dialogs.VideoShareDialog;
import favourites.Favourite;
import favourites.FavouriteDatabase;
import photo.galleryphotovault.gallerz.Extera.ContentUriHelper;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.VideoView.JCVideoPlayerStandard;

import static app.DeviceMedia.VAULT;
import static app.DeviceMedia.idle;
import static app.DeviceMedia.lastDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One video album's grid (opened from the video albums with listdata and directoryname), its viewer and share tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class GalleryGridActivityVideoTest {
    /**
     * Every check on video rows reads this table. Images are checked separately and must stay
     * untouched.
     */
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * created is only a path: no folder exists there until a test makes one, either through the
     * new-album dialog or as a blocking file.
     */
    private File dir, album, other, created;
    private GalleryGridActivityVideo activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        dir = DeviceMedia.install("GalleryGridActivityVideoTest");
        created = new File(DeviceMedia.STORAGE, "GalleryGridActivityVideoTestNew");
        album = new File(dir, "Trip");
        other = new File(dir, "Trip2");
        // Two videos go into Trip, one into Trip2, and one image into Pics, so the "All" view and
        // the image-table checks can tell the media types apart.
        DeviceMedia.add(new File(album, "ggv_a.mp4"), 3000);
        DeviceMedia.add(new File(other, "ggv_x.mp4"), 2500);
        DeviceMedia.add(new File(album, "ggv_b.mp4"), 2000);
        DeviceMedia.add(new File(dir, "Pics/p.png"), 4000);
        // AsyncTasks run at once on the calling thread, so their results are visible as soon as a
        // click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The viewer's gesture views ask their activity for its display, as on a device.
        System.setProperty("robolectric.createActivityContexts", "true");
        // Granting storage permissions up front keeps the screen from stopping at a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = start(album.getPath(), "Trip");
    }

    @After
    public void tearDown() {
        // Clearing the property keeps it from reaching later tests in the same JVM.
        System.clearProperty("robolectric.createActivityContexts");
        File[] hidden = VAULT.listFiles((d, name) -> name.startsWith("G2_") && name.contains("ggv_"));
        DeviceMedia.cleanUp(dir, created);
        if (hidden != null) DeviceMedia.cleanUp(hidden);
    }

    /** Starts the screen as the video albums do. */
    private GalleryGridActivityVideo start(String listdata, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryGridActivityVideo.class)
                .putExtra("mediatype", 1).putExtra("directoryname", name).putExtra("listdata", listdata);
        GalleryGridActivityVideo started = Robolectric.buildActivity(GalleryGridActivityVideo.class, intent).setup().get();
        idle();
        // grid is reassigned on every start, so helpers always act on the current screen's grid.
        grid = started.findViewById(R.id.gridview);
        return started;
    }

    private View cell(RecyclerView list, int position, int id) {
        // findViewHolderForLayoutPosition returns null for a cell that is not laid out, so this
        // fails unless the position is on screen.
        return list.findViewHolderForLayoutPosition(position).itemView.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String video(File folder, String name) {
        return new File(folder, name).getPath();
    }

    /** The viewer's play button, a child of the screen's root (the grid's cells have their own play icons). */
    private View playButton() {
        // It climbs from the grid to the first ancestor that holds the pager, then scans only that
        // ancestor's direct children. The loop has no bound, so it throws if no child carries the
        // id.
        ViewGroup root = (ViewGroup) grid.getParent();
        while (root.findViewById(R.id.list_pager) == null) root = (ViewGroup) root.getParent();
        for (int i = 0; ; i++) if (root.getChildAt(i).getId() == R.id.ivVideoPlay) return root.getChildAt(i);
    }

    private void openViewer(int position) {
        cell(grid, position, R.id.ivPhoto).performClick();
        // Two seconds of looper time lets the viewer's delayed posts and animations run before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void closeViewer() {
        activity.findViewById(R.id.miv_imageviewr_back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Select mode, then a tap on each given grid cell. */
    private void select(int... positions) {
        // tv_select switches the grid into select mode, so later cell taps toggle selection
        // instead of opening the viewer.
        activity.findViewById(R.id.tv_select).performClick();
        idle();
        for (int p : positions) cell(grid, p, R.id.ivPhoto).performClick();
    }

    /** The share tab's row of the given action (0 copy, 1 move, 2 delete, 3 hide). */
    private void chooseAction(int row) {
        activity.findViewById(R.id.iv_share).performClick();
        idle();
        cell(activity.findViewById(R.id.recycleview_optionmenu), row, R.id.lv_row).performClick();
        idle();
    }

    /** Takes a share-tab action (0 copy, 1 move) into a new album named like created. */
    private void intoNewAlbum(int action) {
        chooseAction(action);
        activity.findViewById(R.id.newAlbumCreate).performClick();
        // The new-album dialog is the most recent dialog fragment the activity has shown.
        DialogFragment dialog = lastDialog(activity);
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText(created.getName());
        dialog.getDialog().findViewById(R.id.btn_rename).performClick();
        idle();
    }

    private void chooseInMoreMenu(int choice) {
        activity.findViewById(R.id.mrl_imageviewr_more).performClick();
        ListView list = ((AlertDialog) lastDialog(activity).getDialog()).getListView();
        // The list's child, position and id are all given the same index.
        list.performItemClick(list.getChildAt(choice), choice, choice);
        idle();
    }

    @Test
    public void gridTapOpensTheViewerPlayOpensAPlayerLongPressPlaysInTheShareDialog() {
        assertEquals("Trip", text(R.id.tv_directory));
        // Only Trip's two videos are listed. Trip2's video and the image are left out.
        assertEquals(2, grid.getAdapter().getItemCount());
        openViewer(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_pager).getVisibility());
        // Position 1 of two cells shows as "2/2".
        assertEquals("2/2", text(R.id.mtv_imageviewr_current_status));

        playButton().performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getData().getPath().endsWith("Trip/ggv_b.mp4"));

        cell(grid, 0, R.id.ivPhoto).performLongClick();
        DialogFragment dialog = lastDialog(activity);
        assertTrue(dialog instanceof VideoShareDialog);
        JCVideoPlayerStandard player = dialog.getDialog().findViewById(R.id.custom_videoplayer_standard);
        // The share dialog's player wraps a VideoView as its first child, and the shadow records
        // the path it was given and its state.
        ShadowVideoView shadow = shadowOf((VideoView) player.getChildAt(0));
        assertEquals(video(album, "ggv_a.mp4"), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void allVideosListsEveryVideo() {
        activity = start("/storage/emulated/0/", "All");
        // With the storage root as listdata, all three videos in both albums are listed, but the
        // image is not.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void deletesTheSelectedVideos() {
        select(1);
        // With one video selected the label is singular.
        assertEquals("1 Video Selected", text(R.id.tv_count));
        activity.findViewById(R.id.iv_delete).performClick();
        lastDialog(activity).getDialog().findViewById(R.id.btn_delete).performClick();
        idle();

        assertFalse(new File(album, "ggv_b.mp4").exists());
        assertEquals(Arrays.asList(video(album, "ggv_a.mp4"), video(other, "ggv_x.mp4")), DeviceMedia.paths(VIDEOS));
        // The bottom action bar closes once the deletion is done.
        assertEquals(View.GONE, activity.findViewById(R.id.lv_bottom).getVisibility());
    }

    @Test
    public void shareTabDeletesTheSelectedVideosAndTheirRows() {
        select(1);
        // Row 2 of the share tab is delete, which asks for the same confirmation as the bottom
        // bar's delete.
        chooseAction(2);
        lastDialog(activity).getDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(new File(album, "ggv_b.mp4").exists());
        assertEquals(Arrays.asList(video(album, "ggv_a.mp4"), video(other, "ggv_x.mp4")), DeviceMedia.paths(VIDEOS));
    }

    @Test
    public void sharesTheSelectedVideosToAnyApp() {
        select(0, 1);
        activity.findViewById(R.id.iv_share).performClick();
        idle();
        // The share tab's count label, shown in Russian, for two selected items.
        assertEquals("2 Объектов выбрано", text(R.id.lv_share_tv_count));
        cell(activity.findViewById(R.id.recycleview_sharemenu), 4, R.id.app_icon).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // A null package means the send intent names no app, so the user chooses any target.
        assertEquals(null, send.getPackage());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Sending also closes the share tab.
        assertEquals(View.GONE, activity.findViewById(R.id.lv_share_tab).getVisibility());
    }

    @Test
    public void movesIntoAnExistingAlbum() {
        select(0);
        chooseAction(1);
        RecyclerView albums = activity.findViewById(R.id.pastegridview);
        // Trip2 sits at position 2 of the paste grid. The test checks this before tapping it.
        assertEquals("Trip2", ((TextView) cell(albums, 2, R.id.tv_directory_name)).getText().toString());
        cell(albums, 2, R.id.squareImageView_width).performClick();
        activity.findViewById(R.id.lv_paste_iv_selection_done).performClick();
        idle();

        assertFalse(new File(album, "ggv_a.mp4").exists());
        assertTrue(new File(other, "ggv_a.mp4").exists());
        List<String> rows = DeviceMedia.paths(VIDEOS);
        // The MediaStore row follows the file: the new path is listed and the old one is gone.
        assertTrue(rows.contains(video(other, "ggv_a.mp4")) && !rows.contains(video(album, "ggv_a.mp4")));
    }

    @Test
    public void copiesIntoANewAlbum() {
        select(1);
        intoNewAlbum(0);

        assertTrue(new File(album, "ggv_b.mp4").exists() && new File(created, "ggv_b.mp4").exists());
        // A copy keeps the source, so both paths must have rows.
        assertTrue(DeviceMedia.paths(VIDEOS).containsAll(Arrays.asList(video(album, "ggv_b.mp4"), video(created, "ggv_b.mp4"))));
    }

    @Test
    public void hidesIntoTheVaultFolder() {
        select(0);
        chooseAction(3);

        // A hidden file is renamed to "G2_", then digits, then the original name, so exactly one
        // vault file must match.
        File[] hidden = VAULT.listFiles((d, name) -> name.matches("G2_\\d+ggv_a\\.mp4"));
        assertEquals(1, hidden.length);
        assertFalse(new File(album, "ggv_a.mp4").exists());
        assertFalse(DeviceMedia.paths(VIDEOS).contains(video(album, "ggv_a.mp4")));
    }

    @Test
    public void moveAndHideThatCannotRenameKeepTheVideoAndItsRow() throws Exception {
        // A new album named like a file that already exists: nothing can be moved into it.
        created.createNewFile();
        select(0);
        intoNewAlbum(1);
        assertTrue(new File(album, "ggv_a.mp4").exists() && DeviceMedia.paths(VIDEOS).contains(video(album, "ggv_a.mp4")));
        // The failed move must not show any toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // An album on removable storage: hide moves only videos under /storage/emulated/0.
        File card = new File(System.getProperty("java.io.tmpdir"), "GalleryGridActivityVideoTestCard");
        DeviceMedia.add(new File(card, "ggv_c.mp4"), 4000);
        // The card folder is outside /storage/emulated/0, so hiding from it must leave the video
        // and its row in place.
        activity = start(card.getPath(), card.getName());
        select(0);
        chooseAction(3);
        assertTrue(new File(card, "ggv_c.mp4").exists() && DeviceMedia.paths(VIDEOS).contains(video(card, "ggv_c.mp4")));
        DeviceMedia.cleanUp(card);
    }

    @Test
    public void viewerTogglesFavouriteShowsInfoAndDeletesTheCurrentVideo() {
        openViewer(0);
        // The first tap adds a favourite and the second removes it, so the table is checked after
        // each tap.
        activity.findViewById(R.id.mrl_imageviewr_favorite).performClick();
        FavouriteDatabase db = new FavouriteDatabase(activity);
        db.open();
        List<Favourite> favourites = db.getFavourites();
        assertEquals(1, favourites.size());
        // Videos are stored with type "2". The stored URI must resolve back to the video's file
        // path.
        assertEquals("2", favourites.get(0).type);
        assertEquals(video(album, "ggv_a.mp4"), ContentUriHelper.getPath(activity.getContentResolver(), Uri.parse(favourites.get(0).uri)));
        activity.findViewById(R.id.mrl_imageviewr_favorite).performClick();
        assertTrue(db.getFavourites().isEmpty());

        activity.findViewById(R.id.miv_imageviewr_info).performClick();
        DialogFragment info = lastDialog(activity);
        assertTrue(info instanceof InformationDialog);
        assertEquals("ggv_a.mp4", ((TextView) info.getDialog().findViewById(R.id.tv_name)).getText().toString());
        info.getDialog().findViewById(R.id.btn_ok).performClick();

        activity.findViewById(R.id.mrl_imageviewr_delete).performClick();
        lastDialog(activity).getDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(new File(album, "ggv_a.mp4").exists());
        // After deleting the current video the pager holds only the remaining one.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.list_pager)).getAdapter().getCount());
        closeViewer();
        // The row list is read after the viewer closes, when only Trip2's video and ggv_b remain.
        assertEquals(Arrays.asList(video(other, "ggv_x.mp4"), video(album, "ggv_b.mp4")), DeviceMedia.paths(VIDEOS));
    }

    /** More and slideshow are hidden (GONE) for videos by the screen itself; their handlers are clicked directly. */
    @Test
    public void moreMenuOpensInSetsAsAndRenamesAndSlideshowStartsAtTheCurrentVideo() {
        openViewer(1);
        chooseInMoreMenu(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        chooseInMoreMenu(1);
        // Set-as goes through a chooser, so the ACTION_ATTACH_DATA intent is the one wrapped in
        // EXTRA_INTENT.
        Intent setAs = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("video/mp4", setAs.getType());

        activity.findViewById(R.id.mrl_imageviewr_set_as).performClick();
        Intent slideshow = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), slideshow.getComponent().getClassName());
        // The slideshow gets every video of the album in grid order, plus the index of the one on
        // screen.
        assertEquals(Arrays.asList(video(album, "ggv_a.mp4"), video(album, "ggv_b.mp4")), slideshow.getStringArrayListExtra("RandomPaths"));
        assertEquals(1, slideshow.getIntExtra("currentPosition", -1));

        chooseInMoreMenu(2);
        DialogFragment rename = lastDialog(activity);
        // The rename box starts with the name minus its extension, and the extension is added back
        // on rename, giving ggv_renamed.mp4.
        assertEquals("ggv_b", ((EditText) rename.getDialog().findViewById(R.id.editText)).getText().toString());
        ((EditText) rename.getDialog().findViewById(R.id.editText)).setText("ggv_renamed");
        rename.getDialog().findViewById(R.id.btn_rename).performClick();
        idle();
        closeViewer();
        assertFalse(new File(album, "ggv_b.mp4").exists());
        String renamed = video(album, "ggv_renamed.mp4");
        assertTrue(new File(renamed).exists());
        assertTrue(DeviceMedia.paths(VIDEOS).contains(renamed) && !DeviceMedia.paths(VIDEOS).contains(video(album, "ggv_b.mp4")));
        // Renaming a video must leave the image table holding only the Pics image.
        assertEquals(Collections.singletonList(video(dir, "Pics/p.png")), DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void backClosesAPasteTabLeftOpen() {
        select(0);
        chooseAction(0);
        // Closing the share tab leaves the copy's paste tab still open.
        activity.findViewById(R.id.lv_share_iv_selection_close).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.lv_paste_tab).getVisibility());
        // Back closes the paste tab instead of finishing the screen.
        assertFalse(activity.isFinishing());
    }
}
