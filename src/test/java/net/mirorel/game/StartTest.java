/*
 * Checks the launch: Play starts AndroidLauncher, and the first scene must be the main menu with
 * three buttons and the default 100 coins. A tap on its first button must then open level select.
 * The println lines echo the scene, the button count and the coins into the test output.
 */
package net.mirorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.screen.LevelSelectScreen;
import net.mirorel.game.screen.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: AndroidLauncher in its host shows the main menu, and Single opens level select. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheMenu() {
        Play play = Play.start();
        List<Button> buttons = Play.get(play.scene(), "buttons");
        int coins = play.settings().getInteger("GameSettingsNumberOfCoins");
        System.out.println("scene: " + play.scene().getClass().getSimpleName() + " with " + buttons.size()
                + " buttons; coins: " + coins);
        assertTrue(play.scene() instanceof MenuScreen);
        assertEquals(3, buttons.size());
        assertEquals(100, coins);

        // Button 0 is the Single entry.
        play.tap(buttons.get(0));
        System.out.println("after a tap on Single: " + play.scene().getClass().getSimpleName());
        assertTrue(play.scene() instanceof LevelSelectScreen);
    }
}
