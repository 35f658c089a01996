package photo.galleryphotovault.gallerz.Extera;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.R;

public class AdBannerHelper {

    private AdBannerHelper() {
    }

    /**
     * Puts a banner into the activity's banner_container. The container is shown only while a
     * network is available and hidden again on a load error or any exception, so an empty strip
     * never stays on screen.
     */
    public static void loadBanner(final Activity activity) {
        try {
            final LinearLayout bannerContainer = (LinearLayout) activity.findViewById(R.id.banner_container);
            try {
                if (InitApplication.isNetworkAvailable(activity)) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    AdView adView = new AdView(activity.getApplicationContext(), InitApplication.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            bannerContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            bannerContainer.setVisibility(View.VISIBLE);
                            // An interstitial is requested only after a banner has loaded.
                            InitApplication.loadInterstitial(activity);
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
}
