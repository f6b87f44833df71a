/*
 * Each case starts the app fresh and plays one rule through the real menus and the arena's explode
 * path. It covers HP taken from the saved flags with dead slots skipped, survivors' HP carried to
 * the next level, and coin payouts for kills, wins and bets. It also covers art and terrain chosen
 * by level serial, and a crater cut from ground that Box2D still accepts.
 */
package net.mirorel.game.match;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ChainShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.mirorel.game.Play;
import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.actor.LevelData;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CircleUtils;
import net.mirorel.game.collision.ShapePolygon;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.screen.GameOverDialog;
import net.mirorel.game.screen.LevelSelectScreen;
import net.mirorel.game.screen.PuzzleScreen;
import net.mirorel.game.screen.ResultScreen;
import net.mirorel.game.terrain.AbsTerrain;
import net.mirorel.game.terrain.FlatTerrain;
import net.mirorel.game.terrain.WaveTerrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the matches rest on: HP from the saved flags, HP carried over, unlocking, payouts, art, craters. */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {
    @Test
    public void unitsTakeTheHpOfTheLivingSlotsOnly() {
        Play play = Matches.start();
        // Flag 0 marks a dead slot, so only two units are built.
        Matches.saveFlags(play, 1, 0, 100, 80); // the first unit died
        Matches.openShop(play, 1);
        GameScreen arena = Matches.startLevel(play);
        assertArrayEquals(new int[] {100, 80}, Matches.hp(Matches.group(arena, 1)));
    }

    @Test
    public void aWinCarriesTheSurvivorsHpIntoTheNextLevelAndOpensIt() {
        Play play = Matches.start();
        Matches.saveFlags(play, 1, 100, 60, 30);
        Matches.openShop(play, 1);
        GameScreen arena = Matches.startLevel(play);
        ItemGroup mine = Matches.group(arena, 1);
        assertArrayEquals(new int[] {100, 60, 30}, Matches.hp(mine));
        // Losing the middle unit leaves its slot empty for the carry-over.
        Matches.blast(arena, mine.getItems().get(1)); // the middle unit is lost
        Matches.blast(arena, Matches.group(arena, 0));
        assertTrue(Matches.finish(play, 10) instanceof ResultScreen);
        LevelData next = GameSettings.loadLevels()[1];
        // Survivors keep their order and the lost slot moves to the end as 0.
        assertArrayEquals(new int[] {100, 30, 0}, next.getFlags());
        // A 2 in slot 1 is what opens the level in the level list.
        assertEquals(2, next.getSlots()[1]);

        play.tap(Matches.button(play, 1)); // next
        assertTrue(play.scene() instanceof LevelSelectScreen);
        Button levelTwo = Play.<List<Button>>get(play.scene(), "levelButtons").get(1);
        assertFalse(levelTwo.disabled);
        play.tap(levelTwo);
        arena = Matches.startLevel(play);
        assertArrayEquals(new int[] {100, 30}, Matches.hp(Matches.group(arena, 1)));
    }

    @Test
    public void killsInThePlayersTurnPayFiveAtOnceAndAWinTenALevelNumber() {
        Play play = Matches.start();
        Matches.saveFlags(play, 4, 100, 100, 100); // level 4: two ArmyUnits and two BigUnits
        Matches.openShop(play, 4);
        GameScreen arena = Matches.startLevel(play);
        ItemGroup mine = Matches.group(arena, 1), army = Matches.group(arena, 0), big = Matches.group(arena, 2);

        Matches.blast(arena, army.getItems().get(0));
        Matches.nextTurn(play, arena);
        // One kill on the player's turn pays 5 and is saved at once: 100 + 5.
        assertEquals("paid and saved at once", 105, Matches.coins(play));
        // The turn then passes to the BigUnit group, not back to the player.
        assertEquals(big, arena.getLevel().currentGroup());
        Matches.blast(arena, big.getItems().get(0)); // lost in the AI's own turn
        Matches.nextTurn(play, arena);
        // A loss in the AI's own turn pays nothing.
        assertEquals(105, Matches.coins(play));
        // The ArmyUnit group's turn passes with a shot into the sky.
        Matches.passTurn(play, arena);
        assertEquals(mine, arena.getLevel().currentGroup());

        Matches.blast(arena, army);
        Matches.blast(arena, big);
        assertTrue(Matches.finish(play, 10) instanceof ResultScreen);
        // Two more kills at 5 each, and the win pays 10 times the serial, 3 for level 4: 105 + 10
        // + 30 = 145.
        assertEquals(105 + 2 * 5 + 3 * 10, Matches.coins(play));
        // The result shows everything earned in the level, 5 + 10 + 30, the first kill included
        // though it was paid earlier.
        assertEquals("+45", Matches.coinsShown(play));
        assertTrue(Matches.played.contains("sounds/applause.wav"));
    }

    @Test
    public void winningTheLastLevelMarksTheGamePassed() {
        Play play = Matches.start();
        Matches.saveFlags(play, 30, 100, 100, 100);
        Matches.openShop(play, 30);
        GameScreen arena = Matches.startLevel(play);
        // Level 30 has serial 29, one less than its number.
        assertEquals(29, ((LevelData) Play.get(arena, "levelData")).serial);
        Matches.blast(arena, Matches.group(arena, 0));
        assertTrue(Matches.finish(play, 10) instanceof ResultScreen);
        assertTrue(play.settings().getBoolean("GamePassedFlag"));
        // Four kills at 5 and the serial-29 win at 10 each: 100 + 20 + 290 = 410.
        assertEquals(100 + 4 * 5 + 29 * 10, Matches.coins(play));
    }

    @Test
    public void artAndTerrainFollowTheLevelNumber() {
        Play play = Matches.start();
        String day = "bg.png wave.png distant_water.png", night = "bg_night.png wave_night.png distant_water_night.png";
        // As the rows show, the art turns night from serial 15, and within each run of 15 the
        // terrain is waves up to 12, flat at 13 and AbsTerrain at 14.
        Object[][] levels = {
            {0, day, WaveTerrain.class}, {12, day, WaveTerrain.class}, {13, day, FlatTerrain.class},
            {14, day, AbsTerrain.class}, {15, night, WaveTerrain.class}, {27, night, FlatTerrain.class},
            {29, night, AbsTerrain.class}};
        for (Object[] level : levels) {
            LevelData data = new LevelData(new int[] {1, 0, 0}, new int[] {100, 100, 100});
            data.serial = (int) level[0];
            // A PuzzleScreen built directly, with twelve empty weapon slots, skips the menus.
            PuzzleScreen screen = new PuzzleScreen(play.scenes(), new int[12], data);
            GameScreen arena = Play.get(screen, "scene");
            assertEquals("serial " + data.serial, level[1], Matches.art(arena));
            assertEquals("serial " + data.serial, level[2], Play.get(arena, "terrain").getClass());
            if (level[2] == WaveTerrain.class) {
                // Wave count is serial mod 15 plus 1: 1 at 0, 13 at 12, 1 again at 15.
                assertEquals("variant", data.serial % 15 + 1, (int) Play.get(Play.get(arena, "terrain"), "waveCount"));
            }
            // Frees each row's screen before the next row builds its own.
            screen.dispose();
        }
    }

    @Test
    public void aBetPaysThePoolAndThreeTimesTheBetOnTheWinnerOnly() {
        Play play = Matches.start();
        // Three coins staked: 100 - 3 = 97.
        GameScreen arena = Matches.startBet(play, 0, 0, 1); // two coins on team A, one on B
        assertEquals(97, Matches.coins(play));
        // Blasting teams C and A leaves team B, which holds the one coin.
        Matches.blast(arena, Matches.group(arena, 2));
        Matches.blast(arena, Matches.group(arena, 0));
        assertTrue(Matches.finish(play, 10) instanceof GameOverDialog);
        assertEquals("team B wins", "team_green.png", Matches.background(play));
        assertEquals("+3", Matches.coinsShown(play));
        // Only the winning bet pays, three times its one coin; the two coins on A are lost.
        assertEquals(97 + 3 * 1, Matches.coins(play));

        play.tap(Matches.button(play, 1)); // repeat: bet again
        // One coin on A again lowers 100 to 99 before the match.
        arena = Matches.placeBets(play, 0);
        // Blasting team A loses this bet, so the saved 99 stays.
        Matches.blast(arena, Matches.group(arena, 0));
        assertTrue(Matches.finish(play, 10) instanceof GameOverDialog);
        assertEquals("lost.png", Matches.background(play));
        assertEquals(99, Matches.coins(play));
    }

    @Test
    public void aCraterLeavesAGroundOutlineBox2dAccepts() {
        Box2D.init();
        List<Float> points = new ArrayList<>(); // a wavy strip of ground from x -20 to 120
        // Points every 1.4 along x on a sine of amplitude 4 around y 12.
        for (float x = -20; x <= 120; x += 1.4f) {
            points.add(x);
            points.add(12 + 4 * (float) StrictMath.sin(x / 6));
        }
        // Two bottom corners at y 4 close the strip into a loop.
        points.addAll(Arrays.asList(120f, 4f, -20f, 4f));
        float[] ground = new float[points.size()];
        for (int i = 0; i < ground.length; i++) ground[i] = points.get(i);
        ChainShape outline = new ChainShape(), blast = new ChainShape();
        outline.createLoop(ground);
        blast.createLoop(CircleUtils.circleVertices(108, 9.4f, 6, 15)); // a bomb's crater, cut as ContactHandler does

        // Subtracting the crater can split the ground into several pieces, and each one is
        // checked.
        for (ShapePolygon piece : new ShapePolygon(outline).subtract(new ShapePolygon(blast))) {
            // Each piece gets the crater's centre and radius 6 before its outline is read.
            piece.setCircle(new Vector2(108, 9.4f), 6);
            float[] loop = piece.toFloatArray();
            for (int i = 0; i < loop.length; i += 2) {
                int next = (i + 2) % loop.length; // the last vertex closes back on the first
                assertTrue("edge " + i / 2 + " too short for Box2D",
                        Vector2.dst2(loop[i], loop[i + 1], loop[next], loop[next + 1]) > 0.005f * 0.005f);
            }
        }
    }
}
