/*
 * Loses level 1 by blasting the player's own units, then checks the failure sound and the 6 s wait
 * before the GameOverDialog. It also expects the interstitial to be shown and reloaded, no coins
 * paid and level 2 still locked. The dialog's repeat button must build a new arena with the same
 * unit ids, enabled slots and full HP.
 */
package net.mirorel.game.match;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.InterstitialAd;

import net.mirorel.game.Play;
import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.arena.SinglePlayerArena;
import net.mirorel.game.scene.widget.ToggleButton;
import net.mirorel.game.screen.GameOverDialog;
import net.mirorel.game.screen.PuzzleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lost level plays the failure sound, shows the game-over dialog and repeats with the same weapons. */
@RunWith(RobolectricTestRunner.class)
public class CampaignResultTest {
    @Test
    public void aLostLevelShowsGameOverAndRepeatsWithTheSameWeapons() {
        Play play = Matches.start();
        Matches.openShop(play, 1);
        play.tap(Play.<ToggleButton[]>get(play.scene(), "items")[4]); // the grenade, 1 coin
        GameScreen arena = Matches.startLevel(play);
        // Cloned so the comparison after the repeat reads a copy made now, not an array the arena
        // may keep.
        int[] weapons = ((SinglePlayerArena) arena).getUnitIds().clone();
        play.idle(); // the interstitial preloaded at start is ready
        InterstitialAd ad = Play.get(play.activity, "interstitialAd");
        assertTrue(ad.isLoaded());

        Matches.blast(arena, Matches.group(arena, 1)); // the player's own units
        Matches.nextTurn(play, arena);
        assertTrue(arena.isGameOver());
        assertTrue(Matches.played.contains("sounds/failure.wav"));
        // 5.5 s into the 6 s wait the arena must still be up.
        play.seconds(5.5f);
        assertTrue("the result waits 6 s", play.scene() instanceof PuzzleScreen);
        assertTrue(Matches.finish(play, 1) instanceof GameOverDialog);
        // A shown interstitial is no longer loaded; idling lets the next load finish.
        assertFalse("the interstitial was shown", ad.isLoaded());
        play.idle();
        assertTrue("the next one loads once it closes", ad.isLoaded());
        assertEquals("lost.png", Matches.background(play));
        assertEquals("no coins for own units", 99, Matches.coins(play));
        // Slot 1 of level 2 stays 0; a win raises it to 2.
        assertEquals("level 2 stays locked", 0, GameSettings.loadLevels()[1].getSlots()[1]);

        play.tap(Matches.button(play, 1)); // repeat
        GameScreen again = Matches.arena(play);
        assertTrue(play.scene() instanceof PuzzleScreen);
        assertNotSame(arena, again);
        // The repeat keeps the unit ids read before the loss.
        assertArrayEquals(weapons, ((SinglePlayerArena) again).getUnitIds());
        assertArrayEquals(new int[] {0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0}, Play.get(Play.get(again, "hud"), "enabledSlots"));
        assertArrayEquals(new int[] {100, 100, 100}, Matches.hp(Matches.group(again, 1)));
    }
}
