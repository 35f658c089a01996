/*
 * Runs the gallery's main screen. A bottom bar picks a section: photos (1), memories (2) or
 * favorites (3). A top NavigationTabBar picks one of three sub-tabs inside photos or memories, and
 * each choice replaces the single fragment shown in lv_continer. The fields section, photosSubTab
 * and memoriesSubTab hold the current choice. The "savefragment" preference records whether photos
 * or memories was last open, so onCreate and the permission callback reopen that section.
 * Fragments call back to hide or show the bars and to ask for the memories section, onBackPressed
 * asks the open fragment before exiting, and onCreate also loads a native banner ad and starts an
 * asynchronous update check.
 */
package photo.galleryphotovault.gallerz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.snackbar.Snackbar;

import devlight.io.library.ntb.NavigationTabBar;

import dialogs.ExitDialog;
import dialogs.UpdateDialog;

import app.gallery.AlbumFragment;
import app.gallery.AllPhotosFragment;
import fragments.DaysFragment;
import fragments.FavoriteFragment;
import app.gallery.FolderFragment;
import app.gallery.VideoFolderFragment;
import app.gallery.VideoGalleryFragment;

import io.fabric.sdk.android.Fabric;
import okhttp3.ResponseBody;
import model.UpdateInfo;
import api.ApiClient;
import api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import photo.galleryphotovault.gallerz.Activity.Notification1Activity;
import photo.galleryphotovault.gallerz.Activity.SettingsActivity;

/**
 * Besides handling bottom-bar clicks itself, the activity is the listener that the photo, video,
 * favorite and day fragments receive through their constructors. Those fragments use the callbacks
 * below to collapse both bars, restore them, or switch to the memories section. The fragment
 * fields are reassigned on every swap, so each one refers to the most recently created instance of
 * its type.
 */
public class MainActivity
extends AppCompatActivity
implements View.OnClickListener,
AllPhotosFragment.VisibilityListener,
VideoGalleryFragment.OnToggleListener,
FavoriteFragment.Listener,
DaysFragment.Listener {
    ImageView iv_photos_bottom;
    ImageView iv_memories_bottom;
    ImageView iv_album_bottom;
    ImageView iv_favorite_bottom;
    TextView tv_photos_bottom;
    TextView tv_memories_bottom;
    TextView tv_album_bottom;
    TextView tv_favorite_bottom;
    RelativeLayout rl_photos_bottom;
    RelativeLayout rl_memories_bottom;
    RelativeLayout rl_album_bottom;
    RelativeLayout rl_favorite_bottom;
    /**
     * Static, so code outside this activity can reach the bottom bar without holding the activity.
     * Each onCreate overwrites it with the view from the newest MainActivity instance, and it
     * stays null until the first onCreate reaches its findViewById.
     */
    @SuppressLint(value={"StaticFieldLeak"})
    public static LinearLayout lv_bottom_view;
    RelativeLayout lv_continer;
    DaysFragment daysFragment;
    AllPhotosFragment photoFragment;
    VideoGalleryFragment videoFragment;
    FolderFragment albumsFragment;
    AlbumFragment photoAlbumFragment;
    VideoFolderFragment videoFolderFragment;
    FavoriteFragment favoriteFragment;
    /**
     * Current section: 1 for photos, 2 for memories, 3 for favorites. onBackPressed and the
     * tab-bar listener dispatch on this value. It is 0 only until onCreate sets it, and 0 falls
     * into onBackPressed's last branch, which goes straight to the exit handling.
     */
    int section = 0;
    boolean showingPhotos = true;
    /**
     * Photos sub-tab, matching the tab bar index: 0 for DaysFragment, 1 for AllPhotosFragment, 2
     * for VideoGalleryFragment. Leaving the photos section does not reset it, so tapping Photos
     * again reopens the sub-tab last used.
     */
    int photosSubTab = 0;
    /**
     * Memories sub-tab, matching the tab bar index: 0 for FolderFragment, 1 for AlbumFragment, 2
     * for VideoFolderFragment. Like photosSubTab, it survives switching to another section and
     * back.
     */
    int memoriesSubTab = 0;
    boolean isNightMode;
    NavigationTabBar navigationTabBar;
    /**
     * Tab bar entries for the current section. Every section switch replaces this with a new list
     * before it is handed to setModels, so the first icon is ic_days in photos and ic_album in
     * memories.
     */
    ArrayList<NavigationTabBar.Model> models = new ArrayList();
    SharedPreferences preferences;
    /**
     * Snapshot of the "savefragment" preference taken in onCreate: true means photos was last
     * open, false means memories. onRequestPermissionsResult reads this snapshot, not the
     * preference, to pick the starting section.
     */
    boolean savedFragment = false;
    /**
     * The ad currently loading or loaded. loadNativeBannerAd reuses it when it has already loaded,
     * and the listener compares against it to ignore callbacks from an older instance.
     */
    private NativeBannerAd nativeBannerAd;

    /**
     * Binds a loaded ad into a freshly inflated native_banner layout inside banner_container. The
     * activity must already have its content view set, because banner_container is looked up on
     * it.
     */
    private static void inflateNativeAd(Activity activity, NativeBannerAd nativeBannerAd) {
        // Detaches the ad from whatever view it was bound to before, so the
        // registerViewForInteraction call at the end can bind it to the new layout.
        nativeBannerAd.unregisterView();
        NativeAdLayout nativeAdLayout = activity.findViewById(R.id.banner_container);
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout adView = (LinearLayout)inflater.inflate(R.layout.native_banner, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        RelativeLayout relativeLayout = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
        // The choices container is cleared first, so repeated inflation never stacks more than one
        // options view inside it.
        relativeLayout.removeAllViews();
        relativeLayout.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // Without a call to action the button still
        // keeps its space, so the layout does not shift.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the advertiser name and the call-to-action button react to taps. The icon view is
        // passed separately to registerViewForInteraction as the place where the ad icon is shown.
        ArrayList<View> clickableViews = new ArrayList<View>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    /**
     * Request code 1100 ties this request to the check at the top of onRequestPermissionsResult.
     * Any other code is ignored there, and no fragment would be loaded after the user answers.
     */
    private void requestStoragePermission() {
        try {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1100);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the memories section on request from a fragment. It builds the same tab bar, tints and
     * sub-tab fragment as the Memories button in onClick, but it does not check storage permission
     * first.
     */
    @Override
    public void onMemoriesRequested() {
        // Already in memories: nothing is rebuilt, so the open sub-tab fragment keeps its state.
        if (this.section != 2) {
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            SharedPreferences.Editor editor = this.preferences.edit();
            this.section = 2;
            this.showingPhotos = false;
            // Marks memories as the last-opened section, so the next onCreate starts there with
            // the ic_album tab set.
            editor.putBoolean("savefragment", false);
            editor.apply();
            this.navigationTabBar = (NavigationTabBar)this.findViewById(R.id.ntb);
            this.models = new ArrayList();
            this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_album), this.getResources().getColor(R.color.black20)).build());
            this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_photos), this.getResources().getColor(R.color.black20)).build());
            this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_videos), this.getResources().getColor(R.color.black20)).build());
            this.navigationTabBar.setModels(this.models);
            this.iv_photos_bottom.setImageResource(R.drawable.photos_icon_select);
            this.iv_memories_bottom.setImageResource(R.drawable.memories_icon_select);
            this.navigationTabBar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.iv_memories_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.colormain)));
                this.iv_photos_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                this.iv_favorite_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
            }
            try {
                this.tv_memories_bottom.setTextColor(this.getResources().getColor(R.color.colorPrimary));
                this.tv_photos_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
                this.tv_favorite_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Reopens the sub-tab last used in memories. The tab bar index is set first so the
            // highlighted icon matches the fragment that replaces the container.
            if (this.memoriesSubTab == 0) {
                this.navigationTabBar.setModelIndex(0, true);
                try {
                    this.albumsFragment = new FolderFragment();
                    fragmentTransaction.replace(R.id.lv_continer, this.albumsFragment);
                    fragmentTransaction.commit();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.memoriesSubTab == 1) {
                this.navigationTabBar.setModelIndex(1, true);
                try {
                    this.photoAlbumFragment = new AlbumFragment();
                    fragmentTransaction.replace(R.id.lv_continer, this.photoAlbumFragment);
                    fragmentTransaction.commit();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.memoriesSubTab == 2) {
                this.navigationTabBar.setModelIndex(2, true);
                try {
                    this.videoFolderFragment = new VideoFolderFragment();
                    fragmentTransaction.replace(R.id.lv_continer, this.videoFolderFragment);
                    fragmentTransaction.commit();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a native banner ad. If an ad already finished loading, it is bound at once; otherwise
     * a new ad is created with InitApplication.nativePlacementId and bound from onAdLoaded.
     * Replacing the field means a load still running for the previous instance is ignored when it
     * completes.
     */
    public void loadNativeBannerAd(final Activity activity) {
        if (this.nativeBannerAd != null && this.nativeBannerAd.isAdLoaded()) {
            MainActivity.inflateNativeAd(activity, this.nativeBannerAd);
        } else {
            this.nativeBannerAd = new NativeBannerAd(activity, InitApplication.nativePlacementId);
            this.nativeBannerAd.setAdListener(new NativeAdListener(){

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The field read here is the activity's current ad. A callback for any other
                    // ad object is dropped, so only the newest request can fill the banner.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    inflateNativeAd(activity, nativeBannerAd);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A load failure is only printed. No retry is made, and banner_container keeps
                    // whatever it held before.
                    System.out.println("ErrorCode  ===>>>>>  "+adError.getErrorCode()+"  ===>>>>>> "+adError.getErrorMessage());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });
            this.nativeBannerAd.loadAd();
        }
    }

    /**
     * Both the tab bar and the bottom bar follow the same
     * flag. Unlike hideBars, nothing is caught here.
     */
    @Override
    public void toggleBars(boolean hide) {
        // GONE rather than INVISIBLE, so the fragment container can take over the space the bars
        // used.
        int visibility = hide ? View.GONE : View.VISIBLE;
        this.navigationTabBar.setVisibility(visibility);
        this.lv_bottom_view.setVisibility(visibility);
    }

    /**
     * true while a viewer or selection is open in the photos or videos grid: the bars are hidden
     * then, and shown again on false.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        this.setBarsHidden(visible);
    }

    /**
     * Collapses both bars. Any exception, for example from lv_bottom_view not yet being found, is
     * printed and swallowed.
     */
    @Override
    public void hideBars() {
        try {
            this.navigationTabBar.setVisibility(View.GONE);
            this.lv_bottom_view.setVisibility(View.GONE);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Only the bottom bar follows the flag; the top tab bar is set to GONE in both branches.
     */
    @Override
    public void toggleBottomView(boolean isHide) {
        if (isHide) {
            this.navigationTabBar.setVisibility(View.GONE);
            this.lv_bottom_view.setVisibility(View.GONE);
        } else {
            this.navigationTabBar.setVisibility(View.GONE);
            this.lv_bottom_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBars() {
        try {
            this.navigationTabBar.setVisibility(View.VISIBLE);
            this.lv_bottom_view.setVisibility(View.VISIBLE);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Shared by onVisibilityChanged. true collapses both bars and false shows both, with any
     * exception printed and swallowed as in hideBars and showBars.
     */
    @Override
    public void setBarsHidden(boolean isHide) {
        try {
            if (isHide) {
                this.navigationTabBar.setVisibility(View.GONE);
                this.lv_bottom_view.setVisibility(View.GONE);
            } else {
                this.navigationTabBar.setVisibility(View.VISIBLE);
                this.lv_bottom_view.setVisibility(View.VISIBLE);
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so only newer versions need the
     * runtime check.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Asks the update endpoint asynchronously through Retrofit. A reply is parsed into a fresh
     * InitApplication.updateInfo, and its status picks the outcome: 1 always opens
     * Notification1Activity and finishes this screen, 2 does the same only for a newer version
     * code, and 3 may show an UpdateDialog.
     */
    void checkForUpdate() {
        ApiClient.getClient().create(ApiService.class).checkUpdate().enqueue(new Callback<ResponseBody>(){

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Replaced on every reply. If parsing stops part way, the object keeps only the
                // fields set before the failure.
                InitApplication.updateInfo = new UpdateInfo();
                try {
                    // For an unsuccessful HTTP response Retrofit's body() is null. The
                    // NullPointerException from calling string() on it is caught by the outer
                    // handler, and nothing else happens.
                    String body = response.body().string();
                    // Expected shape: an object whose "update" array holds at least one object
                    // with message, status, url and version_code. Only the first element is read,
                    // and an empty array ends in the JSONException handler.
                    JSONObject update = new JSONObject(body).getJSONArray("update").getJSONObject(0);
                    InitApplication.updateInfo.setMessage(update.getString("message"));
                    InitApplication.updateInfo.setStatus(update.getInt("status"));
                    InitApplication.updateInfo.setUrl(update.getString("url"));
                    InitApplication.updateInfo.setVersionCode(update.getInt("version_code"));
                    // The ad flag is optional. A missing or non-boolean key is caught here,
                    // InitApplication.albumNativeBannerFlag keeps its previous value, and parsing
                    // continues.
                    try {
                        InitApplication.albumNativeBannerFlag = update.getBoolean("AlbubNativeBannerFlag");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Fixed values that are assigned only after the four required fields parsed
                    // successfully.
                    InitApplication.primaryLimit = 3;
                    InitApplication.secondaryLimit = 2;
                    InitApplication.tertiaryLimit = 3;
                    try {
                        // Status 1 opens the notice with getNotificationType false and finishes
                        // this activity whatever the version code is.
                        if (InitApplication.updateInfo.getStatus() == 1) {
                            MainActivity.this.startActivity(new Intent(MainActivity.this, Notification1Activity.class).putExtra("description", InitApplication.updateInfo.getMessage()).putExtra("getNotificationType", false).putExtra("url", InitApplication.updateInfo.getUrl()));
                            MainActivity.this.finish();
                        } else if (InitApplication.updateInfo.getStatus() == 2) {
                            // only when the server's version code is newer than this build (8)
                            if (8 >= InitApplication.updateInfo.getVersionCode()) {
                                return;
                            }
                            // Example: with version_code 9, the check 8 >= 9 is false and this
                            // line runs. The notice opens with getNotificationType true and this
                            // activity finishes. With version_code 8 or lower, the callback
                            // returned above.
                            MainActivity.this.startActivity(new Intent(MainActivity.this, Notification1Activity.class).putExtra("description", InitApplication.updateInfo.getMessage()).putExtra("getNotificationType", true).putExtra("url", InitApplication.updateInfo.getUrl()));
                            MainActivity.this.finish();
                        } else if (InitApplication.updateInfo.getStatus() == 3 && 8 < InitApplication.updateInfo.getVersionCode()) {
                            SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("update_dialog", MODE_PRIVATE);
                            boolean show = sharedPreferences.getBoolean("show", true);
                            // a new version resets the "don't show again" choice
                            if (sharedPreferences.getInt("version", 0) != InitApplication.updateInfo.getVersionCode() || show) {
                                // Example: the user chose "don't show" for version 10, so the
                                // stored values are show=false and version=10. A reply with 10
                                // gives 10 != 10 false and show false, so no dialog. A reply with
                                // 11 gives 10 != 11, so the dialog appears, while the stored show
                                // stays false.
                                UpdateDialog updateDialog = new UpdateDialog(new UpdateDialog.UpdateListener(){

                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDontShow(Dialog dialog) {
                                        // Stores both the flag and the current version code. The
                                        // pair is what the condition above compares, so the dialog
                                        // stays hidden only for this exact version.
                                        dialog.dismiss();
                                        SharedPreferences.Editor editor = MainActivity.this.getSharedPreferences("update_dialog", MODE_PRIVATE).edit();
                                        editor.putBoolean("show", false);
                                        editor.putInt("version", InitApplication.updateInfo.getVersionCode());
                                        editor.apply();
                                    }

                                    @Override
                                    public void onUpdate(Dialog dialog) {
                                        MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(InitApplication.updateInfo.getUrl())));
                                        dialog.dismiss();
                                    }
                                });
                                // Not cancelable, so back or an outside tap cannot close it; only
                                // its three buttons do.
                                updateDialog.setCancelable(false);
                                Bundle bundle = new Bundle();
                                bundle.putString("message", InitApplication.updateInfo.getMessage());
                                updateDialog.setArguments(bundle);
                                updateDialog.show(MainActivity.this.getFragmentManager(), "");
                            }
                        }
                    }
                    catch (Exception e) {
                        // An exception while starting the notice activity or showing the dialog is
                        // only printed. updateInfo and the limits stay set.
                        e.printStackTrace();
                    }
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored: no message is shown and InitApplication.updateInfo is
            // left as it was.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
            }
        });
    }

    /**
     * Back handling depends on section and sub-tab. The open fragment is asked first. When nothing
     * is left to close, the "rate_dialog" preference decides the outcome: false shows ExitDialog,
     * true calls super.onBackPressed, which finishes the activity. Every step is wrapped, so a
     * null fragment or a failing call is printed instead of crashing.
     */
    @Override
    public void onBackPressed() {
        if (this.section == 1) {
            // canExit(), handleBack() and handleBackPressed() decide for the photos sub-tabs, true
            // meaning nothing was left to close. When it returns false, the tab bar is made visible
            // again and the activity stays.
            if (this.photosSubTab == 0) {
                try {
                    if (this.daysFragment.canExit()) {
                        try {
                            // "rate_dialog" is read from this activity's preferences with default
                            // false. Until something stores true, back always shows ExitDialog
                            // instead of leaving directly.
                            if (!this.preferences.getBoolean("rate_dialog", false)) {
                                try {
                                    new ExitDialog().show(this.getFragmentManager(), "");
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                super.onBackPressed();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        this.navigationTabBar.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.photosSubTab == 1) {
                try {
                    if (this.photoFragment.handleBack()) {
                        try {
                            if (!this.preferences.getBoolean("rate_dialog", false)) {
                                try {
                                    new ExitDialog().show(this.getFragmentManager(), "");
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                super.onBackPressed();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        this.navigationTabBar.setVisibility(View.VISIBLE);
                        this.navigationTabBar.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.photosSubTab != 2) {
                super.onBackPressed();
            } else {
                try {
                    if (this.videoFragment.handleBackPressed()) {
                        try {
                            if (!this.preferences.getBoolean("rate_dialog", false)) {
                                try {
                                    new ExitDialog().show(this.getFragmentManager(), "");
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                super.onBackPressed();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        this.navigationTabBar.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (this.section == 2) {
            // Memories fragments report through exitSelectionMode() or exitEditMode(), where true
            // means they handled back themselves.
            if (this.memoriesSubTab == 0) {
                try {
                    // false means the folder fragment had no selection to leave, so back turns
                    // into the exit handling. true means it consumed the press, and nothing more
                    // happens.
                    if (!this.albumsFragment.exitSelectionMode()) {
                        try {
                            if (!this.preferences.getBoolean("rate_dialog", false)) {
                                try {
                                    new ExitDialog().show(this.getFragmentManager(), "");
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                super.onBackPressed();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e) {
                    // In memories, a failing fragment call, such as albumsFragment being null,
                    // does not block leaving: the catch repeats the exit handling. In photos, the
                    // same failure only prints.
                    e.printStackTrace();
                    try {
                        if (!this.preferences.getBoolean("rate_dialog", false)) {
                            try {
                                new ExitDialog().show(this.getFragmentManager(), "");
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            super.onBackPressed();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (this.memoriesSubTab == 1) {
                try {
                    if (!this.photoAlbumFragment.exitEditMode()) {
                        try {
                            if (!this.preferences.getBoolean("rate_dialog", false)) {
                                try {
                                    new ExitDialog().show(this.getFragmentManager(), "");
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                super.onBackPressed();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (!this.preferences.getBoolean("rate_dialog", false)) {
                            try {
                                new ExitDialog().show(this.getFragmentManager(), "");
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            super.onBackPressed();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (this.memoriesSubTab == 2) {
                try {
                    if (!this.videoFolderFragment.exitEditMode()) {
                        try {
                            if (!this.preferences.getBoolean("rate_dialog", false)) {
                                try {
                                    new ExitDialog().show(this.getFragmentManager(), "");
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                super.onBackPressed();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (!this.preferences.getBoolean("rate_dialog", false)) {
                            try {
                                new ExitDialog().show(this.getFragmentManager(), "");
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            super.onBackPressed();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (this.section == 3) {
            try {
                // Same pattern as the photos sub-tabs: canExit() true leads to the exit handling.
                if (this.favoriteFragment.canExit()) {
                    try {
                        if (!this.preferences.getBoolean("rate_dialog", false)) {
                            try {
                                new ExitDialog().show(this.getFragmentManager(), "");
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            super.onBackPressed();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Here the tab bar is set to GONE rather than VISIBLE as in the photos
                    // branches, matching the favorites section, which never shows it.
                    this.navigationTabBar.setVisibility(View.GONE);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached for section 0, that is when onCreate failed before assigning section, and
            // for any value outside 1 to 3.
            try {
                if (!this.preferences.getBoolean("rate_dialog", false)) {
                    try {
                        new ExitDialog().show(this.getFragmentManager(), "");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    super.onBackPressed();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the bottom bar. Without storage permission no fragment is changed and a Snackbar
     * offers the app's settings page instead. With permission, each button sets section, recolours
     * the bar items, rebuilds the tab bar where needed, and replaces the fragment in one
     * transaction that is committed only on the path that swaps a fragment.
     */
    @Override
    public void onClick(View view) {
        if (this.hasStoragePermission()) {
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            SharedPreferences.Editor editor = this.preferences.edit();
            switch (view.getId()) {
                // The models and the "savefragment" flag are written before the already-in-photos
                // check. Tapping Photos again therefore still rebuilds the tab bar, but does not
                // replace the fragment or set its index.
                case R.id.rl_photos_bottom: {
                    this.showingPhotos = true;
                    this.navigationTabBar = (NavigationTabBar)this.findViewById(R.id.ntb);
                    this.models = new ArrayList();
                    this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_days), this.getResources().getColor(R.color.black20)).build());
                    this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_photos), this.getResources().getColor(R.color.black20)).build());
                    this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_videos), this.getResources().getColor(R.color.black20)).build());
                    this.navigationTabBar.setModels(this.models);
                    this.navigationTabBar.setVisibility(View.VISIBLE);
                    editor.putBoolean("savefragment", true);
                    editor.apply();
                    if (this.section == 1) return;
                    this.section = 1;
                    try {
                        this.tv_photos_bottom.setTextColor(this.getResources().getColor(R.color.colorPrimary));
                        this.tv_memories_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
                        this.tv_album_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
                        this.tv_favorite_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
                        this.iv_photos_bottom.setImageResource(R.drawable.photos_icon_select);
                        this.iv_memories_bottom.setImageResource(R.drawable.memories_icon_select);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            this.iv_photos_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.colormain)));
                            this.iv_memories_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                            this.iv_favorite_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.navigationTabBar.setVisibility(View.VISIBLE);
                    // Reopens the sub-tab last used in photos, creating a new fragment instance
                    // each time, since the previous one was replaced when the section changed.
                    if (this.photosSubTab == 0) {
                        this.navigationTabBar.setModelIndex(0, true);
                        try {
                            this.daysFragment = new DaysFragment(this);
                            fragmentTransaction.replace(R.id.lv_continer, this.daysFragment);
                            fragmentTransaction.commit();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (this.photosSubTab == 1) {
                        this.navigationTabBar.setModelIndex(1, true);
                        try {
                            this.photoFragment = new AllPhotosFragment(this);
                            fragmentTransaction.replace(R.id.lv_continer, this.photoFragment);
                            fragmentTransaction.commit();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (this.photosSubTab == 2) {
                        this.navigationTabBar.setModelIndex(2, true);
                        try {
                            this.videoFragment = new VideoGalleryFragment(this);
                            fragmentTransaction.replace(R.id.lv_continer, this.videoFragment);
                            fragmentTransaction.commit();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                // Unlike Photos, the same-section check comes first, so a repeated tap leaves the
                // tab bar and the preference untouched.
                case R.id.rl_memories_bottom: {
                    if (this.section == 2) return;
                    this.section = 2;
                    this.showingPhotos = false;
                    editor.putBoolean("savefragment", false);
                    editor.apply();
                    this.navigationTabBar = (NavigationTabBar)this.findViewById(R.id.ntb);
                    this.models = new ArrayList();
                    this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_album), this.getResources().getColor(R.color.black20)).build());
                    this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_photos), this.getResources().getColor(R.color.black20)).build());
                    this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_videos), this.getResources().getColor(R.color.black20)).build());
                    this.navigationTabBar.setModels(this.models);
                    this.iv_photos_bottom.setImageResource(R.drawable.photos_icon_select);
                    this.iv_memories_bottom.setImageResource(R.drawable.memories_icon_select);
                    this.navigationTabBar.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.iv_memories_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.colormain)));
                        this.iv_photos_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                        this.iv_favorite_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                    }
                    try {
                        this.tv_memories_bottom.setTextColor(this.getResources().getColor(R.color.colorPrimary));
                        this.tv_photos_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
                        this.tv_favorite_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (this.memoriesSubTab == 0) {
                        this.navigationTabBar.setModelIndex(0, true);
                        try {
                            this.albumsFragment = new FolderFragment();
                            fragmentTransaction.replace(R.id.lv_continer, this.albumsFragment);
                            fragmentTransaction.commit();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (this.memoriesSubTab == 1) {
                        this.navigationTabBar.setModelIndex(1, true);
                        try {
                            this.photoAlbumFragment = new AlbumFragment();
                            fragmentTransaction.replace(R.id.lv_continer, this.photoAlbumFragment);
                            fragmentTransaction.commit();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (this.memoriesSubTab == 2) {
                        this.navigationTabBar.setModelIndex(2, true);
                        try {
                            this.videoFolderFragment = new VideoFolderFragment();
                            fragmentTransaction.replace(R.id.lv_continer, this.videoFolderFragment);
                            fragmentTransaction.commit();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                // No same-section check: each tap creates and commits a new FavoriteFragment.
                // "savefragment" is not touched, so the next launch still opens photos or
                // memories, whichever was last.
                case R.id.rl_favorite_bottom: {
                    this.section = 3;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.iv_memories_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                        this.iv_photos_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                        this.iv_favorite_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.colormain)));
                    }
                    this.tv_photos_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
                    this.tv_memories_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
                    this.tv_favorite_bottom.setTextColor(this.getResources().getColor(R.color.colorPrimary));
                    // Favorites has no sub-tabs, so the tab bar is hidden; the tab-bar listener
                    // ignores selections while section is 3.
                    this.navigationTabBar.setVisibility(View.GONE);
                    this.favoriteFragment = new FavoriteFragment(this);
                    fragmentTransaction.replace(R.id.lv_continer, this.favoriteFragment);
                    fragmentTransaction.commit();
                    break;
                }
                // rl_album_bottom gets this listener in onCreate but has no case here, so its
                // clicks end in this branch without any change.
                default:
                    break;
            }
        } else {
            // lv_continer anchors the Snackbar, so this branch depends on onCreate having found
            // that view.
            try {
                // The action opens this app's details page in system
                // settings, where the permission can be granted by hand.
                Snackbar.make(this.lv_continer, "first Get Gallery Storage Permission", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                            MainActivity.this.startActivity(intent);
                            return;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }).show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the theme and window colours, inflates the layout, starts the ad and restores the tab
     * bar for the last section. If storage permission is granted, it opens that section's first
     * fragment; otherwise it requests the permission and onRequestPermissionsResult does the same
     * setup later. Any exception in the wrapped part is printed and ends setup early, skipping
     * later steps such as the update check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crash reporting starts first, so failures later in onCreate can be reported.
        Fabric.with(this, new Crashlytics());
        // Night mode is set before super.onCreate so the activity is created with the chosen
        // theme.
        if (InitApplication.getInstance().isNightMode()) {
            this.isNightMode = true;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            this.isNightMode = false;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window colour setters exist from API 21.
            this.getWindow().setNavigationBarColor(Color.BLACK);
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.titlebarcolor));
        }
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(R.layout.activity_main);
            try {
                System.gc();
            }
            catch (Exception exception) {
            }
            // getPreferences gives the file tied to this activity that holds
            // "savefragment" and "rate_dialog".
            this.preferences = this.getPreferences(MODE_PRIVATE);
            // Called after setContentView because inflateNativeAd looks up banner_container on
            // this activity.
            this.loadNativeBannerAd(this);
            this.savedFragment = this.preferences.getBoolean("savefragment", false);
            this.navigationTabBar = (NavigationTabBar)this.findViewById(R.id.ntb);
            // The preference picks the icon set: ic_days first for photos, ic_album first for
            // memories. Both sets then share ic_photos and ic_videos.
            if (this.savedFragment) {
                this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_days), this.getResources().getColor(R.color.black20)).build());
                this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_photos), this.getResources().getColor(R.color.black20)).build());
                this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_videos), this.getResources().getColor(R.color.black20)).build());
            } else {
                this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_album), this.getResources().getColor(R.color.black20)).build());
                this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_photos), this.getResources().getColor(R.color.black20)).build());
                this.models.add(new NavigationTabBar.Model.Builder(this.getResources().getDrawable(R.drawable.ic_videos), this.getResources().getColor(R.color.black20)).build());
            }
            this.navigationTabBar.setModels(this.models);
            // Index 0 matches photosSubTab and memoriesSubTab, which both start at 0 on a new
            // activity, so the highlighted icon and the first fragment agree.
            this.navigationTabBar.setModelIndex(0, true);
            this.navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener(){

                @Override
                public void onStartTabSelected(NavigationTabBar.Model model, int index) {
                }

                @Override
                @SuppressLint(value={"ResourceType"})
                public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                    FragmentManager fragmentManager = MainActivity.this.getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (MainActivity.this.section == 1) {
                        // Written on every selection in photos, even when the same index is picked
                        // again and the method returns below.
                        SharedPreferences.Editor editor = MainActivity.this.preferences.edit();
                        editor.putBoolean("savefragment", true);
                        editor.apply();
                        if (index == 0) {
                            if (MainActivity.this.photosSubTab == 0) {
                                return;
                            }
                            MainActivity.this.photosSubTab = 0;
                            try {
                                MainActivity.this.daysFragment = new DaysFragment(MainActivity.this);
                                fragmentTransaction.replace(R.id.lv_continer, MainActivity.this.daysFragment);
                                fragmentTransaction.commit();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (index == 1) {
                            if (MainActivity.this.photosSubTab == 1) {
                                return;
                            }
                            MainActivity.this.photosSubTab = 1;
                            try {
                                MainActivity.this.photoFragment = new AllPhotosFragment(MainActivity.this);
                                fragmentTransaction.replace(R.id.lv_continer, MainActivity.this.photoFragment);
                                // Only the all-photos sub-tab calls setCustomAnimations.
                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                fragmentTransaction.commit();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Reached for index 2 and for any index above 2. Only 2 switches to
                            // videos, and only when videos is not already open.
                            if (index != 2 || MainActivity.this.photosSubTab == 2) return;
                            MainActivity.this.photosSubTab = 2;
                            try {
                                MainActivity.this.videoFragment = new VideoGalleryFragment(MainActivity.this);
                                fragmentTransaction.replace(R.id.lv_continer, MainActivity.this.videoFragment);
                                fragmentTransaction.commit();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (MainActivity.this.section != 2) {
                            return;
                        }
                        SharedPreferences.Editor editor = MainActivity.this.preferences.edit();
                        editor.putBoolean("savefragment", false);
                        editor.apply();
                        if (index == 0) {
                            if (MainActivity.this.memoriesSubTab == 0) {
                                return;
                            }
                            MainActivity.this.memoriesSubTab = 0;
                            try {
                                MainActivity.this.albumsFragment = new FolderFragment();
                                fragmentTransaction.replace(R.id.lv_continer, MainActivity.this.albumsFragment);
                                fragmentTransaction.commit();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (index == 1) {
                            if (MainActivity.this.memoriesSubTab == 1) {
                                return;
                            }
                            MainActivity.this.memoriesSubTab = 1;
                            try {
                                MainActivity.this.photoAlbumFragment = new AlbumFragment();
                                fragmentTransaction.replace(R.id.lv_continer, MainActivity.this.photoAlbumFragment);
                                fragmentTransaction.commit();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (index != 2 || MainActivity.this.memoriesSubTab == 2) return;
                            MainActivity.this.memoriesSubTab = 2;
                            try {
                                MainActivity.this.videoFolderFragment = new VideoFolderFragment();
                                fragmentTransaction.replace(R.id.lv_continer, MainActivity.this.videoFolderFragment);
                                fragmentTransaction.commit();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            });
            // Provisional value. The permission branch below overwrites it, and if permission is
            // missing it stays 2 while no fragment is shown yet.
            this.section = 2;
            this.iv_photos_bottom = (ImageView)this.findViewById(R.id.iv_photos_bottom);
            this.iv_memories_bottom = (ImageView)this.findViewById(R.id.iv_memories_bottom);
            this.iv_album_bottom = (ImageView)this.findViewById(R.id.iv_album_bottom);
            this.iv_favorite_bottom = (ImageView)this.findViewById(R.id.iv_favorite_bottom);
            this.lv_continer = (RelativeLayout)this.findViewById(R.id.lv_continer);
            this.lv_bottom_view = (LinearLayout)this.findViewById(R.id.lv_bottom_view);
            this.rl_photos_bottom = (RelativeLayout)this.findViewById(R.id.rl_photos_bottom);
            this.rl_memories_bottom = (RelativeLayout)this.findViewById(R.id.rl_memories_bottom);
            this.rl_album_bottom = (RelativeLayout)this.findViewById(R.id.rl_album_bottom);
            this.rl_favorite_bottom = (RelativeLayout)this.findViewById(R.id.rl_favorite_bottom);
            this.tv_photos_bottom = (TextView)this.findViewById(R.id.tv_photos_bottom);
            this.tv_memories_bottom = (TextView)this.findViewById(R.id.tv_memories_bottom);
            this.tv_album_bottom = (TextView)this.findViewById(R.id.tv_album_bottom);
            this.tv_favorite_bottom = (TextView)this.findViewById(R.id.tv_favorite_bottom);
            // All four bottom items route to onClick. The settings item gets its own listener
            // further down.
            this.rl_photos_bottom.setOnClickListener(this);
            this.rl_memories_bottom.setOnClickListener(this);
            this.rl_album_bottom.setOnClickListener(this);
            this.rl_favorite_bottom.setOnClickListener(this);
            // With permission, the saved section opens immediately. The same two branches appear
            // again in onRequestPermissionsResult for the first launch without permission.
            if (this.hasStoragePermission()) {
                FragmentManager fragmentManager;
                FragmentTransaction fragmentTransaction;
                // Photos start: section 1 and DaysFragment, which matches photosSubTab 0 and tab
                // index 0. Only the icons are recoloured here, not the text labels.
                if (this.savedFragment) {
                    this.section = 1;
                    fragmentManager = this.getFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    this.navigationTabBar.setModelIndex(0, true);
                    try {
                        this.daysFragment = new DaysFragment(this);
                        fragmentTransaction.replace(R.id.lv_continer, this.daysFragment);
                        fragmentTransaction.commit();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.iv_photos_bottom.setImageResource(R.drawable.photos_icon_select);
                    this.iv_memories_bottom.setImageResource(R.drawable.memories_icon_select);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.iv_photos_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.colormain)));
                        this.iv_memories_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                    }
                } else {
                    // Memories start: section 2 and FolderFragment, which matches memoriesSubTab 0
                    // and the ic_album tab at index 0.
                    this.section = 2;
                        try {
                            this.tv_memories_bottom.setTextColor(this.getResources().getColor(R.color.colorPrimary));
                            this.tv_photos_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
                            this.iv_photos_bottom.setImageResource(R.drawable.photos_icon_select);
                            this.iv_memories_bottom.setImageResource(R.drawable.memories_icon_select);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                this.iv_memories_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.colormain)));
                                this.iv_photos_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    fragmentManager = this.getFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    this.navigationTabBar.setModelIndex(0, true);
                    try {
                        this.albumsFragment = new FolderFragment();
                        fragmentTransaction.replace(R.id.lv_continer, this.albumsFragment);
                        fragmentTransaction.commit();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The answer arrives in onRequestPermissionsResult. Until then the container stays
                // empty and onClick shows the permission Snackbar.
                this.requestStoragePermission();
            }
            try {
                // Settings opens a separate activity; nothing in this screen changes when it
                // returns.
                this.findViewById(R.id.rl_setting_bottom).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                            MainActivity.this.startActivity(intent);
                            return;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on every creation of this activity, whether or not storage permission was
            // granted, and reaches this point only if every earlier step finished without an
            // exception.
            this.checkForUpdate();
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Finishes startup after the permission dialog started in onCreate. Only request code 1100 is
     * handled. Permission is re-checked with hasStoragePermission rather than read from
     * grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1100) {
            FragmentManager fragmentManager;
            FragmentTransaction fragmentTransaction;
            // Granted: repeats onCreate's choice between photos and memories based on
            // savedFragment, placing DaysFragment or FolderFragment at tab index 0.
            if (this.hasStoragePermission()) {
                if (this.savedFragment) {
                    this.section = 1;
                    fragmentManager = this.getFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    this.navigationTabBar.setModelIndex(0, true);
                    try {
                        this.daysFragment = new DaysFragment(this);
                        fragmentTransaction.replace(R.id.lv_continer, this.daysFragment);
                        fragmentTransaction.commit();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.iv_photos_bottom.setImageResource(R.drawable.photos_icon_select);
                    this.iv_memories_bottom.setImageResource(R.drawable.memories_icon_select);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.iv_photos_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.colormain)));
                        this.iv_memories_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                    }
                    return;
                }
                this.section = 2;
                    try {
                        this.tv_memories_bottom.setTextColor(this.getResources().getColor(R.color.colorPrimary));
                        this.tv_photos_bottom.setTextColor(this.getResources().getColor(R.color.unselected_color));
                        this.iv_photos_bottom.setImageResource(R.drawable.photos_icon_select);
                        this.iv_memories_bottom.setImageResource(R.drawable.memories_icon_select);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            this.iv_memories_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.colormain)));
                            this.iv_photos_bottom.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.unselected_color)));
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                fragmentManager = this.getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                this.navigationTabBar.setModelIndex(0, true);
                try {
                    this.albumsFragment = new FolderFragment();
                    fragmentTransaction.replace(R.id.lv_continer, this.albumsFragment);
                    fragmentTransaction.commit();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Denied: the Snackbar's OK opens this app's details page in system settings.
                // Nothing requests the permission again automatically; later bottom-bar taps show
                // the Snackbar from onClick.
                try {
                    Snackbar.make(this.lv_continer, "First Get Gallery Storage Permission", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                                MainActivity.this.startActivity(intent);
                                return;
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }).show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
