/*
 * Buys the grenade in the level 1 shop, starts the level and checks what it builds. That is a
 * PuzzleScreen with a SinglePlayerArena on the day art and a WaveTerrain. Three full-HP Player
 * units hold the first turn against one AI-run ArmyUnit, only two weapon slots are enabled and 99
 * coins are saved. Blasting the enemy must then lead to the ResultScreen within 10 game seconds.
 */
package net.mirorel.game.match;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.mirorel.game.Play;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.arena.SinglePlayerArena;
import net.mirorel.game.projectile2.ArmyUnit;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.scene.widget.ToggleButton;
import net.mirorel.game.screen.PuzzleScreen;
import net.mirorel.game.screen.ResultScreen;
import net.mirorel.game.terrain.WaveTerrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level chosen in the shop is played against the AI to its result. */
@RunWith(RobolectricTestRunner.class)
public class CampaignMatchTest {
    @Test
    public void levelOneIsPlayedAgainstTheAiToItsResult() {
        Play play = Matches.start();
        Matches.openShop(play, 1);
        play.tap(Play.<ToggleButton[]>get(play.scene(), "items")[4]); // buys the grenade for 1 coin
        GameScreen arena = Matches.startLevel(play);

        assertTrue(play.scene() instanceof PuzzleScreen);
        assertTrue(arena instanceof SinglePlayerArena);
        assertEquals("bg.png wave.png distant_water.png", Matches.art(arena));
        assertEquals(WaveTerrain.class, Play.get(arena, "terrain").getClass());
        ItemGroup mine = Matches.group(arena, 1), enemies = Matches.group(arena, 0);
        assertEquals(2, arena.getLevel().getGroups().size());
        assertEquals(mine, arena.getLevel().currentGroup());
        assertFalse(mine.isFinished());
        assertArrayEquals(new int[] {100, 100, 100}, Matches.hp(mine));
        for (Player unit : mine.getItems()) assertEquals(Player.class, unit.getClass());
        // isFinished is true for the AI-run group here, false for the player's.
        assertTrue("enemies are AI-controlled", enemies.isFinished());
        assertEquals(1, enemies.getItems().size());
        assertTrue(enemies.getItems().get(0) instanceof ArmyUnit);
        // Of the twelve slots only 4 and 5 are on: the grenade bought at item index 4, and the
        // bomb.
        assertArrayEquals("only the grenade and the bomb", new int[] {0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0},
                Play.get(Play.get(arena, "hud"), "enabledSlots"));
        assertEquals(99, Matches.coins(play));

        // Destroying the only enemy ends the level in the player's favour.
        Matches.blast(arena, enemies);
        assertTrue(Matches.finish(play, 10) instanceof ResultScreen);
    }
}
