/*
 * Runs MainActivity's update check against an UpdateServer that serves a temp JSON file on a free
 * loopback port. ApiClient.baseUrl points at that server before each test and is cleared after.
 * serve rewrites the reply, so one test can change it between starts. start rebuilds MainActivity
 * and polls the main looper until InitApplication.updateInfo is set, so the reply's callback has
 * run before any assertion. The reply's status picks the outcome: 1, or 2 with a version above 8,
 * finishes main and opens Notification1Activity, and 3 shows a dialog whose skip choice lasts
 * until a newer version_code. An old version, an empty update list or an unreachable server change
 * nothing.
 */
package photo.galleryphotovault.gallerz;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import api.ApiClient;
import photo.galleryphotovault.gallerz.Activity.Notification1Activity;
import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity.checkForUpdate against the stand-in update server on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static final String URL = "https://example.org/gallery";
    private File json;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        json = File.createTempFile("update", ".json");
        // Port 0 lets the server take any free port, which getPort then reports.
        server = UpdateServer.start(json, 0);
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop();
        json.delete();
        // baseUrl is static, so it is cleared to keep later tests off this server.
        ApiClient.baseUrl = null;
    }

    private void serve(String document) throws Exception {
        Files.write(json.toPath(), document.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(int status, int version) throws Exception {
        // serve(1, 5) writes one update entry with message "Version 5 is out", status 1, url URL
        // and version_code 5.
        serve("{\"update\":[{\"message\":\"Version " + version + " is out\",\"status\":" + status
                + ",\"url\":\"" + URL + "\",\"version_code\":" + version + "}]}");
    }

    /**
     * Starts MainActivity as the launcher does and runs the update check's reply on the main looper: a read
     * document sets InitApplication.updateInfo; a server that is down gets the whole wait.
     */
    private MainActivity start() throws InterruptedException {
        // Clearing it first makes the loop wait for this start's reply, not one left from an
        // earlier start.
        InitApplication.updateInfo = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop waits at most 300 × 10 ms, about three seconds. Sleeping gives the network
        // thread time and idling delivers its callback. When the server is down, updateInfo stays
        // null and the loop runs all 300 rounds.
        for (int i = 0; i < 300 && InitApplication.updateInfo == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    /** The next screen the activity started, past its storage permission requests. */
    private static Intent started(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    private DialogFragment updateDialog(MainActivity main) {
        // The update dialog is added under the empty tag, and this cast expects a DialogFragment
        // there.
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("");
    }

    @Test
    public void status1OpensNoticeWithMessageAndUrlAndClosesMain() throws Exception {
        serve(1, 5);
        MainActivity main = start();
        assertTrue(main.isFinishing());
        Intent notice = started(main);
        assertEquals(Notification1Activity.class.getName(), notice.getComponent().getClassName());

        Notification1Activity screen = Robolectric.buildActivity(Notification1Activity.class, notice).setup().get();
        assertEquals("Important Notification", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Version 5 is out", ((TextView) screen.findViewById(R.id.tv_subtext)).getText().toString());
        screen.findViewById(R.id.tv_updatebtn).performClick();
        Intent view = started(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
    }

    @Test
    public void status2ForcesUpdateOnlyAboveVersion8() throws Exception {
        // Version 8 with status 2 leaves main running and starts nothing; version 9 is the first
        // that forces the notice screen.
        serve(2, 8);
        MainActivity current = start();
        assertFalse(current.isFinishing());
        assertNull(started(current));

        serve(2, 9);
        MainActivity main = start();
        assertTrue(main.isFinishing());
        Notification1Activity screen = Robolectric.buildActivity(Notification1Activity.class,
                started(main)).setup().get();
        assertEquals("New Update Available", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Version 9 is out", ((TextView) screen.findViewById(R.id.tv_subtext)).getText().toString());
    }

    @Test
    public void status3DialogLaterShowsAgainSkipHidesUntilAnotherVersion() throws Exception {
        serve(3, 9);
        DialogFragment dialog = updateDialog(start());
        assertEquals("Version 9 is out", ((TextView) dialog.getDialog().findViewById(R.id.tv_subtext)).getText().toString());
        // Cancel only dismisses: the next start shows the dialog again.
        dialog.getDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.getDialog().isShowing());

        Dialog again = updateDialog(start()).getDialog();
        assertTrue(again.isShowing());
        // Don't-show hides the dialog for version 9; serving version 10 brings it back.
        again.findViewById(R.id.tv_dontshow).performClick();
        assertNull(updateDialog(start()));

        serve(3, 10);
        assertNotNull(updateDialog(start()));
    }

    @Test
    public void status3DialogUpdateOpensUrl() throws Exception {
        serve(3, 9);
        MainActivity main = start();
        updateDialog(main).getDialog().findViewById(R.id.tv_update).performClick();
        Intent view = started(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
    }

    @Test
    public void serverDownBadDocumentOrOldVersionChangeNothing() throws Exception {
        // Status 3 with version 8 is not newer, so no dialog appears.
        serve(3, 8);
        MainActivity old = start();
        assertNull(updateDialog(old));
        assertNull(started(old));

        // An update list with no entries must be ignored.
        serve("{\"update\":[]}");
        MainActivity bad = start();
        assertFalse(bad.isFinishing());
        assertNull(updateDialog(bad));
        assertNull(started(bad));

        // Binding port 0 and closing it yields a port where nothing listens, so the request fails
        // to connect.
        ServerSocket free = new ServerSocket(0);
        ApiClient.baseUrl = "http://127.0.0.1:" + free.getLocalPort() + "/";
        free.close();
        MainActivity down = start();
        assertFalse(down.isFinishing());
        assertNull(updateDialog(down));
        assertNull(started(down));
    }
}
