/*
 * Robolectric tests for the app's dialog fragments. Each test shows a dialog over a freshly set-up
 * MainActivity, drives its views by clicking or typing, and then checks the listener calls,
 * started intents, preferences or text that result. A media folder is installed through
 * DeviceMedia before each test and removed after it, so the file-based dialogs have real files to
 * read and share. The show, click and rotate helpers each let the main looper run after acting, so
 * posted work has finished before any assertion. Listener callbacks are logged as strings in calls
 * and compared as one joined list.
 */
package dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.DeviceMedia;
import photo.galleryphotovault.gallerz.MainActivity;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.VideoView.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class DialogsTest {
    /**
     * Kept so rotate can recreate the activity; activity is read from it again afterwards because
     * recreation replaces the instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File dir;
    /**
     * Ordered log of listener callbacks. JUnit builds a new test instance per method, so each test
     * starts with an empty list; assertions compare its toString form, e.g. "[delete true, cancel
     * true]".
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Created before the activity is built; tearDown hands the same folder to
        // DeviceMedia.cleanUp.
        dir = DeviceMedia.install("DialogsTestFolder");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs whatever the launch posted to the main looper so the activity is settled before any
        // dialog goes on top.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops activities started during launch, so later getNextStartedActivity calls see only
        // the intents the dialogs fire.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        DeviceMedia.cleanUp(dir);
    }

    /**
     * Attaches args only when given, shows the fragment under the empty tag, then forces the
     * pending transaction and drains the looper. Without executePendingTransactions the fragment
     * may not have built its dialog yet, and getDialog could return null.
     */
    private Dialog show(DialogFragment fragment, Bundle args) {
        if (args != null) fragment.setArguments(args);
        fragment.show(activity.getFragmentManager(), "");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    /**
     * One-entry Bundle, e.g. args("filename", "holiday") gives the rename dialog its starting
     * text.
     */
    private static Bundle args(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Clicks the view with this id inside the dialog, then drains the looper so work posted by the
     * click has run; an id missing from the dialog makes findViewById return null and the click
     * throw.
     */
    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the screen while the dialogs show and returns the dialog fragments the new activity holds. */
    private List<DialogFragment> rotate() {
        // Recreation destroys and rebuilds MainActivity as a configuration change does; the new
        // instance must be read from the controller, since the old reference points at the
        // destroyed activity.
        controller.recreate();
        activity = controller.get();
        // Lets the rebuilt activity settle before its fragments are listed.
        DeviceMedia.idle();
        return dialogs();
    }

    /**
     * Keeps only the DialogFragments among the fragment manager's fragments, in the manager's
     * order.
     */
    private List<DialogFragment> dialogs() {
        List<DialogFragment> dialogs = new ArrayList<>();
        for (Fragment f : activity.getFragmentManager().getFragments()) if (f instanceof DialogFragment) dialogs.add((DialogFragment) f);
        return dialogs;
    }

    @Test
    public void deleteAndCancelReachTheListener() {
        // Each callback records whether the dialog is still showing, so the expected "true" shows
        // that neither button closes the dialog before calling the listener.
        Dialog dialog = show(new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
            public void onDelete(View view, Dialog d) { calls.add("delete " + (d.isShowing())); }
            public void onCancel(View view, Dialog d) { calls.add("cancel " + (d.isShowing())); }
        }), null);
        click(dialog, R.id.btn_delete);
        click(dialog, R.id.btn_cancle);
        assertEquals("[delete true, cancel true]", calls.toString());
    }

    @Test
    public void rotationClosesTheDialogsWhoseListenerIsGone() {
        // One of each listener-taking dialog; RenameDialog and UpdateDialog also get the arguments
        // their views read.
        show(new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
            public void onDelete(View view, Dialog d) { }
            public void onCancel(View view, Dialog d) { }
        }), null);
        show(new NewFolderDialog((view, d, name) -> { }), null);
        show(new RenameDialog((view, d, name) -> { }), args("filename", "holiday"));
        show(new ForgetPasswordDialog((view, d, field) -> { }), null);
        show(new SecurityQuestionDialog((view, d, result, questionId) -> { }), null);
        show(new UpdateDialog(new UpdateDialog.UpdateListener() {
            public void onCancel(Dialog d) { }
            public void onDontShow(Dialog d) { }
            public void onUpdate(Dialog d) { }
        }), args("message", "Faster albums"));
        // All six are attached before the turn, so the empty list after rotate shows each was
        // closed by recreation rather than never shown.
        assertEquals(6, dialogs().size());
        assertTrue(rotate().isEmpty());
    }

    @Test
    public void rotationKeepsTheFileOfTheInformationAndShareDialogs() throws Exception {
        // Both files are registered through DeviceMedia before any dialog that reads them opens.
        File photo = new File(dir, "turn.jpg");
        File video = new File(dir, "turn.mp4");
        DeviceMedia.add(photo, 1000L);
        DeviceMedia.add(video, 1000L);
        // After rotate the single restored fragment's dialog must still show this file's name, so
        // the path has to survive recreation.
        show(new InformationDialog(null, photo.getPath()), null);
        assertEquals("turn.jpg", ((TextView) rotate().get(0).getDialog().findViewById(R.id.tv_name)).getText().toString());
        // Dismissed so the next rotate returns only the share dialog, which the code reads at
        // index 0.
        DeviceMedia.lastDialog(activity).dismiss();
        show(new ImageShareDialog(null, photo.getPath()), null);
        assertSharesToEachTarget(rotate().get(0).getDialog(), photo, "image/*");
        DeviceMedia.lastDialog(activity).dismiss();
        show(new VideoShareDialog(null, video.getPath()), null);
        assertSharesToEachTarget(rotate().get(0).getDialog(), video, "video/*");
    }

    @Test
    public void exitNoLeavesTheApp() {
        Dialog dialog = show(new ExitDialog(), null);
        click(dialog, R.id.iv_no);
        // Tapping no both closes the dialog and finishes the activity.
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitYesStoresRateDialogAndOpensTheStorePage() {
        Dialog dialog = show(new ExitDialog(), null);
        click(dialog, R.id.iv_yes);
        // Yes writes true under rate_dialog in the activity's private preferences (mode 0); with
        // nothing written, the default false would fail this check.
        assertTrue(activity.getPreferences(0).getBoolean("rate_dialog", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The view intent's data is the app's store page, built from its package name.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=photo.galleryphotovault.gallerz", store.getDataString());
        assertFalse(dialog.isShowing());
        // Unlike no, yes leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void renameShowsTheFilenameRefusesAnEmptyNameAndPassesTheNewOne() {
        Dialog dialog = show(new RenameDialog(new RenameDialog.RenameListener() {
            public void onRename(View view, Dialog d, String result) { calls.add(result); }
        }), args("filename", "holiday"));
        EditText name = dialog.findViewById(R.id.editText);
        View rename = dialog.findViewById(R.id.btn_rename);
        // The filename argument prefills the field.
        assertEquals("holiday", name.getText().toString());
        // The rename button follows the text: emptying the field disables it and "trip" enables it
        // again.
        name.setText("");
        assertFalse(rename.isEnabled());
        name.setText("trip");
        assertTrue(rename.isEnabled());
        click(dialog, R.id.btn_rename);
        assertEquals("[trip]", calls.toString());
        // A successful rename passes "trip" to the listener and then closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newFolderRefusesAnEmptyNameAndPassesTheName() {
        Dialog dialog = show(new NewFolderDialog(new NewFolderDialog.RenameListener() {
            public void onRename(View view, Dialog d, String name) { calls.add(name); }
        }), null);
        EditText name = dialog.findViewById(R.id.editText);
        // Unlike rename, the new-folder button is clicked on an empty name; the click sets an
        // error on the field, skips the listener and leaves the dialog open.
        click(dialog, R.id.btn_rename);
        assertEquals("Enter Folder Name", name.getError().toString());
        assertTrue(calls.isEmpty());
        assertTrue(dialog.isShowing());
        name.setText("Trips");
        click(dialog, R.id.btn_rename);
        assertEquals("[Trips]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateShowsTheMessageAndReportsLaterSkipAndUpdate() {
        UpdateDialog update = new UpdateDialog(new UpdateDialog.UpdateListener() {
            public void onCancel(Dialog d) { calls.add("later"); }
            public void onDontShow(Dialog d) { calls.add("skip"); }
            public void onUpdate(Dialog d) { calls.add("update"); }
        });
        // Called before show so it applies to the dialog that show creates; the three later clicks
        // each reach the listener once, in click order, giving "[later, skip, update]".
        update.setCancelable(false);
        Dialog dialog = show(update, args("message", "Faster albums"));
        // The message argument is what tv_subtext shows.
        assertEquals("Faster albums", ((TextView) dialog.findViewById(R.id.tv_subtext)).getText().toString());
        click(dialog, R.id.tv_cancel);
        click(dialog, R.id.tv_dontshow);
        click(dialog, R.id.tv_update);
        assertEquals("[later, skip, update]", calls.toString());
    }

    @Test
    public void informationShowsNameSizeWithItsUnitAndDateOfAFile() throws Exception {
        File small = new File(dir, "small.jpg");
        File big = new File(dir, "big.mp4");
        // Sizes chosen to fall in different units: 3000 bytes for the small file and 5 MiB plus 7
        // bytes for the big one.
        try (RandomAccessFile f = new RandomAccessFile(small, "rw")) { f.setLength(3000); }
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) { f.setLength(5L * 1024 * 1024 + 7); }
        // A fixed modification time makes the date text predictable.
        small.setLastModified(1_600_000_000_000L);

        Dialog dialog = show(new InformationDialog(null, small.getPath()), null);
        assertEquals("small.jpg", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(small.getAbsolutePath(), ((TextView) dialog.findViewById(R.id.tv_path)).getText().toString());
        // 3000 bytes shows as "2kb": 3000 / 1024 is about 2.93, and the fraction is dropped rather
        // than rounded up.
        assertEquals("2kb", ((TextView) dialog.findViewById(R.id.tv_size)).getText().toString());
        // The expected text is formatted with the same pattern in the JVM's default zone, so the
        // comparison does not depend on the zone the test runs in.
        assertEquals(new SimpleDateFormat("d MMM yyyy,HH:mm").format(new Date(1_600_000_000_000L)),
                ((TextView) dialog.findViewById(R.id.tv_date)).getText().toString());
        click(dialog, R.id.btn_ok);
        assertFalse(dialog.isShowing());

        dialog = show(new InformationDialog(null, big.getPath()), null);
        // 5 * 1024 * 1024 + 7 bytes shows as "5mb": the 7 extra bytes are lost to the same
        // whole-unit division.
        assertEquals("5mb", ((TextView) dialog.findViewById(R.id.tv_size)).getText().toString());
    }

    /** Clicks the four share targets and checks each intent: ACTION_SEND of the file's provider uri, to the package. */
    private void assertSharesToEachTarget(Dialog dialog, File file, String type) {
        // targets and packages are parallel arrays: the generic share button leaves the package
        // unset (null), and each of the other three names one app package.
        int[] targets = {R.id.lv_share, R.id.lv_whatsapp, R.id.lv_facebook, R.id.lv_instagram};
        String[] packages = {null, "com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        for (int i = 0; i < targets.length; i++) {
            click(dialog, targets[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees the intent
            // started by its own click.
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(type, share.getType());
            assertEquals(packages[i], share.getPackage());
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a content uri from the app's file provider, not a file uri, and it
            // must carry the read grant for the receiving app to open it.
            assertEquals("photo.galleryphotovault.gallerz.provider", stream.getAuthority());
            assertTrue(stream.getPath().endsWith("/DialogsTestFolder/" + file.getName()));
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // Nothing is left after the four intents are taken, so no click started more than one
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void imageShareShowsThePreviewAndSharesToEachTarget() throws Exception {
        File photo = new File(dir, "share.jpg");
        DeviceMedia.add(photo, 1000L);
        Dialog dialog = show(new ImageShareDialog(null, photo.getPath()), null);
        // The image preview must actually be on screen, not just present in the layout.
        assertTrue(dialog.findViewById(R.id.iv_image).isShown());
        assertSharesToEachTarget(dialog, photo, "image/*");
    }

    @Test
    public void videoShareShowsThePreviewAndSharesToEachTarget() throws Exception {
        File video = new File(dir, "share.mp4");
        DeviceMedia.add(video, 1000L);
        Dialog dialog = show(new VideoShareDialog(null, video.getPath()), null);
        JCVideoPlayerStandard player = dialog.findViewById(R.id.custom_videoplayer_standard);
        // The player's first child is cast to the platform VideoView, whose shadow records the
        // path and playback state set on it.
        ShadowVideoView videoView = shadowOf((VideoView) player.getChildAt(0));
        assertEquals(video.getPath(), videoView.getVideoPath());
        // START means start was called on the video view when the dialog opened.
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        assertSharesToEachTarget(dialog, video, "video/*");
    }

    @Test
    public void securityQuestionRefusesAnEmptyAnswerAndPassesQuestionAndAnswerOfThreeOrMoreCharacters() {
        Dialog dialog = show(new SecurityQuestionDialog(new SecurityQuestionDialog.SecurityListener() {
            public void onSubmit(View view, Dialog d, String result, int questionId) { calls.add(result + " " + questionId); }
        }), null);
        ((Spinner) dialog.findViewById(R.id.nice_spinner)).setSelection(2);
        // The spinner is already at position 2, which the listener must later report as
        // questionId.
        EditText answer = dialog.findViewById(R.id.get_security_key);
        View done = dialog.findViewById(R.id.done);
        // Done starts disabled, stays so for the two-character "ab", and "Rex" with three
        // characters enables it.
        assertFalse(done.isEnabled());
        answer.setText("ab");
        assertFalse(done.isEnabled());
        answer.setText("Rex");
        assertTrue(done.isEnabled());
        click(dialog, R.id.done);
        // The listener gets the answer followed by the selected spinner position.
        assertEquals("[Rex 2]", calls.toString());
    }

    @Test
    public void forgetPasswordShowsTheStoredQuestionRefusesAnEmptyAnswerAndReturnsTheAnswer() {
        // commit writes synchronously, so the index is stored before the dialog reads it; index 3
        // must give the dream-job question.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("SecurityIndex", 3).commit();
        Dialog dialog = show(new ForgetPasswordDialog(new ForgetPasswordDialog.ForgetPasswordListener() {
            public void onDone(View view, Dialog d, EditText field) { calls.add(field.getText().toString()); }
        }), null);
        assertEquals("Whats your dream job ?", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());
        EditText answer = dialog.findViewById(R.id.get_security_key);
        // The done button is looked up again each time, but it follows the same rule as in the
        // security question dialog: disabled when empty and for "ab".
        assertFalse(dialog.findViewById(R.id.done).isEnabled());
        answer.setText("ab");
        assertFalse(dialog.findViewById(R.id.done).isEnabled());
        answer.setText("pilot");
        click(dialog, R.id.done);
        assertEquals("[pilot]", calls.toString());
        // Cancel only closes the dialog; calls still holds just the answer passed on done.
        click(dialog, R.id.cancel);
        assertFalse(dialog.isShowing());
    }
}
