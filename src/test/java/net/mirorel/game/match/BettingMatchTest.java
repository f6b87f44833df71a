/*
 * Starts a bet with one coin on team A and checks the match it builds: a ListScreen holding a
 * WaveBoardStage on a SineTerrain, and three AI-run teams of two units each among the arena's
 * pieces. The saved coin count must already be lowered. It then pans the camera with a drag during
 * the AI's turn and plays up to 900 game seconds to the game-over dialog, whose image decides the
 * payout.
 */
package net.mirorel.game.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.HashSet;

import net.mirorel.game.Play;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.ai.AiController;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.arena.WaveBoardStage;
import net.mirorel.game.screen.GameOverDialog;
import net.mirorel.game.screen.ListScreen;
import net.mirorel.game.terrain.SineTerrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Three AI teams play the bet out on their own; the bet pays or is lost. */
@RunWith(RobolectricTestRunner.class)
public class BettingMatchTest {
    @Test
    public void threeAiTeamsPlayTheBetOut() {
        Play play = Matches.start();
        GameScreen arena = Matches.startBet(play, 0); // one coin on team A, the ArmyUnits

        assertTrue(play.scene() instanceof ListScreen);
        assertTrue(arena instanceof WaveBoardStage);
        assertEquals(SineTerrain.class, Play.get(arena, "terrain").getClass());
        // One coin staked leaves 99, already in the saved settings before any turn is played.
        assertEquals("the pool is saved", 99, Matches.coins(play));
        assertEquals(3, arena.getLevel().getGroups().size());
        for (ItemGroup team : arena.getLevel().getGroups()) {
            assertEquals(2, team.getItems().size());
            assertTrue("AI-controlled", team.isFinished());
            assertTrue(arena.getPieces().containsAll(team.getItems()));
        }
        // A HashSet drops duplicates, so six in the set and six in the list mean no unit is listed
        // twice.
        assertEquals("each unit once", 6, new HashSet<>(arena.getPieces()).size());
        assertEquals(6, arena.getPieces().size());

        AiController ai = Play.get(arena, "ai");
        while (!ai.isActive()) play.frame();
        OrthographicCamera camera = arena.getCameraController().getCamera();
        // A camera left of x 50 gets a leftward finger so it pans right; otherwise the finger goes
        // right and it pans left.
        float before = camera.position.x, finger = before < 50 ? -300 : 300;
        play.touch(MotionEvent.ACTION_DOWN, 540, 360);
        play.touch(MotionEvent.ACTION_MOVE, 540 + finger, 360);
        play.touch(MotionEvent.ACTION_UP, 540 + finger, 360);
        // The camera moves against the finger, 54 world units per 1080 pixels: 300 pixels give 15,
        // within 1.
        assertEquals("a drag pans the map", -finger * 54 / 1080, camera.position.x - before, 1);

        assertTrue(Matches.finish(play, 900) instanceof GameOverDialog);
        // team_blue.png is team A's image, so it marks the won bet.
        boolean won = Matches.background(play).equals("team_blue.png");
        assertTrue(won || Matches.background(play).equals("lost.png"));
        // A win adds three times the one coin bet, 99 + 3 = 102; a loss keeps 99.
        assertEquals(won ? 99 + 3 : 99, Matches.coins(play));
    }
}
