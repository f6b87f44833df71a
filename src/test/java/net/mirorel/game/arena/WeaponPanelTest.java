package net.mirorel.game.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.mirorel.game.Play;
import net.mirorel.game.projectile2.Ball;
import net.mirorel.game.projectile2.BananaBunch;
import net.mirorel.game.projectile2.Bomb;
import net.mirorel.game.projectile2.Drill;
import net.mirorel.game.projectile2.Grenade;
import net.mirorel.game.projectile2.MissileSalvo;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.projectile2.SmokeGrenade;
import net.mirorel.game.scene.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The weapon panel a short tap on a unit opens. */
@RunWith(RobolectricTestRunner.class)
public class WeaponPanelTest {
    /**
     * Buttons 2, 6 and 11 are picked in WeaponsTest: SELF_ATTACK goes off at once where the unit
     * stands, and a unit holding the shotgun or the rope re-arms it on a short tap instead of
     * opening the panel.
     */
    @Test
    public void eachButtonGivesTheUnitItsWeapon() {
        Match m = Match.twoTeams();
        Player unit = m.current();
        assertEquals(12, ((List<?>) Play.get(m.arena.hud, "buttons")).size());
        m.pick(1);
        assertTrue(unit.charging && unit.getAttached() == unit);
        int[] buttons = {3, 4, 5, 7, 8, 9, 10};
        Class<?>[] weapons = {Drill.class, Grenade.class, Bomb.class, Ball.class, BananaBunch.class,
                MissileSalvo.class, SmokeGrenade.class};
        for (int i = 0; i < buttons.length; i++) {
            m.pick(buttons[i]);
            assertSame(weapons[i], unit.getAttached().getClass());
            assertSame(unit, unit.getAttached().owner);
            assertFalse(unit.charging);
        }
        m.pick(0);
        assertTrue(unit.spinning && unit.getAttached() == unit);
    }

    @Test
    public void weaponsNotBoughtAreGreyedInTheCampaign() {
        Match m = Match.campaign();
        Player unit = m.current();
        List<Button> buttons = Play.get(m.arena.hud, "buttons");
        m.pick(4);
        assertSame(unit, unit.getAttached());
        assertSame(Button.ButtonState.ACTIVE, buttons.get(4).state);
        m.pick(5);
        assertTrue(unit.getAttached() instanceof Bomb);
    }
}
