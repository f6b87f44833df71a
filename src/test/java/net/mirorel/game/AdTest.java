/*
 * Runs the rewarded-ad flow end to end through Play. Each test reaches a connecting screen from
 * the shop or the betting screen, and watch() waits for the ad, watches it and returns to the
 * screen that opened it. The ad service's callbacks run as main-looper tasks, so idle() or
 * runOneTask() decides when a load completes or fails. While RewardedVideoAd.noFill is true, loads
 * fail.
 */
package net.mirorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.screen.BettingScreen;
import net.mirorel.game.screen.ConnectingScreen;
import net.mirorel.game.screen.UpgradeScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A rewarded ad, watched from the shop or the betting screen, pays 200 coins. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @After
    public void adsFillAgain() {
        // noFill is static and outlives the test that set it, so clearing it keeps later tests'
        // loads filling.
        RewardedVideoAd.noFill = false;
    }

    /** From the connecting screen: wait for the ad, then watch it. */
    private static void watch(Play play) {
        assertTrue(play.scene() instanceof ConnectingScreen);
        Button next = Play.get(play.scene(), "nextButton");
        assertTrue("next waits for the ad", next.disabled);
        // The load answers on the main looper, so next only enables once idle() runs it.
        play.idle();
        assertFalse(next.disabled);
        play.tap(next);
        play.idle();
        // idle() delivers the ad's callbacks, and this frame lets the game act on them.
        play.frame();
    }

    @Test
    public void theShopsAdPaysTwoHundred() {
        // 100 saved coins plus the 200 reward give the 300 checked below.
        Play play = ShopTest.shop(100);
        play.tap("shopButton");
        watch(play);

        assertTrue(play.scene() instanceof UpgradeScreen);
        assertEquals(300, (int) Play.get(play.scene(), "coins"));
        assertEquals(300, GameSettings.loadCoinCount());
        assertTrue(((Button) Play.get(play.scene(), "shopButton")).disabled);
        // next answers only after about 2 s on the screen, and 2.1 s is 134 frames.
        play.seconds(2.1f);
        play.tap("nextButton");
        assertEquals("next keeps the reward", 300, GameSettings.loadCoinCount());
    }

    @Test
    public void theBettingAdPaysTwoHundred() {
        Play play = Play.start();
        GameSettings.saveCoinCount(0);
        play.tap(2);
        play.tap("shopButton");
        watch(play);

        assertTrue(play.scene() instanceof BettingScreen);
        assertEquals(200, GameSettings.loadCoinCount());
        // bets[3] holds the coins bet on no team, so the reward lands there: 0 + 200.
        assertEquals(200, ((int[]) Play.get(play.scene(), "bets"))[3]);
    }

    /** A connecting screen left before its load failed asks for no ad of its own after that. */
    @Test
    public void aScreenLeftWhileLoadingLeavesTheNextAdToTheNextScreen() {
        RewardedVideoAd.noFill = true;
        Play play = ShopTest.shop(100);
        play.tap("shopButton");
        play.tap(0); // continue, while the ad is still loading
        assertTrue(play.scene() instanceof UpgradeScreen);
        play.tap("shopButton");
        shadowOf(Looper.getMainLooper()).runOneTask(); // the first screen's load fails

        RewardedVideoAd.noFill = false;
        // With fills back on, one ad arrives and pays once: 100 + 200 = 300.
        watch(play);
        assertTrue(play.scene() instanceof UpgradeScreen);
        assertEquals(300, (int) Play.get(play.scene(), "coins"));
        play.seconds(2.1f);
        play.tap("nextButton");
        assertEquals(300, GameSettings.loadCoinCount());
    }

    @Test
    public void aFailedLoadLoadsAgain() {
        RewardedVideoAd.noFill = true;
        Play play = ShopTest.shop(100);
        play.tap("shopButton");
        // rewardedAd is the activity's current ad object, and a reload replaces it, so object
        // identity shows whether a new request was made.
        RewardedVideoAd first = Play.get(play.activity, "rewardedAd");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotSame("a new ad is asked for", first, Play.get(play.activity, "rewardedAd"));

        RewardedVideoAd.noFill = false;
        watch(play);
        assertEquals(300, GameSettings.loadCoinCount());
    }
}
