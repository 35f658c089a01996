/*
 * Drives a photo grid screen under Robolectric, with DeviceMedia standing in for the media
 * provider, and checks what each user action leaves behind: files on disk, image rows, started
 * intents and screen state. setUp writes three dated photos into the test's own folder and one
 * into a sibling album, then calls the subclass's start() and drains the main looper; tearDown
 * deletes those folders and any vault copies. Tests act only through view ids and small helpers
 * (click, tap, share, option, more). Each helper ends by idling the looper, so posted work and
 * scanner callbacks have run before anything is asserted. Subclasses set activity and shown and
 * supply the selection label.
 */
package app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import favourites.FavouriteDatabase;
import photo.galleryphotovault.gallerz.Activity.SlideShowActivity;
import photo.galleryphotovault.gallerz.R;

import static app.DeviceMedia.VAULT;
import static app.DeviceMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of a photo grid screen (GalleryGridActivityPhotos, AllPhotosFragment): the grid, its viewer, the share tab
 * and the paste tab. A subclass starts the screen as the app starts it, over photos in its own folder.
 */
public abstract class PhotoGridJobs {
    /**
     * The images table of DeviceMedia; rows() reads its _data column, ordered newest first by
     * datetaken.
     */
    static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * dir holds this class's photos, other is a sibling album holding otherPhoto, and created is
     * the album name a move test types; all are named after the test class so subclasses never
     * share files.
     */
    protected File dir, other, created;
    protected File newest, middle, oldest, otherPhoto;
    /**
     * Row Uris returned by DeviceMedia.add; tests compare them with the Uris in share, wallpaper
     * and edit intents and use them as favourite keys.
     */
    Uri newestUri, middleUri;
    protected Activity activity;
    /** Grid positions 0, 1, 2 are newest, middle, oldest; otherPhoto (another album) comes last when shown. */
    protected List<String> shown;

    /** Starts the screen; sets activity and shown. */
    protected abstract void start() throws Exception;

    /** The grid's count label for n selected photos. */
    protected abstract String selectedLabel(int n);

    /**
     * The steps run in a fixed order: AsyncTasks made inline, permissions granted, files and rows
     * in place, and only then start(), so the screen's first load sees all four photos.
     */
    @Before
    public void setUp() throws Exception {
        // GestureImageView asks the activity for its display, which Robolectric gives only to activity contexts.
        System.setProperty("robolectric.createActivityContexts", "true");
        // Runs each AsyncTask's background work synchronously on the calling thread; whatever it
        // posts back to the main looper is then delivered by idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Grants both storage permissions before the screen exists, so it takes its normal load
        // path instead of requesting them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // For a subclass named Foo this gives Foo/FooOld.png, Foo/FooNew.png, Foo/FooMid.png and
        // FooOther/FooNew.png.
        String name = getClass().getSimpleName();
        dir = DeviceMedia.install(name);
        other = new File(DeviceMedia.STORAGE, name + "Other");
        created = new File(DeviceMedia.STORAGE, name + "New");
        // install already emptied dir; this clears the two sibling folders if an earlier run left
        // them behind.
        DeviceMedia.cleanUp(other, created);
        oldest = new File(dir, name + "Old.png");
        newest = new File(dir, name + "New.png");
        middle = new File(dir, name + "Mid.png");
        // Same file name as newest but in another album, so pasting newest there must pick a
        // unique name.
        otherPhoto = new File(other, newest.getName());
        // The datetaken values 3000 > 2000 > 1000 > 500 put the rows in the order newest, middle,
        // oldest, otherPhoto; they are added out of that order, so the grid's order must come from
        // the date and not from insertion.
        DeviceMedia.add(oldest, 1000);
        newestUri = DeviceMedia.add(newest, 3000);
        middleUri = DeviceMedia.add(middle, 2000);
        DeviceMedia.add(otherPhoto, 500);
        start();
        // Runs what the screen posted while starting, so the grid is filled before a test acts.
        idle();
    }

    @After
    public void tearDown() {
        // Cleared so the setting does not carry over to other test classes in the same JVM.
        System.clearProperty("robolectric.createActivityContexts");
        // Vault copies made by the hide test start with G1_ and end with newest's name; listFiles
        // gives null when the vault folder does not exist, hence the empty-array fallback.
        File[] hidden = VAULT.listFiles((d, name) -> name.startsWith("G1_") && name.endsWith(newest.getName()));
        DeviceMedia.cleanUp(hidden == null ? new File[0] : hidden);
        DeviceMedia.cleanUp(dir, other, created);
    }

    protected void click(int id) throws Exception {
        // Every helper idles afterwards so that handlers, dialogs and scanner callbacks queued by
        // the click have run before the caller asserts.
        activity.findViewById(id).performClick();
        idle();
    }

    protected View cell(int list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not bound, and this
        // line then throws; option scrolls each row into view before calling it.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    protected void tap(int list, int position, int id) throws Exception {
        // Clicks a child view of the cell, such as ivPhoto, rather than the cell itself.
        cell(list, position).findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Selects grid cells and opens the share tab on them. */
    protected void share(int... positions) throws Exception {
        // Select mode must be on before taps mark cells; iv_share then opens the share tab on the
        // marked cells.
        click(R.id.tv_select);
        for (int position : positions) tap(R.id.gridview, position, R.id.ivPhoto);
        click(R.id.iv_share);
    }

    protected void option(String title) throws Exception {
        // Scrolls each option row into view and idles so its holder is bound, then clicks the
        // first row whose app_text equals title exactly; the titles the tests pass are the
        // screen's Russian labels.
        RecyclerView options = activity.findViewById(R.id.recycleview_optionmenu);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            options.scrollToPosition(i);
            idle();
            View row = cell(R.id.recycleview_optionmenu, i);
            if (((TextView) row.findViewById(R.id.app_text)).getText().toString().equals(title)) {
                row.performClick();
                idle();
                return;
            }
        }
        // Reached only when no row matched, failing the test and naming the missing title.
        throw new AssertionError("no option " + title);
    }

    protected void openViewer(int position) throws Exception {
        tap(R.id.gridview, position, R.id.ivPhoto);
    }

    Intent chosen() {
        // Consumes the next started activity, requires it to be a chooser and returns the request
        // wrapped in its EXTRA_INTENT; calling it twice reads two successive starts.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    int favouriteIcon() {
        // Compares icons as resource ids by asking the drawable's shadow which resource it was
        // created from.
        return shadowOf(((android.widget.ImageView) activity.findViewById(R.id.iv_isfavorite)).getDrawable()).getCreatedFromResId();
    }

    List<String> rows() {
        return DeviceMedia.paths(IMAGES);
    }

    @Test
    public void gridListsNewestFirstAndTheViewerPagesWithCountAndFavourite() throws Exception {
        assertEquals(shown.size(), ((RecyclerView) activity.findViewById(R.id.gridview)).getAdapter().getItemCount());
        FavouriteDatabase favourites = new FavouriteDatabase(activity);
        favourites.open();
        favourites.addFavourite(middleUri.toString(), "1");

        openViewer(0);
        ViewPager pager = activity.findViewById(R.id.list_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/" + shown.size(), text(R.id.mtv_imageviewr_current_status));
        assertEquals(R.drawable.ic_unfavorite, favouriteIcon());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageviewr_menu_bottom_ly).getVisibility());

        pager.setCurrentItem(1);
        idle();
        assertEquals("2/" + shown.size(), text(R.id.mtv_imageviewr_current_status));
        assertEquals(R.drawable.ic_favorite, favouriteIcon());

        // Back closes the viewer and its bottom menu but leaves the grid activity running.
        activity.onBackPressed();
        idle();
        assertFalse(pager.isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.imageviewr_menu_bottom_ly).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void selectTogglesCancelsAndDeletesTheSelectedPhotos() throws Exception {
        click(R.id.tv_select);
        tap(R.id.gridview, 0, R.id.ivPhoto);
        tap(R.id.gridview, 1, R.id.ivPhoto);
        tap(R.id.gridview, 2, R.id.ivPhoto);
        tap(R.id.gridview, 2, R.id.ivPhoto);
        assertEquals(selectedLabel(2), text(R.id.tv_count));
        click(R.id.tv_cancel);
        assertEquals(View.GONE, cell(R.id.gridview, 0).findViewById(R.id.rememberMeCheckBox).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_select).getVisibility());

        // The second round deletes positions 0 and 2 (newest and oldest) through the confirm
        // dialog; the remaining rows, newest first, are middle and then otherPhoto.
        click(R.id.tv_select);
        tap(R.id.gridview, 0, R.id.ivPhoto);
        tap(R.id.gridview, 2, R.id.ivPhoto);
        click(R.id.iv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(newest.exists());
        assertFalse(oldest.exists());
        assertTrue(middle.exists());
        assertEquals(Arrays.asList(middle.getPath(), otherPhoto.getPath()), rows());
    }

    @Test
    public void sharesTheSelectionToTheChosenApp() throws Exception {
        share(0, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_share_tab).getVisibility());
        assertEquals("2 Объектов выбрано", text(R.id.lv_share_tv_count));
        tap(R.id.recycleview_sharemenu, 0, R.id.app_icon);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Arrays.asList(newestUri, middleUri), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals(View.GONE, activity.findViewById(R.id.lv_share_tab).getVisibility());
    }

    @Test
    public void sharesTheViewedPhoto() throws Exception {
        openViewer(1);
        click(R.id.mrl_imageviewr_share);
        assertEquals("1 Объектов выбрано", text(R.id.lv_share_tv_count));
        tap(R.id.recycleview_sharemenu, 4, R.id.app_icon);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(null, sent.getPackage());
        assertEquals(Arrays.asList(middleUri), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void copiesTheSelectionIntoAnExistingAlbumUnderAUniqueName() throws Exception {
        share(0, 1);
        option("Копировать Объекты");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_paste_tab).getVisibility());
        View album = cell(R.id.pastegridview, 1);
        assertEquals(other.getName(), ((TextView) album.findViewById(R.id.tv_directory_name)).getText().toString());
        album.findViewById(R.id.squareImageView_width).performClick();
        idle();
        click(R.id.lv_paste_iv_selection_done);
        assertTrue(newest.exists());
        assertTrue(new File(other, newest.getName().replace(".png", "(0).png")).exists());
        assertTrue(new File(other, middle.getName()).exists());
        assertTrue(rows().contains(new File(other, newest.getName().replace(".png", "(0).png")).getPath()));
        assertEquals(View.GONE, activity.findViewById(R.id.lv_paste_tab).getVisibility());
    }

    @Test
    public void movesTheSelectionIntoANewAlbum() throws Exception {
        moveIntoNewAlbum(0, 2);
        assertFalse(newest.exists());
        assertFalse(oldest.exists());
        assertTrue(new File(created, newest.getName()).exists());
        assertTrue(new File(created, oldest.getName()).exists());
        List<String> rows = rows();
        assertFalse(rows.contains(newest.getPath()));
        assertTrue(rows.contains(new File(created, oldest.getName()).getPath()));
    }

    @Test
    public void setsASingleSelectedPhotoAsWallpaper() throws Exception {
        share(1);
        option("Установить Как Обои");
        Intent attach = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(middleUri, attach.getData());
    }

    @Test
    public void hidesTheSelectionIntoTheVaultFolder() throws Exception {
        share(0);
        option("Скрыть Объекты");
        assertFalse(newest.exists());
        File[] hidden = VAULT.listFiles((d, name) -> name.startsWith("G1_") && name.endsWith(newest.getName()));
        assertEquals(1, hidden.length);
        assertFalse(rows().contains(newest.getPath()));
        assertFalse(rows().contains(hidden[0].getPath()));
    }

    @Test
    public void viewerTogglesFavouriteShowsInfoAndEdits() throws Exception {
        openViewer(0);
        FavouriteDatabase favourites = new FavouriteDatabase(activity);
        favourites.open();
        click(R.id.mrl_imageviewr_favorite);
        assertTrue(favourites.isFavourite(newestUri.toString()));
        assertEquals(R.drawable.ic_favorite, favouriteIcon());
        click(R.id.mrl_imageviewr_favorite);
        assertFalse(favourites.isFavourite(newestUri.toString()));
        assertEquals(R.drawable.ic_unfavorite, favouriteIcon());

        click(R.id.miv_imageviewr_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(newest.getPath(), ((TextView) info.findViewById(R.id.tv_path)).getText().toString());

        click(R.id.mrl_imageviewr_edit);
        Intent edit = chosen();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(newestUri, edit.getData());
    }

    @Test
    public void viewerDeletesTheCurrentPhoto() throws Exception {
        openViewer(1);
        click(R.id.mrl_imageviewr_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(middle.exists());
        assertEquals(shown.size() - 1, ((ViewPager) activity.findViewById(R.id.list_pager)).getAdapter().getCount());
        activity.onBackPressed();
        idle();
        assertFalse(rows().contains(middle.getPath()));
    }

    @Test
    public void viewerMoreMenuOpensSetsWallpaperRenamesAndEdits() throws Exception {
        openViewer(0);
        more(0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith(newest.getName()));
        more(1);
        Intent attach = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().getPath().endsWith(newest.getName()));
        more(2);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("renamed");
        rename.findViewById(R.id.btn_rename).performClick();
        idle();
        File renamed = new File(dir, "renamed.png");
        assertTrue(renamed.exists());
        assertFalse(newest.exists());
        assertEquals(shown.size(), ((ViewPager) activity.findViewById(R.id.list_pager)).getAdapter().getCount());
        more(3);
        Intent edit = chosen();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(renamed.getPath(), photo.galleryphotovault.gallerz.Extera.ContentUriHelper.getPath(activity.getContentResolver(), edit.getData()));

        // Closed, the grid lists the new name once and the old one no more.
        activity.onBackPressed();
        idle();
        // Position 0 held newest, so its renamed path takes that place; the whole list is
        // compared, so a leftover old path or a duplicate fails.
        List<String> expected = new ArrayList<>(shown);
        expected.set(0, renamed.getPath());
        assertEquals(expected, slideshowPaths());
    }

    @Test
    public void shareTabDeletesTheSelectedPhotosAndTheirRows() throws Exception {
        // Same deletion as the grid's delete button, reached through the share tab's option
        // instead.
        share(0, 2);
        option("Удалить Объекты");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(newest.exists() || oldest.exists());
        assertEquals(Arrays.asList(middle.getPath(), otherPhoto.getPath()), rows());
    }

    @Test
    public void viewerStartsTheSlideshowAtTheCurrentPhoto() throws Exception {
        openViewer(1);
        click(R.id.mrl_imageviewr_set_as);
        Intent slideshow = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals(shown, slideshow.getStringArrayListExtra("RandomPaths"));
        assertEquals(1, slideshow.getIntExtra("currentPosition", -1));
        assertFalse(slideshow.getBooleanExtra("Drawable", true));
        assertFalse(slideshow.getBooleanExtra("Moment_Fragment", true));
    }

    /** The paths that the viewer's slideshow button hands on: the grid's list. */
    List<String> slideshowPaths() throws Exception {
        // Reads the grid's current list from the extras of the slideshow that the viewer starts at
        // position 0.
        openViewer(0);
        click(R.id.mrl_imageviewr_set_as);
        return shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("RandomPaths");
    }

    void more(int item) throws Exception {
        // Opens the viewer's more menu and clicks one list item by index.
        click(R.id.mrl_imageviewr_more);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(item);
        idle();
    }

    /** Selects grid cells and moves them into a new album named like created. */
    protected void moveIntoNewAlbum(int... positions) throws Exception {
        // Opens the new-album dialog from the move option and confirms it with created's name
        // through btn_rename.
        share(positions);
        option("Переместить В Альбом");
        click(R.id.newAlbumCreate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(created.getName());
        dialog.findViewById(R.id.btn_rename).performClick();
        idle();
    }
}
