/*
 * Drives a two-team match from the menu to its result dialog, and checks separately that a result
 * dialog releases the textures it loads. The first test taps Multi, notes the chosen terrain,
 * starts, and skips the tutorial page. It then checks the arena: a WaveTerrain at that level, two
 * unfinished teams of three, and every HUD slot enabled. Passing one turn must hand the aim to the
 * other team. Blasting the first team must end on a GameOverDialog showing the survivor's TEAM
 * entry, with applause played.
 */
package net.mirorel.game.match;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;

import java.util.Arrays;

import net.mirorel.game.Play;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.screen.GameOverDialog;
import net.mirorel.game.screen.LevelScreen;
import net.mirorel.game.terrain.WaveTerrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two human teams of three take turns on the chosen terrain until one is left. */
@RunWith(RobolectricTestRunner.class)
public class TwoTeamMatchTest {
    @Test
    public void twoTeamsTakeTurnsUntilTheDialogNamesTheWinner() {
        Play play = Matches.start();
        play.tap(Matches.button(play, 1)); // Multi
        // Read while the menu is still the scene, because after startButton the scene is the
        // LevelScreen; the value must later equal the arena's levelNumber.
        int terrain = Play.get(play.scene(), "terrainIndex");
        play.tap(Matches.button(play, "startButton"));
        play.tap(Matches.button(play, 0)); // the tutorial's next
        GameScreen arena = Matches.arena(play);

        assertTrue(play.scene() instanceof LevelScreen);
        assertEquals(GameScreen.class, arena.getClass());
        assertEquals(WaveTerrain.class, Play.get(arena, "terrain").getClass());
        assertEquals(terrain, arena.levelNumber);
        assertEquals(2, arena.getLevel().getGroups().size());
        for (ItemGroup team : arena.getLevel().getGroups()) {
            assertEquals(3, team.getItems().size());
            assertFalse("human", team.isFinished());
        }
        // assertArrayEquals also compares lengths, so the HUD must have exactly twelve slots, each
        // set to 1.
        int[] all = new int[12];
        Arrays.fill(all, 1);
        assertArrayEquals(all, Play.get(Play.get(arena, "hud"), "enabledSlots"));

        // Taken before passTurn so the two groups can be told apart; after the pass, the aimer's
        // player must belong to the new group.
        ItemGroup first = arena.getLevel().currentGroup();
        Matches.passTurn(play, arena);
        ItemGroup second = arena.getLevel().currentGroup();
        assertNotEquals(first, second);
        assertTrue(second.getItems().contains(arena.getAimer().getPlayer()));

        Matches.blast(arena, first);
        // Blasting the first team leaves one team, so finishing the match must land on the
        // game-over dialog.
        assertTrue(Matches.finish(play, 10) instanceof GameOverDialog);
        // The background is chosen by the survivor's kind, so a wrong winner would show the other
        // team's TEAM entry.
        assertEquals(Matches.TEAM[second.getKind()], Matches.background(play));
        assertTrue(Matches.played.contains("sounds/applause.wav"));
    }

    /** A team's result dialog, as the match builds it, holds no texture past its dispose. */
    @Test
    public void theResultDialogFreesEveryTextureItLoaded() {
        Play play = Play.start();
        // Counted before the dialog exists, so only textures it loads and fails to free change the
        // total.
        int textures = Texture.getNumManagedTextures();
        // Built with team 1 over the current scene, then disposed at once without being shown.
        new GameOverDialog(play.scenes(), 1, play.scene()).dispose();
        assertEquals(textures, Texture.getNumManagedTextures());
    }
}
