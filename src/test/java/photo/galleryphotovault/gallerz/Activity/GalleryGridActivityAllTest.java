/*
 * Tests that open GalleryGridActivityAll on one folder holding two images and a video, then drive
 * its grid, selection bar, share tab, paste tab and full-screen viewer through real clicks. After
 * each action, idle lets loaders and posted work finish before assertions read files on disk,
 * media store rows through DeviceMedia.paths and rowOf, or the intents the activity started.
 * AsyncTasks run inline on the calling thread, so file copies, moves, hides and deletes finish
 * inside the click that starts them. A second folder holds one image as a target album, and
 * tearDown removes every folder and the vault files the hide tests create.
 */
package photo.galleryphotovault.gallerz.Activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.DeviceMedia;
import dialogs.ImageShareDialog;
import dialogs.VideoShareDialog;
import favourites.FavouriteDatabase;
import photo.galleryphotovault.gallerz.R;

import static app.DeviceMedia.VAULT;
import static app.DeviceMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One folder's photos and videos (GalleryGridActivityAll, opened as My albums opens it), its tabs and its viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class GalleryGridActivityAllTest {
    /**
     * The values passed to DeviceMedia.add put c at grid position 0, b (the video) at 1 and a at
     * 2, as the tests' cell positions show. dest already holds one image, and newAlbum must not
     * exist when a test starts.
     */
    File dir, dest, newAlbum, a, b, c;
    GalleryGridActivityAll activity;

    @Before
    public void setUp() throws Exception {
        // gesture-views reads the display of the viewer's context, which only an activity context has.
        System.setProperty("robolectric.createActivityContexts", "true");
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so the activity can read and change the media
        // files without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks run synchronously on submit, so background file work is done before
        // performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = DeviceMedia.install("Issue6Grid");
        dest = new File(DeviceMedia.STORAGE, "Issue6GridDest");
        newAlbum = new File(DeviceMedia.STORAGE, "Issue6GridNew");
        // Emptied before use so the target folders hold only what this test puts there.
        DeviceMedia.cleanUp(dest, newAlbum);
        a = new File(dir, "i6a.png");
        b = new File(dir, "i6b.mp4");
        c = new File(dir, "i6c.png");
        DeviceMedia.add(a, 1000);
        DeviceMedia.add(b, 2000);
        DeviceMedia.add(c, 3000);
        // dest's single image makes it an existing album for the paste tab, while the grid itself
        // lists only dir.
        DeviceMedia.add(new File(dest, "i6d.png"), 500);
        // mediatype, directoryname and listdata are the extras that point the activity at one
        // folder; listdata carries the absolute path.
        Intent intent = new Intent(app, GalleryGridActivityAll.class).putExtra("mediatype", 1)
                .putExtra("directoryname", dir.getName()).putExtra("listdata", dir.getAbsolutePath());
        activity = Robolectric.buildActivity(GalleryGridActivityAll.class, intent).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // Cleared so later test classes get the default contexts again.
        System.clearProperty("robolectric.createActivityContexts");
        // Vault copies are named G1_ or G2_, then digits, then the original name; the pattern
        // matches only this class's i6b and i6c files. listFiles returns null when the vault
        // directory is missing, hence the empty array.
        File[] hidden = VAULT.listFiles((d, name) -> name.matches("G[12]_\\d+i6[bc]\\.(png|mp4)"));
        DeviceMedia.cleanUp(hidden == null ? new File[0] : hidden);
        DeviceMedia.cleanUp(dir, dest, newAlbum);
    }

    /**
     * Uses the RecyclerView's laid-out child at this index, which matches the adapter position
     * only while all items are on screen and the grid is not scrolled.
     */
    View cell(int position) {
        return ((RecyclerView) activity.findViewById(R.id.gridview)).getChildAt(position).findViewById(R.id.ivPhoto);
    }

    /**
     * Turns on selection mode through tv_select, then taps each given cell once before letting
     * pending work run.
     */
    void select(int... positions) {
        activity.findViewById(R.id.tv_select).performClick();
        for (int position : positions) cell(position).performClick();
        idle();
    }

    /** Opens the share tab and taps the more-option with this label (null: only opens the tab); returns the labels offered. */
    List<String> moreOption(String label) {
        activity.findViewById(R.id.iv_share).performClick();
        idle();
        List<String> labels = new ArrayList<>();
        ViewGroup options = activity.findViewById(R.id.recycleview_optionmenu);
        View chosen = null;
        // Collects every label, and the row to tap is the matching row's lv_row rather than its
        // label view; when no label matches, nothing is tapped and only the tab is left open.
        for (int i = 0; i < options.getChildCount(); i++) {
            String text = ((TextView) options.getChildAt(i).findViewById(R.id.app_text)).getText().toString();
            labels.add(text);
            if (text.equals(label)) chosen = options.getChildAt(i).findViewById(R.id.lv_row);
        }
        if (chosen != null) chosen.performClick();
        idle();
        return labels;
    }

    void openViewer(int position) {
        cell(position).performClick();
        idle();
    }

    void enterText(String text) {
        // Works on the most recently shown dialog, which must be a name dialog with editText and
        // btn_rename.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.findViewById(R.id.btn_rename).performClick();
        idle();
    }

    void confirmDelete() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle();
    }

    void chooseMore(int index) {
        activity.findViewById(R.id.mrl_imageviewr_more).performClick();
        idle();
        // Taps the entry at this index in the latest alert dialog; the tests use 0 to open, 1 for
        // set as, 2 to rename and 3 to edit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    Intent started() {
        // Returns and removes the next started activity, or null when none is pending.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Chooses the video table for .mp4 and the image table otherwise, looks up the row whose _data
     * equals the file path, and returns the table uri with that _id appended (for _id 5,
     * .../images/media/5); returns null when no row matches.
     */
    static Uri rowOf(File file) {
        Uri table = file.getName().endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[]{"_id"}, "_data = ?", new String[]{file.getPath()}, null)) {
            return cursor.moveToFirst() ? Uri.withAppendedPath(table, cursor.getString(0)) : null;
        }
    }

    /**
     * The image table's paths, in the order DeviceMedia.paths returns them.
     */
    static List<String> images() {
        return DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Test
    public void showsTheFolderNewestFirstAndOpensTheViewerAndAVideo() {
        assertEquals("Issue6Grid", ((TextView) activity.findViewById(R.id.tv_directory)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Only position 1, the video b, shows the play overlay.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, grid.getChildAt(i).findViewById(R.id.ivVideoPlay).getVisibility());
        }

        openViewer(1);
        ViewPager pager = activity.findViewById(R.id.list_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The pager opens on the tapped position, and the status counter is 1-based: index 1 reads
        // "2/3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.mtv_imageviewr_current_status)).getText().toString());
        // The pager's children are the pages it has built; each one whose play button is visible
        // gets tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View play = pager.getChildAt(i).findViewById(R.id.iv_videothumb);
            if (play.getVisibility() == View.VISIBLE) play.performClick();
        }
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        // The view intent carries b's media store row uri, not its file path.
        assertEquals(rowOf(b), intent.getData());
    }

    @Test
    public void longPressOpensTheShareDialogOfItsKind() {
        cell(0).performLongClick();
        idle();
        // Share dialogs are added under the empty tag, so looking up "" finds the current one.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        assertTrue(dialog instanceof ImageShareDialog);
        // Closed before the second long press so only one fragment holds the tag.
        dialog.dismiss();
        idle();
        cell(1).performLongClick();
        idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("") instanceof VideoShareDialog);
    }

    @Test
    public void deletesTheSelectedItemsAndTheirRows() {
        select(0);
        assertEquals("1 Items Selected", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        activity.findViewById(R.id.iv_delete).performClick();
        idle();
        // Position 0 is c, so only c is removed; its image row goes too, leaving a and dest's
        // image in the table.
        confirmDelete();

        assertFalse(c.exists());
        assertTrue(a.exists() && b.exists());
        assertEquals(Arrays.asList(a.getPath(), new File(dest, "i6d.png").getPath()), images());
        // The bottom bar closes once the deletion ends selection mode.
        assertEquals(View.GONE, activity.findViewById(R.id.lv_bottom).getVisibility());
    }

    @Test
    public void sharesTheSelection() {
        select(0, 1);
        List<String> labels = moreOption(null);
        // This two-item selection, which includes the video, is not offered the option that
        // setsOneImageAsWallpaper finds for a single image.
        assertEquals("2 Объектов выбрано", ((TextView) activity.findViewById(R.id.lv_share_tv_count)).getText().toString());
        assertFalse(labels.contains("Установить Как Обои"));

        ((ViewGroup) activity.findViewById(R.id.recycleview_sharemenu)).getChildAt(4).findViewById(R.id.app_icon).performClick();
        // The fifth share-menu entry sends both items with no target package; the streams are the
        // row uris in selection order, c then b.
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertNull(intent.getPackage());
        assertEquals(Arrays.asList(rowOf(c), rowOf(b)), intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The share tab closes after sending.
        assertEquals(View.GONE, activity.findViewById(R.id.lv_share_tab).getVisibility());
    }

    @Test
    public void copiesToAnExistingAlbum() {
        select(0);
        moreOption("Копировать Объекты");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_paste_tab).getVisibility());
        ViewGroup albums = activity.findViewById(R.id.pastegridview);
        // Taps only the album whose name matches dest and leaves the other albums unselected.
        for (int i = 0; i < albums.getChildCount(); i++) {
            View album = albums.getChildAt(i);
            if (((TextView) album.findViewById(R.id.tv_directory_name)).getText().toString().equals(dest.getName())) {
                album.findViewById(R.id.squareImageView_width).performClick();
            }
        }
        // Confirming the paste copies c into dest; the original stays and the copy gets its own
        // image row.
        activity.findViewById(R.id.lv_paste_iv_selection_done).performClick();
        idle();

        assertTrue(c.exists());
        assertTrue(new File(dest, "i6c.png").exists());
        assertTrue(images().contains(new File(dest, "i6c.png").getPath()));
        assertEquals(View.GONE, activity.findViewById(R.id.lv_paste_tab).getVisibility());
    }

    @Test
    public void movesToANewAlbum() {
        select(0, 1);
        moreOption("Переместить В Альбом");
        // newAlbumCreate opens a name dialog; entering the name creates that folder and moves both
        // selected items into it.
        activity.findViewById(R.id.newAlbumCreate).performClick();
        idle();
        enterText(newAlbum.getName());

        assertFalse(c.exists() || b.exists());
        assertTrue(new File(newAlbum, "i6c.png").exists() && new File(newAlbum, "i6b.mp4").exists());
        assertTrue(images().contains(new File(newAlbum, "i6c.png").getPath()));
        assertFalse(images().contains(c.getPath()));
        // The video table then holds only the moved b.
        assertEquals(Arrays.asList(new File(newAlbum, "i6b.mp4").getPath()), DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void moveAndHideThatCannotRenameKeepTheItemAndItsRow() throws Exception {
        // A new album named like a file that already exists: nothing can be moved into it.
        newAlbum.createNewFile();
        select(0);
        moreOption("Переместить В Альбом");
        activity.findViewById(R.id.newAlbumCreate).performClick();
        idle();
        enterText(newAlbum.getName());
        // The move fails without a message: c stays in place with its row, and no toast is shown.
        assertTrue(c.exists() && images().contains(c.getPath()));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A folder on removable storage: hide moves only files under /storage/emulated/0.
        File card = new File(System.getProperty("java.io.tmpdir"), "Issue6GridCard");
        File e = new File(card, "i6e.png"), f = new File(card, "i6f.mp4");
        DeviceMedia.add(e, 4000);
        DeviceMedia.add(f, 4500);
        // A second activity opens on the card folder; activity now points at it, so select and
        // moreOption act on its grid, while dir, a, b and c are still those from setUp.
        activity = Robolectric.buildActivity(GalleryGridActivityAll.class, new Intent(activity, GalleryGridActivityAll.class)
                .putExtra("mediatype", 1).putExtra("directoryname", card.getName()).putExtra("listdata", card.getPath())).setup().get();
        idle();
        select(0, 1);
        moreOption("Скрыть Объекты");
        assertTrue(e.exists() && images().contains(e.getPath()));
        assertTrue(f.exists() && DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).contains(f.getPath()));
        // Removed here because tearDown only cleans the folders it knows about.
        DeviceMedia.cleanUp(card);
    }

    @Test
    public void setsOneImageAsWallpaper() {
        select(0);
        moreOption("Установить Как Обои");
        // Wallpaper goes through a chooser that wraps ACTION_ATTACH_DATA on c's row uri.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, intent.getAction());
        assertEquals(rowOf(c), intent.getData());
    }

    @Test
    public void hidesIntoTheVaultFolder() {
        select(0, 1);
        moreOption("Скрыть Объекты");

        // Both files leave the folder and their media rows, and the vault gets one file for each.
        assertFalse(c.exists() || b.exists());
        String[] hidden = VAULT.list((d, name) -> name.matches("G[12]_\\d+i6[bc]\\.(png|mp4)"));
        // Sorting puts the G1_ image before the G2_ video, whatever order the listing returns.
        Arrays.sort(hidden);
        assertEquals(2, hidden.length);
        assertTrue(hidden[0].startsWith("G1_") && hidden[0].endsWith("i6c.png"));
        assertTrue(hidden[1].startsWith("G2_") && hidden[1].endsWith("i6b.mp4"));
        assertFalse(images().contains(c.getPath()));
        assertFalse(DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).contains(b.getPath()));
    }

    @Test
    public void viewerTogglesFavourite() {
        openViewer(0);
        // A separate database handle reads what the viewer's favourite button wrote.
        FavouriteDatabase favourites = new FavouriteDatabase(RuntimeEnvironment.getApplication());
        favourites.open();
        activity.findViewById(R.id.mrl_imageviewr_favorite).performClick();
        // The favourite is keyed by c's media row uri string, and a second tap removes it again.
        assertTrue(favourites.isFavourite(rowOf(c).toString()));
        activity.findViewById(R.id.mrl_imageviewr_favorite).performClick();
        assertFalse(favourites.isFavourite(rowOf(c).toString()));
    }

    @Test
    public void viewerShowsInfo() {
        openViewer(0);
        // The info dialog describes the item being viewed, c at position 0.
        activity.findViewById(R.id.miv_imageviewr_info).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("i6c.png", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(c.getPath(), ((TextView) dialog.findViewById(R.id.tv_path)).getText().toString());
    }

    @Test
    public void viewerDeleteSelectsTheViewedItem() {
        openViewer(1);
        // In the viewer, delete only puts the viewed item b into the selection; removing it still
        // needs iv_delete and the confirmation.
        activity.findViewById(R.id.mrl_imageviewr_delete).performClick();
        idle();
        assertEquals("1 Items Selected", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        activity.findViewById(R.id.iv_delete).performClick();
        idle();
        confirmDelete();

        assertFalse(b.exists());
        assertTrue(a.exists() && c.exists());
    }

    @Test
    public void viewerSlideshowStartsAtTheViewedItem() {
        openViewer(1);
        // This button starts SlideShowActivity with every path in grid order and the viewed index
        // 1.
        activity.findViewById(R.id.mrl_imageviewr_set_as).performClick();
        Intent intent = started();
        assertEquals(SlideShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), intent.getStringArrayListExtra("RandomPaths"));
        assertEquals(1, intent.getIntExtra("currentPosition", -1));
    }

    @Test
    public void viewerMoreMenuOpensInSetsAsAndEdits() {
        openViewer(0);
        chooseMore(0);
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        assertTrue(open.getData().toString().startsWith("content://photo.galleryphotovault.gallerz.provider/"));

        chooseMore(1);
        Intent setAs = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Set as uses the exact image type, not a wildcard.
        assertEquals("image/png", setAs.getType());

        // Edit targets c's media row uri, the same one the edit button uses.
        chooseMore(3);
        Intent edit = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(rowOf(c), edit.getData());
    }

    @Test
    public void viewerEditButtonStartsTheEditorChooserWithThePhoto() {
        openViewer(0);
        activity.findViewById(R.id.mrl_imageviewr_edit).performClick();
        Intent edit = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(rowOf(c), edit.getData());
    }

    @Test
    public void viewerRenameKeepsAWorkingContentUri() {
        openViewer(0);
        chooseMore(2);
        // The rename dialog is prefilled with the name without its extension.
        assertEquals("i6c", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).getText().toString());
        // The extension is kept, so "i6renamed" becomes i6renamed.png in the same folder.
        enterText("i6renamed");
        File renamed = new File(dir, "i6renamed.png");
        assertTrue(renamed.exists());
        assertFalse(c.exists());

        // The edit intent's uri must now resolve to a row whose _data is the new path, so the
        // content uri still works after the rename.
        chooseMore(3);
        Uri uri = ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(renamed.getPath(), cursor.getString(0));
        }
        // Closing the viewer rescans the old and new paths; the grid lists the new name once and the old one no more.
        activity.onBackPressed();
        // Moves the main looper clock on two seconds so work that was posted or delayed after the
        // viewer closed gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(images().contains(c.getPath()));
        // slideshowPaths reopens the viewer, so it reports the grid's list: the renamed file
        // first, then b and a.
        assertEquals(Arrays.asList(renamed.getPath(), b.getPath(), a.getPath()), slideshowPaths());
    }

    /** The paths that the viewer's slideshow button hands on: the grid's list. */
    List<String> slideshowPaths() {
        // Opens position 0 and returns the slideshow intent's paths; it relies on no other started
        // activity being pending.
        openViewer(0);
        activity.findViewById(R.id.mrl_imageviewr_set_as).performClick();
        return started().getStringArrayListExtra("RandomPaths");
    }

    @Test
    public void hidingAfterTheViewerClosedDropsThePhotosFromTheGrid() {
        // The viewer is opened and closed first, and its close work is let run, before positions 0
        // and 2 (c and a) are hidden; only b is left in the grid.
        openViewer(0);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        select(0, 2);
        moreOption("Скрыть Объекты");
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.gridview)).getAdapter().getItemCount());
    }

    @Test
    public void shareTabDeletesTheSelectedItemsAndTheirRows() {
        select(0, 1);
        // The share tab's delete option also asks for confirmation before deleting.
        moreOption("Удалить Объекты");
        confirmDelete();
        assertFalse(c.exists() || b.exists());
        assertEquals(Arrays.asList(a.getPath(), new File(dest, "i6d.png").getPath()), images());
        // The video table ends up empty, since b was its only row.
        assertEquals(Arrays.asList(), DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void reloadWhileTheViewerIsOpenKeepsTheList() {
        openViewer(1);
        // Makes loader 11103 reload while the pager is up; afterwards the grid adapter and the
        // pager adapter must both still have three items.
        activity.getLoaderManager().getLoader(11103).onContentChanged();
        idle();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.gridview)).getAdapter().getItemCount());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.list_pager)).getAdapter().getCount());
    }

    @Test
    public void bannerAsksTheAdsStandInAndStaysHidden() {
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        // The banner container stays hidden even though its first child is an ad view.
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The viewer still works with the banner present: the last cell shows "3/3".
        openViewer(2);
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.mtv_imageviewr_current_status)).getText().toString());
    }
}
