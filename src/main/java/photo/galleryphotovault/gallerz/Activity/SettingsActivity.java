/*
 * Drives the settings screen: light and dark theme switching, the vault, the privacy policy, the
 * store page, a share sheet and a banner ad. A theme click stores the choice through
 * InitApplication, then restarts this activity with its own intent carrying "themechangeFLAG". The
 * new instance reads that flag into themeChanged. While themeChanged is set, leaving by the back
 * key or the back icon turns off InitApplication.adsEnabled, starts MainActivity and closes the
 * task's activities with finishAffinity. Otherwise the screen just finishes.
 */
package photo.galleryphotovault.gallerz.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import io.fabric.sdk.android.Fabric;

import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.MainActivity;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.Vault.Vault_Activity;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate from the stored mode. The theme clicks compare against it, so tapping the
     * theme already in use does nothing.
     */
    boolean isDarkMode;
    RelativeLayout lockerLayout;
    ImageView backButton, lightThemeIcon, darkThemeIcon;
    LinearLayout lightThemeLayout, darkThemeLayout;

    TextView versionText;
    /**
     * Shows the banner container only while InitApplication reports a network. It builds a
     * 50dp-high AdView with InitApplication.bannerPlacementId, adds it to the container and loads
     * it. The container is hidden again on an ad error, when offline, or if any step throws.
     */
    public void loadBannerAd(final Activity activity) {
        try {
            final LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
            try {
                if (InitApplication.isNetworkAvailable(this)) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    AdView adView = new AdView(getApplicationContext(), InitApplication.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            bannerContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            bannerContainer.setVisibility(View.VISIBLE);
                            // An interstitial is requested only after the banner has loaded, so an
                            // offline or failed banner never starts one.
                            InitApplication.loadInterstitial(SettingsActivity.this);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                    bannerContainer.addView(adView);
                    adView.loadAd();
                } else {
                    bannerContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bannerContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the back icon in onClick, so both ways out behave alike after a
        // theme switch.
        if (themeChanged) {
            InitApplication.adsEnabled = false;
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity.
            finishAffinity();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    RelativeLayout shareLayout, rateLayout, privacyPolicyLayout;

    /**
     * Dispatches on the clicked view's id, and each case ends in a return. Any exception thrown
     * inside a case is logged and swallowed by the outer catch, so a failed action leaves the
     * screen as it was.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_back:
                    if (themeChanged) {
                        InitApplication.adsEnabled = false;
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finishAffinity();
                        finish();
                        return;
                    }
                    try {
                        finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.lv_theme_dark:
                    // A restart happens only on a real change. For example, with isDarkMode false,
                    // tapping dark stores night mode true and restarts. In the new instance
                    // isDarkMode is true, so tapping dark again does nothing.
                    if (!isDarkMode) {
                        themeChanged = true;

                        InitApplication.getInstance()
                                .setNightMode(true);
                        // Reusing getIntent keeps the extras this screen was started with and adds
                        // themechangeFLAG. After a light, dark, light sequence, the latest
                        // instance therefore still starts with themeChanged true.
                        Intent intent = getIntent();
                        intent.putExtra("themechangeFLAG", themeChanged);
                        // The restart shows no transition.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // This instance is finished and a new one started from the same intent.
                        // The new instance's onCreate applies the stored mode before inflating.
                        finish();
                        startActivity(intent);

                    }
                    return;

                case R.id.lv_theme_light:
                    if (isDarkMode) {
                        themeChanged = true;

                        InitApplication.getInstance()
                                .setNightMode(false);

                        Intent intent = getIntent();
                        intent.putExtra("themechangeFLAG", themeChanged);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        startActivity(intent);
                        Fabric.with(SettingsActivity.this, new Crashlytics());

                    }
                    return;
                // The vault opens on top of settings; settings stays in the back stack.
                case R.id.rl_locker:
                    startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                    return;

                case R.id.rl_privacy_policy:
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://policy.example/privacy"));
                    startActivity(browserIntent);
                    return;


                case R.id.rl_rate:
                    try {
                        // If no app can handle the store link, startActivity throws. The exception
                        // is caught here and only logged.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=photo.galleryphotovault.gallerz")));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.rl_share:
                    try {
                        // A plain-text ACTION_SEND goes through a chooser. The subject is the app
                        // name, and the text holds a short blurb followed by the store link.
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
                        shareIntent.putExtra("android.intent.extra.TEXT", "\n Gallery App and use photovideo Vault with more features.\n\n" + "https://play.google.com/store/apps/details?id=" + "photo.galleryphotovault.gallerz");
                        startActivity(Intent.createChooser(shareIntent, "Share this app via:"));


                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                // Ids not matched above return with no action. The share case also reaches this
                // line after a successful launch, because it has no return of its own.
                default:
                    return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean themeChanged=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status and navigation bar colour setters exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
            getWindow().setStatusBarColor(getResources().getColor(R.color.titlebarcolor));
        }
        // The stored mode is applied before super.onCreate so the delegate inflates with the right
        // theme. isDarkMode keeps what this instance
        // was drawn with, for the theme clicks.
        if (InitApplication.getInstance().isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            isDarkMode = true;
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            isDarkMode = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try {
            // The flag is true only when this instance was started by a theme click; otherwise it
            // defaults to false.
            themeChanged=getIntent().getBooleanExtra("themechangeFLAG",false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Every view is bound and wired to this activity's onClick inside one try. A missing
            // view is therefore only logged, and the views after it are left unbound.
            versionText = (TextView) findViewById(R.id.tv_version);

            this.backButton = (ImageView) findViewById(R.id.iv_back);
            this.shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
            this.rateLayout = (RelativeLayout) findViewById(R.id.rl_rate);
            this.lockerLayout = (RelativeLayout) findViewById(R.id.rl_locker);
            this.privacyPolicyLayout = (RelativeLayout) findViewById(R.id.rl_privacy_policy);
            this.lightThemeIcon = (ImageView) findViewById(R.id.iv_theme_light);
            this.darkThemeIcon = (ImageView) findViewById(R.id.iv_theme_dark);
            this.lightThemeLayout = (LinearLayout) findViewById(R.id.lv_theme_light);
            this.darkThemeLayout = (LinearLayout) findViewById(R.id.lv_theme_dark);
            this.backButton.setOnClickListener(this);
            this.shareLayout.setOnClickListener(this);
            this.rateLayout.setOnClickListener(this);
            this.privacyPolicyLayout.setOnClickListener(this);
            this.lightThemeLayout.setOnClickListener(this);
            this.darkThemeLayout.setOnClickListener(this);
            this.lockerLayout.setOnClickListener(this);


            // The version label is a fixed string set in code, not read from the package info.
            versionText.setText("V1.6");

        } catch (Exception e) {
            e.printStackTrace();
        }

        loadBannerAd(this);
        // The filled selector marks the active theme. In dark mode the dark icon gets
        // ic_theme_select and the light icon gets ic_theme_select_empty. The early return keeps
        // the light-mode assignments below from overwriting that.
        if (this.isDarkMode) {
            this.lightThemeIcon.setImageResource(R.drawable.ic_theme_select_empty);
            this.darkThemeIcon.setImageResource(R.drawable.ic_theme_select);
            return;
        }
        this.lightThemeIcon.setImageResource(R.drawable.ic_theme_select);
        this.darkThemeIcon.setImageResource(R.drawable.ic_theme_select_empty);
    }
}
