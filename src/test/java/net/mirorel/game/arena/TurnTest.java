package net.mirorel.game.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.Play;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.projectile2.Bomb;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.projectile2.Projectile;
import net.mirorel.game.ui.AbstractPanel.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A turn in a two-team match, played by touches. */
@RunWith(RobolectricTestRunner.class)
public class TurnTest {
    @Test
    public void aShotEndsTheTurnAndTheOtherTeamGoesNext() {
        Match m = Match.twoTeams();
        ItemGroup first = m.arena.level.currentGroup();
        Player unit = m.current();
        assertTrue(first.getItems().contains(unit));

        m.pick(5); // a short tap on the unit opens the weapon panel
        Projectile bomb = unit.getAttached();
        assertTrue(bomb instanceof Bomb);

        // Dragging 6 units down aims up with the power capped at 3; the bomb falls back near the unit.
        Vector2 at = unit.getBody().getPosition().cpy();
        m.down(at);
        m.moveTo(at.cpy().add(0, -3));
        m.moveTo(at.cpy().add(0, -6));
        assertEquals(3f, (float) Play.get(bomb, "power"), 0f);
        assertTrue((boolean) Play.get(bomb.aimIndicator, "visible"));
        m.up();
        assertSame(bomb, Play.get(m.arena.cameraController, "target"));

        assertTrue(m.nextTurn(5));
        assertEquals(1, m.arena.turnCount);
        ItemGroup next = m.arena.level.currentGroup();
        assertNotSame(first, next);
        assertTrue(next.getItems().contains(m.current()));
        assertFalse((boolean) Play.get(m.arena.aimer, "hidden"));
    }

    @Test
    public void aUnitThatFallsInTheWaterEndsTheTurnAtOnce() {
        Match m = Match.twoTeams();
        ItemGroup first = m.arena.level.currentGroup();
        Player unit = m.current();
        ItemGroup other = m.arena.level.otherGroups().get(0);
        Player next = other.getItems().get(1); // ItemGroup.next() goes from index 0 to 1

        unit.getBody().setTransform(unit.getBody().getPosition().x, -1, 0);
        m.frame();
        assertEquals(1, m.arena.turnCount);
        assertFalse(first.getItems().contains(unit));
        assertSame(other, m.arena.level.currentGroup());
        assertSame(next, m.current());
    }

    @Test
    public void aJumpLandsAndKeepsTheTurn() {
        Match m = Match.twoTeams();
        Player unit = m.current();
        float x = unit.getBody().getPosition().x;
        m.shoot(1.5f, -2.5f);
        assertTrue(unit.latched);
        assertTrue(Math.abs(unit.getBody().getLinearVelocity().x) > 1);
        assertTrue(m.until(() -> !unit.latched, 2));
        m.play.seconds(2);
        assertEquals(0, m.arena.turnCount);
        assertSame(unit, m.current());
        assertTrue(Math.abs(unit.getBody().getPosition().x - x) > 1);
    }

    /** Runtime note 6: a unit of the side that has just moved lands after the other side touched a unit. */
    @Test
    public void theIndicatorStaysWithTheTeamWhoseTurnItIs() {
        Match m = Match.twoTeams();
        Player unit = m.current();
        m.fire(5, 1, -2.5f);
        assertTrue(m.until(() -> m.arena.launchedPieces.isEmpty(), 5));
        // The shooter jumps once its bomb has gone off; the turn ends while it is in the air.
        m.shoot(1.5f, -2.5f);
        assertTrue(m.nextTurn(2));
        assertTrue(unit.latched);
        ItemGroup next = m.arena.level.currentGroup();
        m.tap(m.current());
        assertTrue(m.until(() -> !unit.latched, 1));
        m.play.seconds(1);
        assertTrue(next.getItems().contains(m.current()));
    }

    /** The weapon panel belongs to its turn: left open as the unit falls in the water, it closes with the turn. */
    @Test
    public void aPanelLeftOpenClosesWhenTheTurnPasses() {
        Match m = Match.twoTeams();
        Player unit = m.current();
        m.settle();
        m.tap(unit);
        assertTrue(m.until(() -> m.arena.hud.getState() == PanelState.APPEARED, 1));
        unit.getBody().setTransform(unit.getBody().getPosition().x, -1, 0);
        m.frame();
        assertEquals(1, m.arena.turnCount);
        assertTrue(m.until(() -> m.arena.hud.getState() == PanelState.HIDDEN, 0.5f));
    }
}
