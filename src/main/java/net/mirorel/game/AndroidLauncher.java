package net.mirorel.game;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d.b;
import com.google.android.gms.ads.d.c;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;

import net.mirorel.game.entity.AdEvents;

public class AndroidLauncher extends com.badlogic.gdx.backends.android.a_2 {
    private h interstitialAd;
    private b rewardedAd;

    /**
     * Each call builds a fresh rewardedAd and binds it to this call's events, so a later show uses
     * the newest object and reports to the events passed with the newest load.
     */
    private void loadRewardedAd(final AdEvents events) {
        this.rewardedAd = i.a(this);
        this.rewardedAd.a(new c() {
            @Override
            public void a() {
                events.onLoaded();
            }

            @Override
            public void a(int errorCode) {
                events.onFailedToLoad();
            }

            @Override
            public void a(com.google.android.gms.ads.d.a_2 reward) {
                events.onRewarded();
            }

            @Override
            public void b() {
                events.onOpened();
            }

            @Override
            public void c() {
                events.onClosed();
            }

            @Override
            public void d() {
                events.onStarted();
            }

            @Override
            public void e() {
                events.onLeftApplication();
            }
        });
        // The listener is attached before the load is requested, so the first result can reach
        // events.
        this.rewardedAd.a("YOUR_REWARDED_AD_UNIT_ID", new c_2.a_2().a());
    }

    private void loadInterstitialAd() {
        this.interstitialAd = new h(this);
        this.interstitialAd.a("YOUR_INTERSTITIAL_AD_UNIT_ID");
        this.interstitialAd.a(new c_2.a_2().a());
        this.interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void c() {
                // load the next interstitial once this one is closed
                AndroidLauncher.this.interstitialAd.a(new c_2.a_2().a());
            }
        });
    }

    private void showInterstitialAd() {
        if (this.interstitialAd != null && this.interstitialAd.a()) {
            this.interstitialAd.b();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * rewardedAd is assigned only in loadRewardedAd, so the game must request a load before asking
     * for a show.
     */
    private void showRewardedVideo() {
        if (this.rewardedAd.a()){
            this.rewardedAd.b();
        } else {
            Log.d("TAG", "The Video wasn't loaded yet.");
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The first interstitial is requested before the game starts, so it can be ready by the
        // first showInterstitial call.
        loadInterstitialAd();
        com.badlogic.gdx.backends.android.c config = new com.badlogic.gdx.backends.android.c();
        config.g = 2;

        // Written before GameApp is built, so the game sees 540 by 360 (a 3:2 ratio) from its
        // first frame.
        GameApp.virtualWidth = 540;
        GameApp.virtualHeight = 360;

        a(new GameApp(new GameApp.AdCallback() {
            @Override
            public void showInterstitial() {
                // Each ad call is posted to the Android UI thread with runOnUiThread, whatever
                // thread the game calls from, and these methods return before it runs.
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
