/*
 * Runs the vault screens under Robolectric against a scanned media folder. It covers creating,
 * unlocking, recovering, changing and disabling the PIN, hiding media from the photo and video
 * pickers, and the hidden grid's pager, share, delete and unhide actions, plus the image viewer.
 * Each test builds activities with Robolectric and hands their results back with receiveResult. It
 * then checks files on disk, the media store paths DeviceMedia reports, and the default
 * SharedPreferences. tearDown deletes every file whose name contains "Vlt8", so every file a test
 * creates carries that marker.
 */
package photo.galleryphotovault.gallerz.Vault;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.DeviceMedia;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.Vault.Vault_Gallery.Vault_SelectImages;
import photo.galleryphotovault.gallerz.Vault.Vault_Gallery.Vault_SelectVideos;

import static app.DeviceMedia.VAULT;
import static app.DeviceMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vault as Settings starts it: PIN screens, security question, hiding, the hidden grid and its actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class VaultTest {
    Application app;
    SharedPreferences prefs;
    /**
     * Folder from DeviceMedia.install; files added here with DeviceMedia.add are the media the
     * pickers and album list show.
     */
    File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        dir = DeviceMedia.install("Vault8Test");
        // Runs each AsyncTask's background work inline on the calling thread, so work a click
        // starts is done before the next assertion; gridKeepsItsFilesWhileAReloadListsTheVault
        // swaps this for a queue it runs by hand.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Activities get display-bound contexts, as on a device; the gesture pager reads the display size.
        System.setProperty("robolectric.createActivityContexts", "true");
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the setting from setUp is cleared here to keep it out
        // of other test classes.
        System.clearProperty("robolectric.createActivityContexts");
        // Hidden files, unhidden files at the storage root and new album folders all carry "Vlt8"
        // in their names, so these filters catch what each test leaves behind.
        File[] mine = VAULT.listFiles((d, name) -> name.contains("Vlt8"));
        if (mine != null) DeviceMedia.cleanUp(mine);
        File[] atRoot = DeviceMedia.STORAGE.listFiles((d, name) -> name.contains("Vlt8"));
        if (atRoot != null) DeviceMedia.cleanUp(atRoot);
        DeviceMedia.cleanUp(dir);
    }

    private Vault_Activity openVault() {
        // Drops activity starts left from earlier steps, so the caller's getNextStartedActivity
        // sees only what this vault started.
        shadowOf(app).clearNextStartedActivities();
        Vault_Activity vault = Robolectric.buildActivity(Vault_Activity.class, new Intent(app, Vault_Activity.class)).setup().get();
        idle();
        return vault;
    }

    private static Vault_CustomPinActivity pinScreen(Intent intent) {
        return Robolectric.buildActivity(Vault_CustomPinActivity.class, intent).setup().get();
    }

    private static void press(Activity pin, String keys) {
        // Each character is the tag of one keypad view, so "12341234" clicks eight keys in order.
        for (char key : keys.toCharArray()) pin.getWindow().getDecorView().findViewWithTag(String.valueOf(key)).performClick();
    }

    /**
     * Fills the security-answer field of the most recent dialog and presses its done button, with
     * idle() on both sides so the dialog exists before and its effects land after.
     */
    private static void submit(String answer) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.get_security_key)).setText(answer);
        dialog.findViewById(R.id.done).performClick();
        idle();
    }

    /** The first open's PIN setup as the vault starts it, with its security question answered. */
    private void createPinOnFirstOpen(String pin, String answer) {
        Vault_Activity vault = openVault();
        ShadowActivity.IntentForResult create = shadowOf(vault).getNextStartedActivityForResult();
        Vault_CustomPinActivity screen = pinScreen(create.intent);
        // The PIN is typed twice, entry then confirmation; the first test shows the screen
        // finishes only after the second run.
        press(screen, pin + pin);
        // Robolectric doesn't route a finished activity's result to its caller, so it is handed
        // back by hand; that is what brings up the security-question dialog.
        shadowOf(vault).receiveResult(create.intent, shadowOf(screen).getResultCode(), null);
        submit(answer);
    }

    private static void choose(Vault_Activity vault, int item) {
        vault.findViewById(R.id.iv_option_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item listener is called directly instead of clicking inside the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void firstOpenCreatesPinAndSecurityQuestionThenLaterOpensAskThePin() {
        Vault_Activity vault = openVault();
        ShadowActivity.IntentForResult create = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(Vault_CustomPinActivity.class.getName(), create.intent.getComponent().getClassName());
        // A first open starts the PIN screen with type 0 for a result under request code 11; later
        // opens start it with type 4 and no result.
        assertEquals(0, create.intent.getIntExtra("type", -1));
        assertEquals(11, create.requestCode);
        Vault_CustomPinActivity screen = pinScreen(create.intent);
        press(screen, "1234");
        assertFalse(screen.isFinishing());
        press(screen, "1234");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Only after this result does the vault ask the security question; the answer is stored as
        // "password" and "recovery_set" turns true.
        shadowOf(vault).receiveResult(create.intent, Activity.RESULT_OK, null);
        submit("Rex");
        assertTrue(prefs.getBoolean("recovery_set", false));
        assertEquals("Rex", prefs.getString("password", null));

        Intent unlock = shadowOf(openVault()).getNextStartedActivity();
        assertEquals(4, unlock.getIntExtra("type", -1));
        screen = pinScreen(unlock);
        press(screen, "9999");
        assertFalse(screen.isFinishing());
        // A wrong PIN leaves the screen open and toasts "Fail"; the right one then finishes it.
        assertEquals("Fail", ShadowToast.getTextOfLatestToast());
        press(screen, "1234");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backingOutOfPinSetupSetsNoPinAndTheNextOpenAsksToCreateOne() {
        Vault_Activity vault = openVault();
        ShadowActivity.IntentForResult create = shadowOf(vault).getNextStartedActivityForResult();
        Vault_CustomPinActivity screen = pinScreen(create.intent);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        shadowOf(vault).receiveResult(create.intent, shadowOf(screen).getResultCode(), null);
        idle();
        // No "firstTime" entry is written after backing out, so the next open takes the first-open
        // path again.
        assertFalse(prefs.contains("firstTime"));

        ShadowActivity.IntentForResult again = shadowOf(openVault()).getNextStartedActivityForResult();
        assertTrue(again != null && again.intent.getIntExtra("type", -1) == 0 && again.requestCode == 11);
    }

    @Test
    public void forgotPinShowsTheStoredQuestionAndOnlyTheRightAnswerDropsThePin() {
        createPinOnFirstOpen("1234", "Rex");
        // The stored index picks which question the forgot dialog shows; index 2 gives the movie
        // question checked below.
        prefs.edit().putInt("SecurityIndex", 2).apply();
        Vault_CustomPinActivity screen = pinScreen(shadowOf(openVault()).getNextStartedActivity());
        screen.getWindow().getDecorView().findViewWithTag("forgot").performClick();
        idle();
        assertEquals("Whats your favorite movie ?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString());

        // A wrong answer keeps "PASSCODE" and the PIN screen; only "Rex", the answer set at
        // creation, removes it.
        submit("Max");
        assertTrue(prefs.contains("PASSCODE"));
        assertFalse(screen.isFinishing());

        submit("Rex");
        assertFalse(prefs.contains("PASSCODE"));
        assertTrue(screen.isFinishing());
        assertEquals(Vault_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // With "PASSCODE" gone, opening the vault starts no PIN screen.
        assertNull(shadowOf(openVault()).getNextStartedActivity());
    }

    @Test
    public void menuCreatesChangesAndDisablesThePin() {
        Vault_Activity vault = openVault();
        // Discards the create request a first open starts on its own, so the next one read is the
        // menu's.
        shadowOf(vault).getNextStartedActivityForResult();
        vault.findViewById(R.id.iv_option_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // With no PIN, only create is enabled; after a PIN exists, create is disabled and change
        // is offered.
        assertTrue(menu.getMenu().findItem(R.id.create_password).isEnabled());
        assertFalse(menu.getMenu().findItem(R.id.change_password).isEnabled());
        choose(vault, R.id.create_password);
        ShadowActivity.IntentForResult create = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(0, create.intent.getIntExtra("type", -1));
        assertEquals(11, create.requestCode);
        // This result is never handed back, yet the menu below already counts the PIN.
        press(pinScreen(create.intent), "12341234");

        vault.findViewById(R.id.iv_option_menu).performClick();
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.create_password).isEnabled());
        choose(vault, R.id.change_password);
        Intent change = shadowOf(vault).getNextStartedActivity();
        assertEquals(2, change.getIntExtra("type", -1));
        Vault_CustomPinActivity screen = pinScreen(change);
        // Change mode takes the old PIN and then the new one twice: 1234, 5678, 5678.
        press(screen, "123456785678");
        assertTrue(screen.isFinishing());
        // An unlock screen built directly proves the new PIN 5678 is the one now checked.
        Intent unlock = new Intent(app, Vault_CustomPinActivity.class).putExtra("type", 4);
        screen = pinScreen(unlock);
        press(screen, "5678");
        assertTrue(screen.isFinishing());

        choose(vault, R.id.disable_password);
        assertFalse(prefs.contains("PASSCODE"));
        assertNull(shadowOf(openVault()).getNextStartedActivity());
    }

    /** The vault with its PIN turned off, as after "Disable Password". */
    private Vault_Activity openUnlockedVault() {
        // "pinEnable" false skips the PIN screen on open, so the grid is usable at once.
        prefs.edit().putBoolean("pinEnable", false).apply();
        return openVault();
    }

    private static java.util.List<String> hidden(Vault_Activity vault) {
        java.util.List<String> paths = new java.util.ArrayList<>();
        // Each entry is "type:path"; these tests use type 1 for photos and 2 for videos.
        for (Vault_Activity.PhotoItem item : vault.photoItems) paths.add(item.type + ":" + item.path);
        return paths;
    }

    /** Picks the given paths in a picker's grid and hides them; returns the picker. */
    private static Activity hide(Class<? extends Activity> picker, Intent intent, File... files) {
        Activity screen = Robolectric.buildActivity(picker, intent).setup().get();
        idle();
        GridView grid = screen.findViewById(R.id.grid);
        for (File file : files) {
            // The adapter holds plain paths, so a file's position comes from its path string.
            int position = ((ArrayAdapter<String>) grid.getAdapter()).getPosition(file.getPath());
            // Scrolls the position into view so a child view exists for it; the child index is the
            // position less the first visible one.
            grid.setSelection(position);
            idle();
            grid.getChildAt(position - grid.getFirstVisiblePosition()).performClick();
        }
        screen.findViewById(R.id.tv_hidden_unhidden).performClick();
        idle();
        return screen;
    }

    @Test
    public void addPhotosAndVideosHidesThePickedMediaAndTheVaultListsThem() throws Exception {
        // Each file is added with its own value; kept is never picked and must stay listed in the
        // media store.
        File a = new File(dir, "Vlt8_a.png"), b = new File(dir, "Vlt8_b.png"), kept = new File(dir, "Vlt8_kept.png");
        File clip = new File(dir, "Vlt8_clip.mp4");
        DeviceMedia.add(a, 3000);
        DeviceMedia.add(b, 2000);
        DeviceMedia.add(kept, 1000);
        DeviceMedia.add(clip, 1000);
        Vault_Activity vault = openUnlockedVault();

        choose(vault, R.id.add_photos);
        ShadowActivity.IntentForResult add = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(Vault_SelectImages.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(111, add.requestCode);
        Activity picker = hide(Vault_SelectImages.class, add.intent, a, b);
        assertTrue(picker.isFinishing());
        // Hiding moves a photo into the vault under a "G1_" prefix, videos under "G2_", and takes
        // the original out of the media store.
        assertTrue(new File(VAULT, "G1_Vlt8_a.png").isFile());
        assertTrue(new File(VAULT, "G1_Vlt8_b.png").isFile());
        assertFalse(a.exists());
        assertEquals(java.util.Arrays.asList(kept.getPath()), DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        shadowOf(vault).receiveResult(add.intent, shadowOf(picker).getResultCode(), null);
        idle();
        assertTrue(hidden(vault).contains("1:" + new File(VAULT, "G1_Vlt8_a.png").getPath()));

        choose(vault, R.id.add_videos);
        add = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(Vault_SelectVideos.class.getName(), add.intent.getComponent().getClassName());
        picker = hide(Vault_SelectVideos.class, add.intent, clip);
        assertTrue(new File(VAULT, "G2_Vlt8_clip.mp4").isFile());
        assertFalse(clip.exists());
        assertTrue(DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
        shadowOf(vault).receiveResult(add.intent, shadowOf(picker).getResultCode(), null);
        idle();
        assertTrue(hidden(vault).contains("2:" + new File(VAULT, "G2_Vlt8_clip.mp4").getPath()));
    }

    @Test
    public void hidingFilesOfOneNameKeepsEachAndAFileThatCannotMoveKeepsItsPlace() throws Exception {
        // Two folders each hold a file of the same name, so both copies must survive the move.
        File[] photos = {new File(dir, "A/Vlt8_same.png"), new File(dir, "B/Vlt8_same.png")};
        File[] videos = {new File(dir, "A/Vlt8_same.mp4"), new File(dir, "B/Vlt8_same.mp4")};
        for (File file : new File[]{photos[0], photos[1], videos[0], videos[1]}) DeviceMedia.add(file, 1000);
        hide(Vault_SelectImages.class, new Intent(app, Vault_SelectImages.class), photos);
        hide(Vault_SelectVideos.class, new Intent(app, Vault_SelectVideos.class), videos[0]);
        hide(Vault_SelectVideos.class, new Intent(app, Vault_SelectVideos.class), videos[1]);
        // Two photos plus two videos give four vault files with "Vlt8_same" in their names, none
        // overwritten.
        assertEquals(4, VAULT.listFiles((d, name) -> name.contains("Vlt8_same")).length);

        // A name at the file system's 255-character limit can't take the vault's prefix, so the move fails.
        String longest = "Vlt8_" + "n".repeat(246);
        File photo = new File(dir, longest + ".png"), video = new File(dir, longest + ".mp4");
        DeviceMedia.add(photo, 1000);
        DeviceMedia.add(video, 1000);
        hide(Vault_SelectImages.class, new Intent(app, Vault_SelectImages.class), photo);
        hide(Vault_SelectVideos.class, new Intent(app, Vault_SelectVideos.class), video);
        // The failed move leaves both files where they were and still listed in the media store.
        assertTrue(photo.isFile() && video.isFile());
        assertEquals(java.util.Arrays.asList(photo.getPath()), DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(java.util.Arrays.asList(video.getPath()), DeviceMedia.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void pickersListEachMediaRowOnceAfterTheStoreChanges() throws Exception {
        DeviceMedia.add(new File(dir, "Vlt8_r1.png"), 2000);
        DeviceMedia.add(new File(dir, "Vlt8_r1.mp4"), 2000);
        Activity photos = Robolectric.buildActivity(Vault_SelectImages.class).setup().get();
        Activity videos = Robolectric.buildActivity(Vault_SelectVideos.class).setup().get();
        idle();
        DeviceMedia.add(new File(dir, "Vlt8_r2.png"), 1000);
        DeviceMedia.add(new File(dir, "Vlt8_r2.mp4"), 1000);
        idle();
        // The second add changes the store while both pickers are open; each grid must show 2
        // rows, not the first row repeated.
        assertEquals(2, ((GridView) photos.findViewById(R.id.grid)).getAdapter().getCount());
        assertEquals(2, ((GridView) videos.findViewById(R.id.grid)).getAdapter().getCount());
    }

    /** A file already in the vault under a name of this test's own. */
    private static File inVault(String name) throws Exception {
        File file = new File(VAULT, name);
        // The vault folder may not exist yet in a fresh test, so it is created before the empty
        // file is written.
        VAULT.mkdirs();
        new java.io.FileOutputStream(file).close();
        return file;
    }

    /** The grid cell's photo of a hidden file, scrolled into view. */
    private static View cell(Vault_Activity vault, File file) {
        int position = hidden(vault).indexOf((file.getName().startsWith("G1_") ? "1:" : "2:") + file.getPath());
        // RecyclerView only binds holders near the screen, so the position is scrolled to before
        // its holder is looked up.
        vault.gridView.scrollToPosition(position);
        idle();
        return ((Vault_Activity.PhotoGridAdapter.PhotoHolder) vault.gridView.findViewHolderForLayoutPosition(position)).photoView;
    }

    /** The dialog the screen showed last (the app shows its dialogs under the tag ""). */
    private static android.app.Fragment lastDialog(Activity activity) {
        return activity.getFragmentManager().findFragmentByTag("");
    }

    @Test
    public void gridTapOpensThePagerAndLongPressOpensTheShareDialog() throws Exception {
        // The video has no "G1_" prefix, so cell looks it up as type 2.
        File photo = inVault("G1_Vlt8_grid.png"), video = inVault("Vlt8_grid.mp4");
        Vault_Activity vault = openUnlockedVault();
        assertEquals(View.VISIBLE, vault.gridView.getVisibility());

        cell(vault, photo).performClick();
        idle();
        // The pager opens on the same index the tapped file has in photoItems.
        assertEquals(hidden(vault).indexOf("1:" + photo.getPath()), vault.listPager.getCurrentItem());
        assertEquals(View.VISIBLE, vault.bottomBarSecondary.getVisibility());

        cell(vault, photo).performLongClick();
        idle();
        assertTrue(lastDialog(vault) instanceof dialogs.ImageShareDialog);
        cell(vault, video).performLongClick();
        idle();
        assertTrue(lastDialog(vault) instanceof dialogs.VideoShareDialog);
    }

    /** Back from the add screen, the grid keeps showing its files until the reload's background listing is done. */
    @Test
    public void gridKeepsItsFilesWhileAReloadListsTheVault() throws Exception {
        File a = inVault("G1_Vlt8_r1.png"), b = inVault("G1_Vlt8_r2.png");
        Vault_Activity vault = openUnlockedVault();
        View photo = cell(vault, a);
        java.util.List<Runnable> background = new java.util.ArrayList<>();
        // Background work is queued rather than run, so the reload the cancelled result starts
        // can't finish yet.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        choose(vault, R.id.add_photos);
        ShadowActivity.IntentForResult add = shadowOf(vault).getNextStartedActivityForResult();
        shadowOf(vault).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        // The cell fetched before the reload still answers a long press, showing the grid kept its
        // items meanwhile.
        photo.performLongClick();
        idle();
        assertTrue(lastDialog(vault) instanceof dialogs.ImageShareDialog);

        // Running the queued work completes the reload, after which both files are still listed.
        background.forEach(Runnable::run);
        idle();
        assertTrue(hidden(vault).containsAll(java.util.Arrays.asList("1:" + a.getPath(), "1:" + b.getPath())));
    }

    private static void select(Vault_Activity vault, File... files) {
        vault.selectText.performClick();
        for (File file : files) cell(vault, file).performClick();
    }

    @Test
    public void selectedFilesAreSharedThroughTheFileProviderOrDeleted() throws Exception {
        File a = inVault("G1_Vlt8_s1.png"), b = inVault("Vlt8_s2.mp4"), kept = inVault("G1_Vlt8_s3.png");
        Vault_Activity vault = openUnlockedVault();
        // selectText switches the grid into selection mode; each cell tap after that selects a
        // file.
        select(vault, a, b);
        vault.shareButton.performClick();
        Intent share = shadowOf(vault).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        java.util.List<android.net.Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The URIs follow selection order and point into the vault folder through the app's
        // FileProvider authority.
        assertEquals(java.util.Arrays.asList(
                "content://photo.galleryphotovault.gallerz.provider/external_files/.photo.galleryphotovault.gallerz/.Photos/G1_Vlt8_s1.png",
                "content://photo.galleryphotovault.gallerz.provider/external_files/.photo.galleryphotovault.gallerz/.Photos/Vlt8_s2.mp4"),
                java.util.Arrays.asList(uris.get(0).toString(), uris.get(1).toString()));

        // Delete removes only the selected files from disk and from the grid; kept stays in both.
        vault.deleteButton.performClick();
        idle();
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(kept.exists());
        assertFalse(hidden(vault).contains("1:" + a.getPath()));
        assertTrue(hidden(vault).contains("1:" + kept.getPath()));
    }

    @Test
    public void selectedFilesAreUnhiddenIntoAnAlbumOrANewFolderAndScanned() throws Exception {
        File photo = new File(dir, "Vlt8_album.png");
        DeviceMedia.add(photo, 1000);
        File a = inVault("G1_Vlt8_u1.png"), b = inVault("G1_Vlt8_u2.png");
        Vault_Activity vault = openUnlockedVault();
        select(vault, a);
        vault.unhideButton.performClick();
        idle();
        assertEquals(View.VISIBLE, vault.pasteTab.getVisibility());
        RecyclerView albums = vault.pasteGridView;
        // Album 0 is the test folder, the only one holding media; tapping its image picks it as
        // the target.
        albums.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.squareImageView_width).performClick();
        vault.pasteDoneText.performClick();
        idle();
        assertFalse(a.exists());
        // The file keeps its vault name, "G1_" prefix included, and is scanned into the media
        // store.
        assertTrue(new File(dir, "G1_Vlt8_u1.png").isFile());
        assertTrue(DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(new File(dir, "G1_Vlt8_u1.png").getPath()));
        assertEquals(View.GONE, vault.pasteTab.getVisibility());

        // The folder name contains "Vlt8", so tearDown's cleanup at the storage root removes it.
        File folder = new File(DeviceMedia.STORAGE, "Vlt8New");
        select(vault, b);
        vault.unhideButton.performClick();
        // The new-album card opens a name dialog; confirming it creates the folder under storage
        // and moves the file there.
        vault.newAlbumCard.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(folder.getName());
        dialog.findViewById(R.id.btn_rename).performClick();
        idle();
        assertFalse(b.exists());
        assertTrue(new File(folder, "G1_Vlt8_u2.png").isFile());
        assertTrue(DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(new File(folder, "G1_Vlt8_u2.png").getPath()));
    }

    @Test
    public void albumListIsRebuiltWhenOnlyTheImagesLoaderDeliversAgain() throws Exception {
        DeviceMedia.add(new File(dir, "Vlt8_p1.png"), 2000);
        inVault("G1_Vlt8_l.png");
        Vault_Activity vault = openUnlockedVault();
        vault.unhideButton.performClick();
        idle();
        DeviceMedia.add(new File(dir, "Vlt8_p2.png"), 1000);
        // Loader 5600 is the one re-triggered here; only it delivers again.
        vault.getLoaderManager().getLoader(5600).onContentChanged();
        idle();
        TextView count = vault.pasteGridView.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.tvcount_images);
        // The album's count must show 2 items, the old photo plus the new, not 1 from a stale
        // list.
        assertEquals("2 items", count.getText().toString());
    }

    private Vault_ImageViewr viewer(File... files) {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        for (File file : files) paths.add(file.getPath());
        // The viewer gets the paths under "HideImages" and starts at position 1, the last of two
        // files.
        Intent intent = new Intent(app, Vault_ImageViewr.class).putStringArrayListExtra("HideImages", paths).putExtra("position", 1);
        Vault_ImageViewr viewer = Robolectric.buildActivity(Vault_ImageViewr.class, intent).setup().get();
        idle();
        assertEquals(files.length, viewer.pager.getAdapter().getCount());
        assertEquals(1, viewer.pager.getCurrentItem());
        return viewer;
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Each action on the last of two pages leaves the viewer on the page it shows, so the next action takes that one. */
    @Test
    public void viewerPagesTheGivenFilesAndUnhidesOrDeletesTheCurrentOne() throws Exception {
        File a = inVault("G1_Vlt8_v1.png"), b = inVault("G1_Vlt8_v2.png");
        Vault_ImageViewr viewer = viewer(a, b);
        // Delete removes the current file b and leaves one page, so the unhide below acts on a.
        tap(viewer, R.id.mrl_imageviewr_delete);
        assertFalse(b.exists());
        assertEquals(1, viewer.pager.getAdapter().getCount());
        tap(viewer, R.id.mrl_imageviewr_unhide);
        // Unhide moves the file to the storage root under the same name and scans it in.
        File out = new File(DeviceMedia.STORAGE, a.getName());
        assertFalse(a.exists());
        assertTrue(out.isFile());
        assertTrue(DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(out.getPath()));
        // Once the last page is gone the viewer finishes.
        assertTrue(viewer.isFinishing());

        File c = inVault("G1_Vlt8_v3.png"), d = inVault("G1_Vlt8_v4.png");
        viewer = viewer(c, d);
        // Here unhide comes first, on d at position 1; the following delete then takes c.
        tap(viewer, R.id.mrl_imageviewr_unhide);
        assertTrue(new File(DeviceMedia.STORAGE, d.getName()).isFile());
        tap(viewer, R.id.mrl_imageviewr_delete);
        assertFalse(c.exists());
        assertTrue(viewer.isFinishing());
    }
}
