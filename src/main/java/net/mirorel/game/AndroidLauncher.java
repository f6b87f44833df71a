/*
 * Starts the libGDX game on Android and connects its ad requests to the Mobile Ads SDK. onCreate
 * keeps the screen on, starts loading an interstitial, sets the virtual size and hands GameApp an
 * AdCallback. Each AdCallback method posts its work to the UI thread with runOnUiThread, because
 * the game calls it from the render thread. The interstitialAd and rewardedAd fields are shared by
 * the load and show methods. The interstitial loads again each time it closes, while a rewarded ad
 * loads only when the game asks for one.
 */
package net.mirorel.game;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import net.mirorel.game.entity.AdEvents;

public class AndroidLauncher extends com.badlogic.gdx.backends.android.AndroidApplication {
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;

    /**
     * Replaces rewardedAd with the SDK instance for this activity, attaches a listener and
     * requests an ad. The listener passes each of the seven SDK callbacks to the matching AdEvents
     * method, so the game learns the outcome later through events rather than a return value.
     */
    private void loadRewardedAd(final AdEvents events) {
        this.rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        this.rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                events.onLoaded();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // The errorCode is dropped, so AdEvents only learns that loading failed, not why.
                events.onFailedToLoad();
            }

            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
                // The reward's type and amount are not passed on, so the game itself decides what
                // the reward is worth.
                events.onRewarded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                events.onOpened();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                events.onClosed();
            }

            @Override
            public void onRewardedVideoStarted() {
                events.onStarted();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                events.onLeftApplication();
            }
        });
        this.rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    /**
     * Builds a fresh interstitial and requests an ad. The close listener requests the next one, so
     * a later showInterstitialAd call can find an ad already loaded.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // load the next interstitial once this one is closed
                AndroidLauncher.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Shows the ad only once one has finished loading. Otherwise the request is dropped with a
     * debug log and is not retried.
     */
    private void showInterstitialAd() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Relies on loadRewardedAd having been called first, since that is the only place rewardedAd
     * is assigned.
     */
    private void showRewardedVideo() {
        if (this.rewardedAd.isLoaded()){
            this.rewardedAd.show();
        } else {
            Log.d("TAG", "The Video wasn't loaded yet.");
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadInterstitialAd();
        com.badlogic.gdx.backends.android.AndroidApplicationConfiguration config = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
        // Requests two samples per pixel for multisample anti-aliasing.
        config.numSamples = 2;

        // These values are written before initialize starts the game, so the game sees them from
        // its first frame.
        GameApp.virtualWidth = 540;
        GameApp.virtualHeight = 360;

        initialize(new GameApp(new GameApp.AdCallback() {
            @Override
            public void showInterstitial() {
                AndroidLauncher.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidLauncher.this.showInterstitialAd();
                    }
                });
            }

            @Override
            public void loadRewardedAd(final AdEvents events) {
                AndroidLauncher.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidLauncher.this.loadRewardedAd(events);
                    }
                });
            }

            @Override
            public void showRewardedVideo() {
                AndroidLauncher.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidLauncher.this.showRewardedVideo();
                    }
                });
            }
        }), config);
    }
}
