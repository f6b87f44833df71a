/*
 * Starts the app through Play and checks the boot: first-run values in the preferences, the
 * fixed-step main loop, the menu's buttons with their music, and the back key's exit dialog. Each
 * test starts a fresh app. A second start within one test sees the preferences the first one
 * wrote, which is how keeping saved coins is checked.
 */
package net.mirorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;

import java.util.List;

import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.screen.BettingScreen;
import net.mirorel.game.screen.ExitDialog;
import net.mirorel.game.screen.MenuScreen;
import net.mirorel.game.screen.TerrainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Boot and main loop, the main menu, its music and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void firstRunWritesCoinsOnceAndLaterStartsKeepThem() {
        Play play = Play.start();
        assertEquals(100, play.settings().getInteger("GameSettingsNumberOfCoins"));
        assertTrue(play.settings().getBoolean("GameSettingsFirstRunKey"));

        // A later start must not overwrite the stored coins with the default 100.
        play.settings().putInteger("GameSettingsNumberOfCoins", 42).flush();
        Play again = Play.start();
        assertEquals(42, again.settings().getInteger("GameSettingsNumberOfCoins"));
    }

    @Test
    public void gameStepsInFixedSixtyFourths() {
        Play play = Play.start();
        // Clearing the app's leftover frame time makes the step count depend only on the frames
        // below.
        Play.set(play.app(), "accumulator", 0f);
        float start = Play.get(play.scene(), "time");
        // a 0.05 s frame runs three steps of 1/64 s and keeps the rest for the next frames
        assertSteps(play, 0.05f, start, 3);
        // The 0.003125 s left over plus 0.005 is 0.008125, which is still under 1/64 ≈ 0.0156, so
        // no step runs.
        assertSteps(play, 0.005f, start, 3);
        // Adding 0.01 brings the rest to 0.018125, past 1/64, so one more step runs: 4 in all.
        assertSteps(play, 0.01f, start, 4);
    }

    private static void assertSteps(Play play, float frame, float start, int steps) {
        play.frame(frame);
        // time grows by 1/64 per fixed step, so its offset from start counts the steps.
        assertEquals(start + steps / 64f, (float) Play.get(play.scene(), "time"), 1e-6f);
    }

    @Test
    public void buttonsOpenTheirScreensAndStopTheMusic() {
        Play play = Play.start();
        Music music = Play.get(play.scene(), "music");
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        assertOpens(play, 1, TerrainScreen.class);
        assertFalse(music.isPlaying());
        // back returns to the menu, and the frame after it restarts the music.
        play.back();
        play.frame();
        assertTrue(music.isPlaying());

        assertOpens(play, 2, BettingScreen.class);
        assertFalse(music.isPlaying());
    }

    private static void assertOpens(Play play, int button, Class<? extends BaseScene> screen) {
        List<Button> buttons = Play.get(play.scene(), "buttons");
        play.tap(buttons.get(button));
        // The exact class is compared, so a subclass of the expected screen would fail.
        assertEquals(screen, play.scene().getClass());
    }

    @Test
    public void backAsksBeforeTheAppEnds() {
        Play play = Play.start();
        play.back();
        assertTrue(play.scene() instanceof ExitDialog);
        List<Button> dialog = Play.get(play.scene(), "buttons");
        // Button 0 cancels the dialog and returns to the menu, and button 1 ends the activity.
        play.tap(dialog.get(0));
        assertTrue(play.scene() instanceof MenuScreen);
        assertFalse(play.activity.isFinishing());

        play.back();
        dialog = Play.get(play.scene(), "buttons");
        play.tap(dialog.get(1));
        // Runs what the tap posted to the main thread before the activity is checked.
        play.idle();
        assertTrue(play.activity.isFinishing());
    }
}
