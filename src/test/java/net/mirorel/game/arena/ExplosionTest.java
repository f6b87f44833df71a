/*
 * Checks what a blast does in a two-team match: the ground is cut away, HP is taken and drained,
 * units die and leave, and whatever falls below the water line sinks. It also checks the polygon
 * subtraction that craters rely on. Blasts come either from a real shot followed with Match.until,
 * or from calling the arena's explode on a bomb moved by hand, which fixes the distance and so the
 * damage. The arena's physics world, piece lists and sounds are read straight from GameScreen
 * fields.
 */
package net.mirorel.game.arena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;

import java.util.List;

import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.collision.ShapePolygon;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.projectile2.Projectile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Blasts, damage, death, water and craters in a two-team match. */
@RunWith(RobolectricTestRunner.class)
public class ExplosionTest {
    /** The ground vertex nearest to the point (the ground is the group 0 body's chain loops). */
    private static float nearestGround(GameScreen arena, Vector2 point) {
        Array<Body> bodies = new Array<>();
        arena.world.getBodies(bodies);
        float nearest = Float.MAX_VALUE;
        Vector2 vertex = new Vector2();
        for (Body body : bodies) {
            // Only bodies whose user data is a CollisionGroup of index 0 count as ground, and
            // bodies with no user data are skipped.
            if (body.getUserData() != null && ((CollisionGroup) body.getUserData()).getGroupIndex() == 0) {
                for (Fixture f : body.getFixtureList()) {
                    // Each ground fixture is a ChainShape, one loop per outline, and any other
                    // shape fails the cast.
                    ChainShape chain = (ChainShape) f.getShape();
                    for (int i = 0; i < chain.getVertexCount(); i++) {
                        chain.getVertex(i, vertex);
                        // Measures to the vertices, not to the edges between them, so a long edge
                        // passing near the point is not counted.
                        nearest = Math.min(nearest, vertex.dst(point));
                    }
                }
            }
        }
        return nearest;
    }

    @Test
    public void aBlastTakesHpShownOnTheBadgeAndCutsItsCircleOutOfTheGround() {
        Match m = Match.twoTeams();
        Player unit = m.current();
        // Weapon 5 is picked and stays attached to the unit until the shot.
        m.pick(5);
        Projectile bomb = unit.getAttached();
        m.shoot(0, 1); // straight down at the ground under the unit
        Vector2 blast = new Vector2();
        // The test is done once the bomb has left launchedPieces. Until then, set() copies the
        // bomb's position into blast and never returns null, so blast ends as its last position.
        assertTrue(m.until(() -> !m.arena.launchedPieces.contains(bomb) || blast.set(bomb.getBody().getPosition()) == null, 0.5f));
        // The bomb (radius 6) moves less than 0.4 in its last step: nothing of the ground is left within 5.5.
        assertTrue(nearestGround(m.arena, blast) > 5.5f);
        // Damage is first booked as pending, so score minus pending is the HP the unit ends at.
        int left = unit.score - unit.pending;
        assertTrue(left < 100);
        m.play.seconds(0.25f);
        // The pending damage drains one HP an update, and the badge shows what is left.
        assertTrue(unit.score < 99);
        // Draining lowers score and pending together, so that final figure holds.
        assertEquals(left, unit.score - unit.pending);
        assertEquals(String.valueOf(unit.score), Match.text(unit.getScoreLabel()));
    }

    @Test
    public void aUnitAtZeroHpFadesAndLeavesAtTheTurnsEnd() {
        Match m = Match.twoTeams();
        // The first unit of the first team that is not playing.
        Player enemy = m.arena.level.otherGroups().get(0).getItems().get(0);
        ItemGroup team = m.arena.level.findGroup(enemy);
        m.pick(5);
        Projectile bomb = m.current().getAttached();
        // The shot ends the aiming, and the bomb is then moved by hand.
        m.shoot(1, -2);
        // The arena's own blast, half a unit above the enemy's centre: 100 / 0.5 takes all its 100 HP.
        bomb.getBody().setTransform(enemy.getBody().getPosition().cpy().add(0, 0.5f), 0);
        // explode is called straight on the arena, the same blast a hit would make.
        m.arena.explode(bomb.getBody(), bomb.getBody().getPosition());
        // The unit stops being alive as soon as the damage is booked, before its HP drains.
        assertFalse(enemy.isAlive());
        // It is drawn at alpha HP / 100 while its HP drains, and leaves when the turn ends.
        m.play.seconds(0.5f);
        // After 32 frames more than 20 HP has drained, yet the unit stays among the pieces until
        // the turn ends.
        assertTrue(m.arena.pieces.contains(enemy) && enemy.score < 80);
        assertTrue(m.nextTurn(1));
        // One more frame lets the removal happen after the turn change.
        m.frame();
        assertTrue(enemy.wantsJump);
        assertFalse(m.arena.pieces.contains(enemy) || team.getItems().contains(enemy));
        assertTrue(Match.played(m.arena.getByeByeSound()));
    }

    @Test
    public void whatFallsBelowTheWaterLineSinksWithItsSound() {
        Match m = Match.twoTeams();
        Player other = m.arena.level.otherGroups().get(0).getItems().get(0);
        // y -0.5 is below the water line.
        other.getBody().setTransform(other.getBody().getPosition().x, -0.5f, 0);
        m.frame();
        // A unit below the water leaves the pieces after one frame and plays the bubbles sound.
        assertFalse(m.arena.pieces.contains(other));
        assertTrue(Match.played(m.arena.bubblesSound));

        m.pick(5);
        Projectile bomb = m.current().getAttached();
        m.shoot(1, -2);
        bomb.getBody().setTransform(bomb.getBody().getPosition().x, -0.5f, 0);
        m.frame();
        assertFalse(m.arena.launchedPieces.contains(bomb));
        // A projectile sinking plays the splash sound instead.
        assertTrue(Match.played(m.arena.splashSound));
        // Losing the bomb in the water still ends the turn within 1.5 s.
        assertTrue(m.nextTurn(1.5f));
    }

    private static float[][] square(float x, float y, float size) {
        // The corners of an axis-aligned square, counter-clockwise from the bottom left.
        return new float[][] {{x, y}, {x + size, y}, {x + size, y + size}, {x, y + size}};
    }

    /** A crater whose outline crosses no ground outline: the ground piece goes if the crater covers it, else stays whole. */
    @Test
    public void aCraterThatCoversAGroundPieceTakesItAll() {
        float[][] crater = square(8, 8, 5), inside = square(10, 10.5f, 1), apart = square(30, 30.5f, 1);
        // subtract returns the outlines that remain of the receiver once the argument is removed,
        // so a covered piece leaves an empty list.
        assertTrue(new ShapePolygon(inside).subtract(new ShapePolygon(crater)).isEmpty());
        List<ShapePolygon> left = new ShapePolygon(apart).subtract(new ShapePolygon(crater));
        assertEquals(1, left.size());
        // An outline the crater misses comes back unchanged, with the same vertices in the same
        // order.
        assertArrayEquals(apart, left.get(0).toVertexArray());
        // A crater inside a piece would be a hole, which a list of outlines can't hold: the piece stays.
        left = new ShapePolygon(crater).subtract(new ShapePolygon(inside));
        assertEquals(1, left.size());
        assertArrayEquals(crater, left.get(0).toVertexArray());
    }
}
