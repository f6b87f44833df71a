/*
 * Covers the two pickers reached from the main menu: button 1 opens the terrain picker, and button
 * 2 opens the betting screen. terrainIndex and bets are read straight from the scene by
 * reflection, so renaming those fields breaks these tests. Each bet moves one coin between a
 * team's slot and the last slot of bets, which holds the coins not yet bet.
 */
package net.mirorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.screen.BettingScreen;
import net.mirorel.game.screen.ConnectingScreen;
import net.mirorel.game.screen.LevelScreen;
import net.mirorel.game.screen.ListScreen;
import net.mirorel.game.screen.MenuScreen;
import net.mirorel.game.screen.TutorialScreen;
import net.mirorel.game.scene.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The terrain picker before a two-team match and the betting screen before an AI match. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private static int terrain(Play play) {
        return Play.get(play.scene(), "terrainIndex");
    }

    @Test
    public void arrowsCycleTheSevenTerrainsAndNextPlaysTheChosenOne() {
        Play play = Play.start();
        play.tap(1);
        int first = terrain(play);
        // Seven nexts go once round the cycle, with each step at (first + i) % 7, ending back at
        // first.
        for (int i = 1; i <= 7; i++) {
            play.tap("nextButton");
            assertEquals((first + i) % 7, terrain(play));
        }
        // first + 1 prevs step from first down through 0, wrapping to 6.
        for (int i = 0; i <= first; i++) {
            play.tap("prevButton");
        }
        assertEquals("wraps round below the first", 6, terrain(play));

        // The chosen terrain becomes the match's level number, and the tutorial shows before the
        // match.
        play.tap("startButton");
        assertTrue(play.scene() instanceof TutorialScreen);
        // Tutorial button 0 opens the level screen, whose inner GameScreen holds the terrain.
        play.tap(0);
        assertTrue(play.scene() instanceof LevelScreen);
        assertEquals(6, ((GameScreen) Play.get(play.scene(), "scene")).levelNumber);
    }

    @Test
    public void continueLeavesThePicker() {
        Play play = Play.start();
        play.tap(1);
        play.tap("backButton");
        assertTrue(play.scene() instanceof MenuScreen);
    }

    private static int[] bets(Play play) {
        return Play.get(play.scene(), "bets");
    }

    @Test
    public void betsMoveCoinsAndNextStartsTheAiMatch() {
        Play play = Play.start();
        play.tap(2);
        Button[] teams = Play.get(play.scene(), "teamButtons");
        Button next = Play.get(play.scene(), "shopButton");
        assertTrue("next waits for a bet", next.disabled);

        // Each tap moves one coin from bets[3] to that team: two to team 1 and one to team 2,
        // leaving 100 - 3 = 97.
        play.tap(teams[1]);
        play.tap(teams[1]);
        play.tap(teams[2]);
        assertEquals(2, bets(play)[1]);
        assertEquals(97, bets(play)[3]);
        // The bank takes one coin back from the team bet on last, team 2, so 98 stay unbet.
        play.tap("bankButton");
        assertEquals("the bank takes back from the last team", 0, bets(play)[2]);
        assertEquals(98, bets(play)[3]);
        // A coin still bet on team 1 is enough to enable next.
        assertFalse(next.disabled);

        play.tap(next);
        assertTrue(play.scene() instanceof ListScreen);
        // Only the 98 coins left unbet are saved as the coin count.
        assertEquals(98, GameSettings.loadCoinCount());
    }

    @Test
    public void withNoCoinsTheShopShowsInstead() {
        Play play = Play.start();
        // The coins are saved before the betting screen opens, so the screen reads 0.
        GameSettings.saveCoinCount(0);
        play.tap(2);
        assertTrue(play.scene() instanceof BettingScreen);
        play.tap(((Button[]) Play.get(play.scene(), "teamButtons"))[0]);
        // With nothing unbet, a team tap moves no coin.
        assertEquals(0, bets(play)[0]);
        play.tap("shopButton");
        assertTrue(play.scene() instanceof ConnectingScreen);
    }
}
