/*
 * Drives a campaign level to the AI's turn and watches its controller through reflected fields. It
 * checks which unit the AI plays and which targets it picks. Each frame it records the sequence of
 * distinct states and whether an invisible probe body flies while a weapon is aimed. The second
 * test forces the retry path by emptying the arena's contact point, then expects a return to
 * PREPARE with one more attempt counted.
 */
package net.mirorel.game.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import net.mirorel.game.Play;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.ai.AiController;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.projectile2.Bomb;
import net.mirorel.game.projectile2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On its turn the AI picks a unit and targets among the other team, aims, fires and passes the turn on. */
@RunWith(RobolectricTestRunner.class)
public class AiTurnTest {
    @Test
    public void theAiTakesItsTurnAndPassesItBack() {
        Play play = Matches.start();
        Matches.openShop(play, 1);
        GameScreen arena = Matches.startLevel(play);
        ItemGroup mine = Matches.group(arena, 1), enemies = Matches.group(arena, 0);
        // The player's group holds the first turn; one shot into the sky hands it to the enemies.
        Matches.passTurn(play, arena);
        assertEquals(enemies, arena.getLevel().currentGroup());

        AiController ai = Play.get(arena, "ai");
        while (!ai.isActive()) play.frame();
        assertTrue(enemies.getItems().contains(Play.<Player>get(ai, "currentUnit")));
        List<Player> targets = Play.get(ai, "candidates");
        assertFalse(targets.isEmpty());
        assertTrue("targets are the player's units", mine.getItems().containsAll(targets));

        List<String> states = new ArrayList<>(); // each state the AI passes through, in order
        boolean aimedWeapon = false, probed = false;
        // The AI's turn is turn 1 here, the first after the pass; the loop ends once the count
        // moves on.
        for (int frame = 0; arena.getTurnCount() == 1; frame++) {
            // At 64 frames per game second, 120 * 64 = 7680 frames bound the turn to 120 s.
            assertTrue("the AI's turn lasts over 120 s", frame < 120 * 64);
            play.frame();
            String state = String.valueOf(Play.<Object>get(ai, "state"));
            // Only changes are recorded, so a state held for many frames appears once.
            if (states.isEmpty() || !states.get(states.size() - 1).equals(state)) states.add(state);
            Player unit = Play.get(ai, "currentUnit");
            // A weapon counts as aimed when, in ADJUST, the unit has something other than itself
            // attached.
            aimedWeapon |= state.equals("ADJUST") && unit != null && unit.getAttached() != unit;
            // Sticky: a probe seen on any frame of the turn counts.
            probed |= probeFlies(arena);
        }
        int aimed = states.indexOf("ADJUST");
        // WAITING must appear at or after the first ADJUST, not only before it.
        assertTrue("aimed, then released: " + states, aimed >= 0 && states.subList(aimed, states.size()).contains("WAITING"));
        // Holds trivially when no weapon was aimed.
        assertTrue("a weapon is aimed with the invisible probe", !aimedWeapon || probed);
        assertFalse("the AI is done", ai.isActive());
        // Either the player's units all fell, or the turn went back to the player.
        assertTrue(arena.isGameOver() || arena.getLevel().currentGroup() == mine);
    }

    /** A probe that has touched nothing yet (say, one flying out over the sea) leaves no contact point. */
    @Test
    public void aRetryWithNoContactPointAimsAgain() {
        Play play = Matches.start();
        Matches.openShop(play, 1);
        GameScreen arena = Matches.startLevel(play);
        Matches.passTurn(play, arena);
        AiController ai = Play.get(arena, "ai");
        while (!ai.isActive()) play.frame();
        // The unit holds the bomb the AI chose before, which it aims and fires as it is.
        Player unit = Play.get(ai, "currentUnit");
        // The position is copied because Box2D's getPosition returns a vector the body reuses; the
        // 1.5 by 1.5 size matches Matches.blast.
        Bomb bomb = new Bomb(arena, new Vector2(unit.getBody().getPosition()), 1.5f, 1.5f);
        arena.attachPiece(unit, bomb);
        // Setting currentShot makes the controller treat this bomb as its chosen weapon.
        Play.set(ai, "currentShot", bomb);
        // Play on, at most 10 game seconds, until the AI reaches SHOOT.
        for (int frame = 0; !state(ai).equals("SHOOT"); frame++) {
            assertTrue(frame < 10 * 64);
            play.frame();
        }
        // The first retry is spent, and this turn's probes have touched nothing.
        Play.set(ai, "attempts", 1);
        Play.set(arena, "contactPoint", null);
        // One frame in SHOOT with no contact point sends the controller back to PREPARE and counts
        // the attempt, so 1 becomes 2.
        play.frame();
        assertEquals("PREPARE", state(ai));
        assertEquals(2, (int) Play.get(ai, "attempts"));
    }

    private static String state(AiController ai) {
        return String.valueOf(Play.<Object>get(ai, "state"));
    }

    /**
     * A body whose user data is a CollisionGroup with group index 5 is taken as the probe.
     */
    private static boolean probeFlies(GameScreen arena) {
        Array<Body> bodies = new Array<>();
        arena.getWorld().getBodies(bodies);
        for (Body body : bodies) {
            if (body.getUserData() instanceof CollisionGroup && ((CollisionGroup) body.getUserData()).getGroupIndex() == 5) return true;
        }
        return false;
    }
}
