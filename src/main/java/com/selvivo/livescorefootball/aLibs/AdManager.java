package com.selvivo.livescorefootball.aLibs;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selvivo.livescorefootball.R;

/**
 * The ad gate in front of the screens that the lists open, and the start-up of remote config and
 * the ads SDK.
 */
public class AdManager {
    private static final String ADS_APP_ID = "livescorefootball-ads-app";
    private static final String INTERSTITIAL_UNIT_ID = "livescorefootball-interstitial";

    /**
     * One ad object per manager. A new ad loads after each close, so the next tap can show one.
     */
    private final InterstitialAd interstitialAd;
    private ActionCallback pendingAction;

    public AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The screen opens once the ad is closed, and the next ad loads.
                if (pendingAction != null) {
                    pendingAction.onAction();
                    // Cleared after it runs, so one close never runs the same action twice.
                    pendingAction = null;
                }
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns true when an ad is shown, and then the callback runs after it; false when there is
     * no ad, and the caller goes on at once.
     */
    public boolean onAdButtonClicked(ActionCallback callback) {
        // With no loaded ad, no callback is stored and the caller must run the action itself.
        if (!interstitialAd.isLoaded()) {
            return false;
        }
        // A second tap before the close replaces the earlier callback, which then never runs.
        pendingAction = callback;
        interstitialAd.show();
        return true;
    }

    /**
     * Sets the defaults from res/xml, then fetches and activates the remote values.
     */
    public static void initRemoteConfig(Context context) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // 3600 is the cache expiry in seconds, so values fetched within the last hour are reused.
        remoteConfig.fetch(3600);
        remoteConfig.activateFetched();
    }

    public static void initMobileAds(Context context) {
        MobileAds.initialize(context, ADS_APP_ID);
    }
}
