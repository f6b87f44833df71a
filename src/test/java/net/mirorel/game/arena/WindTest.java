/*
 * Plays a two-team match turn by turn until the world's horizontal gravity differs from its
 * starting value. It then checks that the new wind is a whole number from -3 to 3 and that the
 * vertical pull is unchanged. The sky's cloud velocity must equal that gravity vector, and the
 * cloud layers must scroll by wind.x times the half second played.
 */
package net.mirorel.game.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.Play;
import net.mirorel.game.actor.ParallaxLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each turn rolls the wind, the world's horizontal gravity, and the clouds drift with it. */
@RunWith(RobolectricTestRunner.class)
public class WindTest {
    @Test
    public void eachTurnRollsTheWindThatDrivesTheClouds() {
        Match m = Match.twoTeams();
        Object background = Play.get(m.arena.terrain, "environment");
        ParallaxLayer[] clouds = Play.get(background, "clouds");
        float first = m.arena.world.getGravity().x;
        // Long jumps end the turns until the wind has changed (six equal rolls in a row: 1 in 117649).
        for (int turn = 1; turn <= 6 && m.arena.world.getGravity().x == first; turn++) {
            m.fire(1, 1.5f, -2.5f);
            assertTrue(m.nextTurn(5));
        }
        Vector2 wind = m.arena.world.getGravity();
        // Math.round equality rejects fractional winds, and with seven whole values from -3 to 3
        // six equal rolls come up once in 7^6 = 117649.
        assertTrue(wind.x != first && wind.x == Math.round(wind.x) && Math.abs(wind.x) <= 3);
        assertEquals(-98.1f, wind.y, 0);
        assertEquals(wind, Play.get(background, "cloudVelocity"));
        float[] x = new float[clouds.length];
        for (int i = 0; i < clouds.length; i++) {
            x[i] = clouds[i].scrollX;
        }
        m.play.seconds(0.5f);
        int drifted = 0; // a cloud that wraps round the sky meanwhile does not count
        for (int i = 0; i < clouds.length; i++) {
            // A layer counts when its scrollX moved by wind.x * 0.5 within 0.01: wind -2 from 10.0
            // expects 9.0.
            drifted += Math.abs(x[i] + wind.x * 0.5f - clouds[i].scrollX) < 0.01f ? 1 : 0;
        }
        // One layer may miss, the one that wrapped round meanwhile.
        assertTrue(drifted >= clouds.length - 1);
    }
}
