// Stand-in for the AdMob SDK (the ad service, served by no registry here): only what AndroidLauncher calls.
// Results reach the listener when the main looper next runs, as the real service posts them: a load
// reports loaded (or, with noFill, failed); a show plays a whole video: opened, started, the reward, closed.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    /** The service has no ad to give: set by a test to play a failed load. */
    public static boolean noFill;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are ignored; the real service looks up the ad unit id and applies the
     * request.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        main.post(() -> {
            if (noFill) {
                listener.onRewardedVideoAdFailedToLoad(3);
            } else {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        main.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() { });
            listener.onRewardedVideoAdClosed();
        });
    }
}
