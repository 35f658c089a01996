/*
 * Application subclass that keeps process-wide state in static fields: the night-mode flag, ad
 * placement ids, counters and intervals, the current interstitial ad, and a vault activity
 * reference. onCreate records the instance, starts crash reporting and reloads night mode from the
 * default shared preferences, which setNightMode writes under NIGHT_MODE. loadInterstitial
 * alternates between two placement ids, and resetAdFlagAfterDelay later sets adReady back to true.
 * isNetworkAvailable checks the active network, then falls back to an HTTP probe or a scan of all
 * networks.
 */
package photo.galleryphotovault.gallerz;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;
import helper.FacebookHelper;
import model.UpdateInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import photo.galleryphotovault.gallerz.Vault.Vault_Activity;

public class InitApplication  extends Application {

    private static InitApplication instance;
    public static Handler handler;
    public static FacebookHelper facebookHelper = new FacebookHelper();
    /**
     * Static copy of nightModeEnabled, updated only when isNightMode or setNightMode runs.
     */
    public static boolean nightMode;
    public static boolean adsEnabled = true;
    public static boolean loading = false;
    public static UpdateInfo updateInfo;
    public static boolean albumNativeBannerFlag;
    public static int primaryLimit;
    public static int secondaryLimit;
    public static int tertiaryLimit;

    public static Vault_Activity vaultActivity;

    public boolean isNightMode() {
        nightMode = nightModeEnabled;
        return nightModeEnabled;
    }

    public static String bannerPlacementId = "YOUR_BANNER_PLACEMENT_ID";
    public static String interstitialPlacementIdA = "YOUR_INTERSTITIAL_PLACEMENT_ID_A";
    public static String interstitialPlacementIdB = "YOUR_INTERSTITIAL_PLACEMENT_ID_B";
    public static String nativePlacementId = "YOUR_NATIVE_PLACEMENT_ID";
    public static InterstitialAd interstitialAd;

    public static int adCountA = 3;
    public static int adCountB = 5;

    public static int adIntervalA = 3;
    public static int adIntervalB = 5;
    public static int adIntervalC = 7;
    public static int adIntervalD = 1;

    /**
     * When true, the next loadInterstitial uses placement A. Each call flips it, so the order is
     * A, B, A, B.
     */
    static boolean useAlternateAd = true;
    public static boolean adReady = true;
    public static boolean adEnabledFlag = true;

    /**
     * 160000 ms, or 160 seconds, before resetAdFlagAfterDelay sets adReady back to true.
     */
    public static int adDelayMillis = 160000;
    private boolean nightModeEnabled = false;


    /**
     * Returns true when the active network is connected or connecting. If the active network is
     * missing, or is neither connected nor connecting, it scans every network for a connected,
     * available WIFI or MOBILE one.
     */
    public static Boolean isNetworkAvailable(Activity context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if ((networkInfo != null && networkInfo.isConnectedOrConnecting()) ||
                (networkInfo != null && networkInfo.isConnected() && connectivity.getActiveNetworkInfo().isAvailable())) {
            return true;
        }
        // When this branch is reached, the probe decides the result: true only on status 200
        // within a 3000 ms connect timeout, false on any error, with no network scan afterward.
        if (networkInfo != null && networkInfo.isConnected()) {
            // Connected but not reported as available: probe a known host
            HttpURLConnection urlc = null;
            try {
                urlc = (HttpURLConnection)(new URL("http://www.google.com").openConnection());
                urlc.setConnectTimeout(3000);
                urlc.connect();
                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return true;
                }
            } catch (final MalformedURLException ex) {
                ex.printStackTrace();
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
            return false;
        }
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            for (NetworkInfo anInfo : info) {
                System.out.println("get network type :::" + anInfo.getTypeName());
                // The type name is compared case-insensitively, and any other type name is
                // skipped.
                if ((anInfo.getTypeName().equalsIgnoreCase("WIFI") || anInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                        && anInfo.isConnected() && anInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static InitApplication getInstance() {
        if (instance == null) {
            instance = new InitApplication();
        }
        return instance;
    }
    /**
     * The new ad replaces the previous one in interstitialAd, and loading starts at once.
     */
    public static void loadInterstitial(final Context context) {
        if (useAlternateAd) {
            interstitialAd = new InterstitialAd(context, interstitialPlacementIdA);
            useAlternateAd = false;
        } else {
            interstitialAd = new InterstitialAd(context, interstitialPlacementIdB);
            useAlternateAd = true;
        }
        interstitialAd.loadAd();
    }


    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Builds a new Handler on the calling thread each time, so that thread needs a Looper. Each
     * call schedules its own reset, and earlier pending resets still run.
     */
    public static void resetAdFlagAfterDelay() {
        handler = new Handler();
        Runnable resetAdRunnable = new Runnable() {
            @Override
            public void run() {
                adReady = true;
            }
        };
        handler.postDelayed(resetAdRunnable, adDelayMillis);
    }

    /**
     * Updates the instance flag and the static flag, then saves the value asynchronously with
     * apply under the key that onCreate reads at the next start.
     */
    public void setNightMode(boolean enabled) {
        nightModeEnabled = enabled;
        nightMode = enabled;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("NIGHT_MODE", enabled);
        editor.apply();
    }

    /**
     * Stores this instance for getInstance, then reads NIGHT_MODE, which defaults to false when no
     * value has been saved.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fabric.with(this, new Crashlytics());


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        nightModeEnabled = prefs.getBoolean("NIGHT_MODE", false);
    }
}
