/*
 * Opens matches through the menus and drives the arena's pause menu with taps mapped through the
 * scene's viewport. It checks that the panel pauses and resumes, that exit asks first, and that
 * repeat rebuilds two-team and campaign matches but not bets. It also checks that the sound button
 * mutes explosions and that BACK or an app pause pauses the match. Menu buttons are used by slot:
 * 0 exit, 1 repeat, 2 sound.
 */
package net.mirorel.game.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.List;

import net.mirorel.game.Play;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.screen.ExitDialog;
import net.mirorel.game.screen.LevelScreen;
import net.mirorel.game.screen.ListScreen;
import net.mirorel.game.screen.MenuScreen;
import net.mirorel.game.screen.PuzzleScreen;
import net.mirorel.game.screen.RestartDialog;
import net.mirorel.game.ui.AbstractPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause menu in a match and its sound button, BACK and app pause in a match. */
@RunWith(RobolectricTestRunner.class)
public class PauseMenuTest {

    /** Menu, Multi, next, next: a two-team match. */
    static Play twoTeamMatch() {
        Play play = Matches.start();
        // Menu button 1, then start, then the next scene's first button lead into the two-team
        // LevelScreen.
        play.tap(1);
        play.tap("startButton");
        play.tap(0);
        assertTrue(play.scene() instanceof LevelScreen);
        return play;
    }

    /** A tap on a control drawn in the arena (its pause button or the pause menu's buttons). */
    static void tapInArena(Play play, Button control) {
        // Arena controls are tapped through the arena scene's viewport, not raw screen
        // coordinates.
        play.tap((Viewport) Play.get(play.scene(), "viewport"), control);
    }

    static void pause(Play play) {
        tapInArena(play, Matches.arena(play).getPauseButton());
        // Half a second lets the panel finish sliding.
        play.seconds(0.5f);
    }

    static Button menuButton(Play play, int slot) {
        List<Button> buttons = Play.get(Play.get(Matches.arena(play), "pauseMenu"), "buttons");
        return buttons.get(slot);
    }

    @Test
    public void thePauseButtonSlidesTheMenuInAndPausesTheMatch() {
        Play play = twoTeamMatch();
        AbstractPanel menu = Play.get(Matches.arena(play), "pauseMenu");
        pause(play);
        assertEquals(AbstractPanel.PanelState.APPEARED, menu.getState());
        assertTrue(Matches.arena(play).isPaused());

        // A second tap on the pause button slides the menu out and resumes.
        tapInArena(play, Matches.arena(play).getPauseButton());
        play.seconds(0.5f);
        assertEquals(AbstractPanel.PanelState.HIDDEN, menu.getState());
        assertFalse(Matches.arena(play).isPaused());
    }

    @Test
    public void exitAsksAndConfirmReturnsToTheMainMenu() {
        Play play = twoTeamMatch();
        BaseScene match = play.scene();
        pause(play);
        tapInArena(play, menuButton(play, 0));
        assertTrue(play.scene() instanceof ExitDialog);
        // Dialog button 0 cancels and returns to the very same match scene; button 1 confirms.
        play.tap(0);
        assertSame(match, play.scene());

        tapInArena(play, menuButton(play, 0));
        play.tap(1);
        assertTrue(play.scene() instanceof MenuScreen);
    }

    @Test
    public void repeatRebuildsTheTwoTeamMatchOnItsTerrain() {
        Play play = twoTeamMatch();
        GameScreen old = Matches.arena(play);
        pause(play);
        // Sound goes off first, so the restart can be shown to keep it off.
        tapInArena(play, menuButton(play, 2));
        tapInArena(play, menuButton(play, 1));
        assertTrue(play.scene() instanceof RestartDialog);
        // Button 1 of the RestartDialog confirms.
        play.tap(1);
        assertTrue(play.scene() instanceof LevelScreen);
        assertNotSame(old, Matches.arena(play));
        assertEquals(old.levelNumber, Matches.arena(play).levelNumber);
        // The rebuilt match again holds six pieces.
        assertEquals(6, Matches.arena(play).getPieces().size());
        assertTrue("the restart keeps the sound off", Matches.arena(play).muted);
        play.seconds(1);
    }

    @Test
    public void repeatRebuildsTheCampaignLevelWithItsWeapons() {
        Play play = Matches.start();
        Matches.openShop(play, 1);
        // Buys the item at index 1, which then shows as 1 in slot 1 of unitIds.
        play.tap(((Button[]) Play.get(play.scene(), "items"))[1]);
        Matches.startLevel(play);
        assertTrue(play.scene() instanceof PuzzleScreen);
        int[] weapons = Play.get(Matches.arena(play), "unitIds");
        pause(play);
        tapInArena(play, menuButton(play, 1));
        play.tap(1);
        assertTrue(play.scene() instanceof PuzzleScreen);
        // assertEquals on two int arrays compares identity, so this holds only if the rebuilt
        // arena keeps the same array object.
        assertEquals(weapons, Play.get(Matches.arena(play), "unitIds"));
        assertEquals(1, weapons[1]);
        play.seconds(1);
    }

    @Test
    public void bettingMatchesCannotBeRestarted() {
        // Play.start directly, without Matches.start, so no sounds are recorded here.
        Play play = Play.start();
        // Menu button 2, one coin on team A, then the shop button start a bet in a ListScreen.
        play.tap(2);
        play.tap(((Button[]) Play.get(play.scene(), "teamButtons"))[0]);
        play.tap("shopButton");
        assertTrue(play.scene() instanceof ListScreen);
        pause(play);
        // Repeat does nothing in a bet, and the scene stays the ListScreen.
        tapInArena(play, menuButton(play, 1));
        assertTrue(play.scene() instanceof ListScreen);
        tapInArena(play, menuButton(play, 0));
        assertTrue("the menu's other buttons work", play.scene() instanceof ExitDialog);
    }

    @Test
    public void theSoundButtonSilencesTheMatch() {
        Play play = twoTeamMatch();
        GameScreen arena = Matches.arena(play);
        // A unit of a group other than the current one, hit while the current group holds the aim.
        Player enemy = arena.getLevel().otherGroups().get(0).getItems().get(0);
        pause(play);
        // The sound button toggles muted.
        tapInArena(play, menuButton(play, 2));
        assertTrue(arena.muted);
        Matches.blast(arena, enemy);
        // boom.wav is recorded only when a sound actually plays.
        assertFalse(Matches.played.contains("sounds/boom.wav"));

        tapInArena(play, menuButton(play, 2));
        assertFalse(arena.muted);
        Matches.blast(arena, enemy);
        // played is not cleared within the test, so only the second, unmuted blast can have added
        // it.
        assertTrue(Matches.played.contains("sounds/boom.wav"));
    }

    @Test
    public void backInAMatchPausesItAndAsksToExit() {
        Play play = twoTeamMatch();
        GameScreen match = Matches.arena(play);
        play.back();
        // BACK opens the exit dialog and leaves the match paused under it.
        assertTrue(play.scene() instanceof ExitDialog);
        assertTrue(match.isPaused());
    }

    @Test
    public void anAppPausePausesTheMatch() {
        Play play = twoTeamMatch();
        // controller.pause is the app's lifecycle pause.
        play.controller.pause();
        assertTrue(Matches.arena(play).isPaused());
    }
}
