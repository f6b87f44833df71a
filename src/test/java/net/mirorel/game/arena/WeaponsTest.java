package net.mirorel.game.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.RopeJoint;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mirorel.game.Play;
import net.mirorel.game.actor.Badge;
import net.mirorel.game.actor.LineLabel;
import net.mirorel.game.actor.Rope;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.projectile2.Bullet;
import net.mirorel.game.projectile2.Missile;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.projectile2.Projectile;
import net.mirorel.game.projectile2.Smoke;
import net.mirorel.game.scene.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each weapon, picked on the panel and thrown by a drag in a two-team match. */
@RunWith(RobolectricTestRunner.class)
public class WeaponsTest {
    private Match m;

    @Before
    public void start() {
        m = Match.twoTeams();
    }

    private boolean gone(Projectile p) {
        return !m.arena.launchedPieces.contains(p);
    }

    private long count(String weapon) {
        return m.arena.launchedPieces.stream().filter(p -> p.getClass().getSimpleName().equals(weapon)).count();
    }

    @Test
    public void digBoresDownThroughTheGround() {
        Player unit = m.current();
        float y = unit.getBody().getPosition().y;
        Object ground = m.ground();
        m.pick(0);
        assertTrue(unit.spinning);
        assertEquals(4, ((CollisionGroup) unit.getBody().getUserData()).getGroupIndex());
        assertTrue(m.until(() -> unit.getBody().getPosition().y < y - 3, 2));
        assertNotSame(ground, m.ground());
        assertTrue(m.nextTurn(5));
    }

    @Test
    public void longJumpLeapsBeyondAPlainJump() {
        Projectile unit = m.fire(1, 1.5f, -2.5f);
        assertTrue(unit.getBody().getLinearVelocity().len() > 13.2f * 3);
        assertTrue(m.nextTurn(5));
        assertFalse(((Player) unit).charging);
    }

    /** The unit turns into a hazard (group 1); standing on the ground, it goes off at once. */
    @Test
    public void selfAttackGoesOffOnContact() {
        Object ground = m.ground();
        // The sounds the game loads from here on: the punch the unit takes up is one it already has.
        List<String> loaded = new ArrayList<>();
        Audio audio = Gdx.audio;
        Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] {Audio.class}, (p, method, args) -> {
            if (method.getName().equals("newSound")) loaded.add(((FileHandle) args[0]).path());
            return method.invoke(audio, args);
        });
        m.pick(2);
        assertFalse(loaded.contains("sounds/punch.wav"));
        assertTrue(m.until(() -> !m.blasts.isEmpty(), 0.5f));
        assertNotSame(ground, m.ground());
        assertTrue(m.nextTurn(3));
    }

    @Test
    public void drillPassesThroughGroundAndArmsAfterOneSecond() {
        Object ground = m.ground();
        Projectile down = m.fire(3, 1.5f, 1.5f);
        assertTrue(m.until(() -> m.ground() != ground, 0.5f));
        assertTrue(m.blasts.isEmpty() && !gone(down));
        assertTrue(m.until(() -> gone(down), 2));
        assertFalse(m.blasts.isEmpty());
        assertTrue(m.nextTurn(2));

        // Thrown high, the drill is still in the air after its 1 s and turns into a hazard (group 1).
        Projectile up = m.fire(3, 0.5f, -2.95f);
        assertTrue(m.until(() -> gone(up) || ((CollisionGroup) up.getBody().getUserData()).getGroupIndex() == 1, 1.1f));
        assertFalse(gone(up));
        assertTrue(m.until(() -> gone(up), 2));
    }

    @Test
    public void grenadeWaitsForItsFuse() {
        Projectile grenade = m.fire(4, 1, -1.5f);
        Badge countdown = Play.get(grenade, "label");
        Set<String> shown = new HashSet<>();
        assertTrue(m.until(() -> shown.add(Match.text(countdown)) && "0".equals(Match.text(countdown)), 3.2f));
        assertTrue(shown.containsAll(List.of("3", "2", "1")));
        assertTrue(m.blasts.isEmpty() && !gone(grenade));
        assertTrue(m.until(() -> gone(grenade), 1.1f));
        assertFalse(m.blasts.isEmpty());
    }

    @Test
    public void bombGoesOffAtItsFirstContact() {
        Projectile bomb = m.fire(5, 1, -1.5f);
        // Once falling, it never bounces back up: it is gone, with a blast, where it first lands.
        boolean[] fell = {false};
        assertTrue(m.until(() -> gone(bomb) || (fell[0] |= bomb.getBody().getLinearVelocity().y < 0)
                && bomb.getBody().getLinearVelocity().y > 0, 3));
        assertTrue(gone(bomb));
        assertFalse(m.blasts.isEmpty());
        assertTrue(m.nextTurn(2));
    }

    @Test
    public void shotgunFiresTwoShotsATurn() {
        Projectile first = m.fire(6, 1, -1.5f);
        Player unit = first.owner;
        assertTrue(m.until(() -> unit.getAttached() instanceof Bullet && unit.getAttached() != first, 2));
        assertEquals(0, m.arena.turnCount);
        Projectile second = unit.getAttached();
        m.shoot(1, -1.5f);
        assertTrue(m.until(() -> gone(second), 2));
        assertTrue(m.nextTurn(2));
    }

    @Test
    public void pulgaBouncesWithBlastsThenGoesOff() {
        Projectile ball = m.fire(7, 1, -1.5f);
        assertTrue(m.until(() -> gone(ball), 7.5f));
        assertTrue(m.blasts.size() >= 2);
        assertTrue(m.nextTurn(2));
    }

    @Test
    public void bananaBunchSplitsIntoFour() {
        m.fire(8, 1, -1.5f);
        assertTrue(m.until(() -> count("Banana") == 4, 3.5f));
        assertTrue(m.until(() -> m.arena.launchedPieces.isEmpty(), 6));
        assertTrue(m.nextTurn(2));
    }

    @Test
    public void airstrikeMarkerCallsFiveMissiles() {
        Projectile marker = m.fire(9, 1, -1.5f);
        assertTrue(m.until(() -> count("Missile") == 5, 3));
        assertEquals(1.5f, m.arena.cameraController.getCamera().zoom, 0f); // zoomed out when the marker landed
        assertTrue(m.until(() -> gone(marker) && m.arena.launchedPieces.isEmpty(), 6));
        assertFalse(m.blasts.isEmpty());
        assertTrue(m.nextTurn(2));
        assertTrue(m.until(() -> m.arena.cameraController.getCamera().zoom == 1, 2));
    }

    @Test
    public void smokeLeavesACloudForTwoTurns() {
        m.fire(10, 1, -1.5f);
        assertTrue(m.until(() -> m.arena.smokes.size() == 1, 3.5f));
        for (int turn = 1; turn <= 2; turn++) {
            assertTrue(m.nextTurn(5));
            assertEquals(1, m.arena.smokes.size());
            m.fire(1, 1.5f, -2.5f); // a long jump ends the turn
        }
        assertTrue(m.nextTurn(5));
        m.frame();
        assertTrue(m.arena.smokes.isEmpty());
    }

    @Test
    public void leavingTheMatchFreesTheCloudAndItsTrail() {
        m.fire(10, 1, -1.5f);
        assertTrue(m.until(() -> m.arena.smokes.size() == 1, 3.5f));
        Smoke cloud = m.arena.smokes.get(0);
        m.arena.dispose();
        assertEquals(0, ((Texture) Play.get(cloud, "smokeTexture")).getTextureObjectHandle());
    }

    @Test
    public void ropeHangsTheUnitOnTheGroundUntilCutAfter15s() {
        Projectile web = m.fire(11, 2.6f, 1.5f); // down towards the middle
        Player unit = web.owner;
        Rope rope = m.arena.rope;
        assertTrue(m.until(rope::isAttached, 1));
        assertEquals("the spent web frees its rope", 0, ((Texture) Play.get(web, "ropeTexture")).getTextureObjectHandle());
        m.play.seconds(1.5f);
        // The rope joint hangs the unit on the ground (or rock) and counts down from 15.
        JointEdge hung = unit.getBody().getJointList().get(0);
        assertTrue(hung.joint instanceof RopeJoint);
        assertTrue(((CollisionGroup) hung.other.getUserData()).getGroupIndex() % 6 == 0);
        assertEquals("14", Match.text(rope.getLabel()));
        assertTrue(m.until(() -> !rope.isAttached(), 14));
        assertEquals(0, unit.getBody().getJointList().size);
        assertSame(unit, unit.getAttached());
        assertEquals(0, m.arena.turnCount);
    }

    /** Every weapon but the rope lets the hanging rope go and stops its countdown. */
    @Test
    public void aWeaponPickedWhileTheRopeHangsStopsItsCountdown() {
        m.fire(11, 2.6f, 1.5f);
        Rope rope = m.arena.rope;
        assertTrue(m.until(rope::isAttached, 1));
        Play.<List<Button>>get(m.arena.hud, "buttons").get(5).run();
        assertFalse(rope.isAttached());
        assertFalse((boolean) Play.get(rope, "countdown"));
        assertFalse(((LineLabel) rope.getLabel()).visible);
    }
}
