/*
 * Drives SettingsActivity under Robolectric and follows the intents it hands to its shadow instead
 * of launching them, so a restart is checked by building a second activity from the captured
 * intent. The theme tests share two pieces of state: the default SharedPreferences flag NIGHT_MODE
 * and the process-wide AppCompat night mode. tearDown resets the night mode to follow-system so
 * one test's theme cannot carry into the next. The helpers read which drawable resource an
 * ImageView was created from, and capture the intent a click started.
 */
package photo.galleryphotovault.gallerz.Activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.MainActivity;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.Vault.Vault_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SettingsActivity as MainActivity's settings button starts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The theme tests read NIGHT_MODE back from these default preferences to see what a theme
        // choice stored.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        // The default night mode is static for the whole process, so without this reset a dark
        // test would start the next test in dark.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private SettingsActivity start(Intent intent) {
        // setup() runs the activity through create, start and resume to visible, so the layout and
        // its click listeners exist before any view lookup.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static int iconOf(SettingsActivity settings, int id) {
        // Compares the check mark by the resource id its drawable was created from rather than by
        // pixels.
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Intent click(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        // getNextStartedActivity pops the oldest unread started intent, so successive clicks are
        // read in order; it gives null if the click started nothing.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void darkThemeRestartsSettingsAndBackRestartsMainInDark() {
        SettingsActivity light = start(new Intent(app, SettingsActivity.class));
        assertEquals(R.drawable.ic_theme_select, iconOf(light, R.id.iv_theme_light));
        // Choosing dark must store NIGHT_MODE=true and finish this instance; the intent it started
        // is the relaunch that the next block replays.
        Intent restart = click(light, R.id.lv_theme_dark);
        // The default of false means only a value actually written as true passes.
        assertTrue(prefs.getBoolean("NIGHT_MODE", false));
        assertTrue(light.isFinishing());

        SettingsActivity dark = start(restart);
        assertEquals(R.drawable.ic_theme_select, iconOf(dark, R.id.iv_theme_dark));
        // Back from the dark settings screen starts MainActivity and finishes settings.
        dark.onBackPressed();
        Intent main = shadowOf(dark).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(dark.isFinishing());

        // Resetting first means a MODE_NIGHT_YES afterwards can only come from building
        // MainActivity, not from the earlier switch.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void lightThemeFromDarkRestartsSettingsInLight() {
        // Starting in dark makes the light option the change under test.
        InitApplication.getInstance().setNightMode(true);
        SettingsActivity dark = start(new Intent(app, SettingsActivity.class));
        Intent restart = click(dark, R.id.lv_theme_light);
        // The default of true means only a value actually written as false passes.
        assertFalse(prefs.getBoolean("NIGHT_MODE", true));

        SettingsActivity light = start(restart);
        assertEquals(R.drawable.ic_theme_select, iconOf(light, R.id.iv_theme_light));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void lockerOpensVault() {
        Intent vault = click(start(new Intent(app, SettingsActivity.class)), R.id.rl_locker);
        assertEquals(Vault_Activity.class.getName(), vault.getComponent().getClassName());
    }

    @Test
    public void policyRateAndShareIntents() {
        SettingsActivity settings = start(new Intent(app, SettingsActivity.class));
        Intent policy = click(settings, R.id.rl_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/privacy", policy.getDataString());

        Intent rate = click(settings, R.id.rl_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=photo.galleryphotovault.gallerz", rate.getDataString());

        Intent chooser = click(settings, R.id.rl_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser intent carries the real send intent in EXTRA_INTENT, so the share text is
        // checked on that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=photo.galleryphotovault.gallerz"));
    }

    @Test
    public void bannerAsksTheAdServiceAndHidesWithoutFill() {
        // Only create() runs, so the banner is checked before the ad reply; idling the main looper
        // then delivers the reply, and with no fill the container goes GONE.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).create().get();
        ViewGroup banner = (ViewGroup) settings.findViewById(R.id.banner_container);
        assertEquals(ViewGroup.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.GONE, banner.getVisibility());
    }

    @Test
    public void showsVersion() {
        SettingsActivity settings = start(new Intent(app, SettingsActivity.class));
        // The version label must read exactly V1.6.
        assertEquals("V1.6", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
    }
}
