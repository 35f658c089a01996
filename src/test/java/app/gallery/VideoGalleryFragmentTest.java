/*
 * Drives the Videos tab of the photos section through Robolectric. It covers the grid of every
 * video, the full-screen viewer with its play, favourite, info and delete controls, select mode,
 * and the share tab's copy, move, delete, hide and send actions. setUp installs three videos in
 * two subfolders plus one photo, makes background tasks run inline, opens the photos section and
 * tab 2, and keeps the fragment's root view and grid for the helpers. The helpers chain: select
 * enters select mode and taps cells, chooseAction opens the share tab and picks a row, and
 * intoNewAlbum adds the new-album dialog on top. tearDown also deletes files that this class hid
 * into the vault.
 */
package app.gallery;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.DeviceMedia;
import devlight.io.library.ntb.NavigationTabBar;
import dialogs.InformationDialog;
import dialogs.VideoShareDialog;
import favourites.Favourite;
import favourites.FavouriteDatabase;
import photo.galleryphotovault.gallerz.Extera.ContentUriHelper;
import photo.galleryphotovault.gallerz.MainActivity;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.VideoView.JCVideoPlayerStandard;

import static app.DeviceMedia.VAULT;
import static app.DeviceMedia.idle;
import static app.DeviceMedia.lastDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photos section's Videos tab: grid, viewer, selection and its share tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class VideoGalleryFragmentTest {
    /**
     * Shorthand for the video rows that the assertions read through DeviceMedia.paths.
     */
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * clips holds vgf_a and vgf_b, and other holds vgf_c. The vgf_ prefix is what tearDown uses to
     * find this class's files in the vault.
     */
    private File dir, clips, other, created;
    private MainActivity activity;
    private View root;
    private RecyclerView grid;
    @Rule
    public TemporaryFolder outside = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        dir = DeviceMedia.install("VideoGalleryFragmentTest");
        created = new File(DeviceMedia.STORAGE, "VideoGalleryFragmentTestNew");
        clips = new File(dir, "Clips");
        other = new File(dir, "Other");
        DeviceMedia.add(new File(clips, "vgf_a.mp4"), 3000);
        DeviceMedia.add(new File(clips, "vgf_b.mp4"), 2000);
        DeviceMedia.add(new File(other, "vgf_c.mp4"), 1000);
        // The photo must not appear in this grid, so the grid holds exactly the three videos.
        DeviceMedia.add(new File(dir, "Pics/p.png"), 4000);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The viewer's gesture views ask their activity for its display, as on a device.
        System.setProperty("robolectric.createActivityContexts", "true");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Without this tap, tab index 2 would show the video albums of the memories section
        // instead of this tab.
        activity.findViewById(R.id.rl_photos_bottom).performClick();
        idle();
        ((NavigationTabBar) activity.findViewById(R.id.ntb)).setModelIndex(2, true);
        idle();
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.lv_continer);
        assertTrue(fragment instanceof VideoGalleryFragment);
        root = fragment.getView();
        grid = root.findViewById(R.id.gridview);
    }

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared to keep it out of later tests.
        System.clearProperty("robolectric.createActivityContexts");
        // Hidden files are renamed into the vault with a G2_ prefix, so they sit outside dir and
        // need their own cleanup. File.listFiles gives null when the vault is not a directory,
        // hence the check below.
        File[] hidden = VAULT.listFiles((d, name) -> name.startsWith("G2_") && name.contains("vgf_"));
        DeviceMedia.cleanUp(dir, created);
        if (hidden != null) DeviceMedia.cleanUp(hidden);
    }

    private View cell(RecyclerView list, int position, int id) {
        // findViewHolderForLayoutPosition looks only at laid-out items, so the position must be on
        // screen when a helper is called.
        return list.findViewHolderForLayoutPosition(position).itemView.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The viewer's play button, a child of the screen's root (the grid's cells have their own play icons). */
    private View playButton() {
        // The loop has no end bound and relies on the play button being a direct child of root. It
        // skips the cells' own play icons because those sit deeper, inside the grid.
        for (int i = 0; ; i++) if (((ViewGroup) root).getChildAt(i).getId() == R.id.ivVideoPlay) return ((ViewGroup) root).getChildAt(i);
    }

    private void openViewer(int position) {
        cell(grid, position, R.id.ivPhoto).performClick();
        // Advances the looper clock by two seconds, so the viewer's delayed steps have run before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void gridTapOpensTheViewerPlayOpensAPlayerLongPressPlaysInTheShareDialog() {
        assertEquals(3, grid.getAdapter().getItemCount());
        openViewer(1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.list_pager).getVisibility());
        // The status reads the position plus one over the total: cell 1 of three videos shows 2/3.
        assertEquals("2/3", text(R.id.mtv_imageviewr_current_status));

        // Play hands the current video to another app with a generic video type rather than
        // playing it in place.
        playButton().performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getData().getPath().endsWith("Clips/vgf_b.mp4"));

        // A long press opens the share dialog, whose player starts the pressed video at once. The
        // player's first child is the VideoView that the shadow inspects.
        cell(grid, 2, R.id.ivPhoto).performLongClick();
        DialogFragment dialog = lastDialog(activity);
        assertTrue(dialog instanceof VideoShareDialog);
        JCVideoPlayerStandard player = dialog.getDialog().findViewById(R.id.custom_videoplayer_standard);
        ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        assertEquals(new File(other, "vgf_c.mp4").getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** Select mode, then a tap on each given grid cell. */
    private void select(int... positions) {
        // tv_select turns on select mode, in which each cell tap selects that video.
        root.findViewById(R.id.tv_select).performClick();
        idle();
        for (int p : positions) cell(grid, p, R.id.ivPhoto).performClick();
    }

    /** The share tab's row of the given action (0 copy, 1 move, 2 delete, 3 hide). */
    private void chooseAction(int row) {
        // iv_share opens the share tab, whose option list holds the actions in the row order noted
        // above.
        root.findViewById(R.id.iv_share).performClick();
        idle();
        cell(root.findViewById(R.id.recycleview_optionmenu), row, R.id.lv_row).performClick();
        idle();
    }

    /** Takes a share-tab action (0 copy, 1 move) into a new album named like created. */
    private void intoNewAlbum(int action) {
        chooseAction(action);
        // newAlbumCreate opens the name dialog, so the copy or move targets the folder named after
        // created.
        root.findViewById(R.id.newAlbumCreate).performClick();
        DialogFragment dialog = lastDialog(activity);
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText(created.getName());
        dialog.getDialog().findViewById(R.id.btn_rename).performClick();
        idle();
    }

    private List<Favourite> favourites() {
        // Each call opens its own handle and reads the current list, so a check after the second
        // favourite tap sees the removal.
        FavouriteDatabase db = new FavouriteDatabase(activity);
        db.open();
        return db.getFavourites();
    }

    private String video(File folder, String name) {
        return new File(folder, name).getPath();
    }

    @Test
    public void deletesTheSelectedVideos() {
        select(0, 2);
        // Cells 0 and 2 are vgf_a and vgf_c, and the count label reflects both picks.
        assertEquals("2 Video Selected", text(R.id.tv_count));
        root.findViewById(R.id.iv_delete).performClick();
        lastDialog(activity).getDialog().findViewById(R.id.btn_delete).performClick();
        idle();

        assertFalse(new File(clips, "vgf_a.mp4").exists() || new File(other, "vgf_c.mp4").exists());
        assertEquals(Collections.singletonList(video(clips, "vgf_b.mp4")), DeviceMedia.paths(VIDEOS));
        // The bottom bar is hidden once the delete is done.
        assertEquals(View.GONE, root.findViewById(R.id.lv_bottom).getVisibility());
    }

    @Test
    public void shareTabDeletesTheSelectedVideosAndTheirRows() {
        select(1);
        // Row 2 is delete, and its confirmation is fetched through lastDialog just as the one from
        // iv_delete is.
        chooseAction(2);
        lastDialog(activity).getDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(new File(clips, "vgf_b.mp4").exists());
        assertEquals(Arrays.asList(video(clips, "vgf_a.mp4"), video(other, "vgf_c.mp4")), DeviceMedia.paths(VIDEOS));
    }

    @Test
    public void sharesTheSelectedVideosToTheChosenApp() {
        select(1);
        root.findViewById(R.id.iv_share).performClick();
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.lv_share_tab).getVisibility());
        assertEquals("1 Объектов выбрано", text(R.id.lv_share_tv_count));
        // The first icon of the share menu sends the selection to one fixed app package.
        cell(root.findViewById(R.id.recycleview_sharemenu), 0, R.id.app_icon).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The stream extra holds content URIs. ContentUriHelper maps the first one back to its
        // file path so it can be compared with vgf_b.
        Uri uri = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals(video(clips, "vgf_b.mp4"), ContentUriHelper.getPath(activity.getContentResolver(), uri));
        assertEquals(View.GONE, root.findViewById(R.id.lv_share_tab).getVisibility());
    }

    @Test
    public void copiesIntoAnExistingAlbum() {
        select(0);
        chooseAction(0);
        // Copy opens the paste tab, a grid of target albums.
        assertEquals(View.VISIBLE, root.findViewById(R.id.lv_paste_tab).getVisibility());
        RecyclerView albums = root.findViewById(R.id.pastegridview);
        // Cell 2 of the paste grid is Other. A tap on its square image picks it, and the done
        // button runs the copy.
        assertEquals("Other", ((TextView) cell(albums, 2, R.id.tv_directory_name)).getText().toString());
        cell(albums, 2, R.id.squareImageView_width).performClick();
        root.findViewById(R.id.lv_paste_iv_selection_done).performClick();
        idle();

        // A copy leaves the source in place, and both files get rows.
        assertTrue(new File(clips, "vgf_a.mp4").exists() && new File(other, "vgf_a.mp4").exists());
        assertTrue(DeviceMedia.paths(VIDEOS).containsAll(Arrays.asList(video(clips, "vgf_a.mp4"), video(other, "vgf_a.mp4"))));
        assertEquals(View.GONE, root.findViewById(R.id.lv_paste_tab).getVisibility());
    }

    @Test
    public void movesIntoANewAlbum() {
        select(2);
        intoNewAlbum(1);

        // A move removes the source and its row and adds a row for the new path.
        assertFalse(new File(other, "vgf_c.mp4").exists());
        assertTrue(new File(created, "vgf_c.mp4").exists());
        List<String> rows = DeviceMedia.paths(VIDEOS);
        assertTrue(rows.contains(video(created, "vgf_c.mp4")) && !rows.contains(video(other, "vgf_c.mp4")));
    }

    @Test
    public void aHideOrMoveThatCannotRenameKeepsTheVideoAndItsRow() throws Exception {
        // A video outside /storage/emulated/0 is not hidden.
        File outsider = new File(outside.getRoot(), "vgf_out.mp4");
        DeviceMedia.add(outsider, 4000);
        idle();
        // The hide runs once the outside video is in the grid, and the outside video must stay on
        // disk with its row.
        select(0);
        chooseAction(3);
        assertTrue(outsider.exists() && DeviceMedia.paths(VIDEOS).contains(outsider.getPath()));

        // A new album whose name is taken by a file cannot be made.
        assertTrue(created.createNewFile());
        // The selection is made anew. The assertions expect vgf_a at cell 1 now that four videos
        // are listed, and the move must leave it in place because created is a plain file.
        select(1);
        intoNewAlbum(1);
        File a = new File(clips, "vgf_a.mp4");
        assertTrue(a.exists() && DeviceMedia.paths(VIDEOS).contains(a.getPath()));
        assertNotEquals("Items Move Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hidesIntoTheVaultFolder() {
        select(1);
        chooseAction(3);

        // The hidden name is G2_, then a run of digits, then the original name, and exactly one
        // such file must exist for vgf_b.
        File[] hidden = VAULT.listFiles((d, name) -> name.matches("G2_\\d+vgf_b\\.mp4"));
        assertEquals(1, hidden.length);
        assertFalse(new File(clips, "vgf_b.mp4").exists());
        // Both the source file and its row are gone.
        assertFalse(DeviceMedia.paths(VIDEOS).contains(video(clips, "vgf_b.mp4")));
    }

    @Test
    public void viewerTogglesFavouriteShowsInfoAndDeletesTheCurrentVideo() {
        openViewer(0);
        // One tap makes the current video the single favourite, and the second tap below removes
        // it again.
        root.findViewById(R.id.mrl_imageviewr_favorite).performClick();
        List<Favourite> favourites = favourites();
        assertEquals(1, favourites.size());
        assertEquals("2", favourites.get(0).type);
        assertEquals(video(clips, "vgf_a.mp4"), ContentUriHelper.getPath(activity.getContentResolver(), Uri.parse(favourites.get(0).uri)));
        root.findViewById(R.id.mrl_imageviewr_favorite).performClick();
        assertTrue(favourites().isEmpty());

        root.findViewById(R.id.miv_imageviewr_info).performClick();
        DialogFragment info = lastDialog(activity);
        assertTrue(info instanceof InformationDialog);
        assertEquals("vgf_a.mp4", ((TextView) info.getDialog().findViewById(R.id.tv_name)).getText().toString());
        // btn_ok closes the info dialog first, so lastDialog then finds the delete confirmation.
        info.getDialog().findViewById(R.id.btn_ok).performClick();

        root.findViewById(R.id.mrl_imageviewr_delete).performClick();
        lastDialog(activity).getDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(new File(clips, "vgf_a.mp4").exists());
        // The pager drops the deleted video and keeps two pages.
        assertEquals(2, ((ViewPager) root.findViewById(R.id.list_pager)).getAdapter().getCount());
        root.findViewById(R.id.miv_imageviewr_back).performClick();
        // Back closes the viewer, and the two-second idle lets its delayed steps finish before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only vgf_b and vgf_c keep rows, in grid order.
        assertEquals(Arrays.asList(video(clips, "vgf_b.mp4"), video(other, "vgf_c.mp4")), DeviceMedia.paths(VIDEOS));
    }

    @Test
    public void backClosesAPasteTabLeftOpen() {
        select(0);
        chooseAction(0);
        // The selection bar's close button is tapped while the paste tab stays open.
        root.findViewById(R.id.lv_share_iv_selection_close).performClick();
        activity.onBackPressed();
        // The back press closes the paste tab and is consumed there, so the activity does not
        // finish.
        assertEquals(View.GONE, root.findViewById(R.id.lv_paste_tab).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
