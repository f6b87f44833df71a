package net.mirorel.game.arena;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.mirorel.game.Play;
import net.mirorel.game.actor.AnimatedSprite;
import net.mirorel.game.actor.Badge;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.projectile2.Projectile;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.screen.CameraScreen;
import net.mirorel.game.ui.AbstractPanel.PanelState;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * A two-team match (both teams human) reached by taps: Menu, Multi, the terrain's next, the
 * tutorial's next. The finger touches world points projected through the arena's own viewport.
 */
public final class Match {
    public final Play play;
    public final CameraScreen screen;
    public final GameScreen arena;
    /** Every blast (boom sprite) seen so far. */
    public final Set<AnimatedSprite> blasts = Collections.newSetFromMap(new IdentityHashMap<>());
    private Vector2 finger;

    private Match(Play play) {
        this.play = play;
        this.screen = (CameraScreen) play.scene();
        this.arena = Play.get(screen, "scene");
    }

    /** The match after its first 2 s, when the units have settled and the camera reached the first one. */
    public static Match twoTeams() {
        Play play = Play.start();
        play.tap(button(play.scene(), 1)); // Multi
        play.tap(button(play.scene(), 1)); // terrain: next
        play.tap(button(play.scene(), 0)); // tutorial: next
        Match match = new Match(play);
        play.seconds(2);
        return match;
    }

    /** The first campaign level with the shop's default (only the bomb bought): Single, level 1, next. */
    public static Match campaign() {
        Play play = Play.start();
        play.tap(button(play.scene(), 0)); // Single
        List<Button> levels = Play.get(play.scene(), "levelButtons");
        play.tap(levels.get(0));
        play.seconds(2.1f); // the shop's next is enabled after 2 s
        play.tap(button(play.scene(), 2));
        if (!(play.scene() instanceof CameraScreen)) {
            play.tap(button(play.scene(), 0)); // tutorial: next
        }
        Match match = new Match(play);
        play.seconds(2);
        return match;
    }

    private static Button button(Object owner, int index) {
        List<Button> buttons = Play.get(owner, "buttons");
        return buttons.get(index);
    }

    /** The unit the turn indicator marks. */
    public Player current() {
        return arena.aimer.getPlayer();
    }

    public void down(Vector2 world) {
        touch(MotionEvent.ACTION_DOWN, finger = world.cpy());
    }

    public void moveTo(Vector2 world) {
        touch(MotionEvent.ACTION_MOVE, finger = world.cpy());
    }

    public void up() {
        touch(MotionEvent.ACTION_UP, finger);
    }

    private void touch(int action, Vector2 world) {
        Vector2 at = Play.screen(arena.cameraController.getViewport(), world.x, world.y);
        play.touch(action, at.x, at.y);
        observe();
    }

    /** One frame of 1/64 s. */
    public void frame() {
        play.frame();
        observe();
    }

    private void observe() {
        blasts.addAll(Play.<List<AnimatedSprite>>get(arena.effects, "effects"));
    }

    /** The ground's polygons: replaced each time a blast or a digger carves the ground. */
    public Object ground() {
        return Play.get(Play.get(arena.terrain, "renderer"), "terrainData");
    }

    /** Touches the unit, drags by (dx, dy) world units and lets go: a shot away from the drag. */
    public void fling(Player unit, float dx, float dy) {
        settle();
        Vector2 from = unit.getBody().getPosition().cpy();
        down(from);
        moveTo(from.cpy().add(dx / 2, dy / 2));
        moveTo(from.cpy().add(dx, dy));
        up();
    }

    /** Picks the weapon and throws it with {@link #shoot}; returns what the unit threw (itself for DIG to SELF_ATTACK). */
    public Projectile fire(int weapon, float dx, float dy) {
        pick(weapon);
        Projectile thrown = current().getAttached();
        shoot(dx, dy);
        return thrown;
    }

    /** Flings the current unit: dragged dx away from the map's middle (so the shot goes towards it) and dy up. */
    public void shoot(float dx, float dy) {
        Player unit = current();
        fling(unit, unit.getBody().getPosition().x < 50 ? -dx : dx, dy);
    }

    /** A short tap on the unit. */
    public void tap(Player unit) {
        down(unit.getBody().getPosition());
        up();
    }

    /**
     * As a player waits for the camera to reach the unit, a short tap on it opens the weapon panel;
     * then a tap on weapon button i, and the panel slides away.
     */
    public void pick(int weapon) {
        settle();
        tap(current());
        assertEquals(true, until(() -> arena.hud.getState() == PanelState.APPEARED, 1));
        play.tap(arena.cameraController.getViewport(), button(arena.hud, weapon));
        until(() -> arena.hud.getState() == PanelState.HIDDEN, 1);
    }

    /** Waits (at most 3 s) for the camera to end its slide. */
    public void settle() {
        until(() -> !arena.cameraController.isDragging(), 3);
    }

    /**
     * A two-finger gesture on the screen's middle row: the fingers go from gap to gap2 pixels apart
     * in steps of 8 pixels (libGDX's GestureDetector turns it into zoom calls).
     */
    public void pinch(int gap, int gap2) {
        int step = gap2 > gap ? 8 : -8;
        fingers(MotionEvent.ACTION_DOWN, 1, gap);
        fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, gap);
        for (int g = gap + step; step > 0 ? g <= gap2 : g >= gap2; g += step) {
            fingers(MotionEvent.ACTION_MOVE, 2, g);
        }
        fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, gap2);
        fingers(MotionEvent.ACTION_UP, 1, gap2);
    }

    private void fingers(int action, int count, int gap) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = Play.WIDTH / 2f + (i == 0 ? -gap : gap) / 2f;
            at[i].y = Play.HEIGHT / 2f;
        }
        long now = SystemClock.uptimeMillis();
        play.graphics.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        frame();
    }

    /** Runs frames until the condition holds, for at most this many seconds; returns the condition. */
    public boolean until(BooleanSupplier condition, float seconds) {
        for (int i = 0; i < seconds * 64; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            frame();
        }
        return condition.getAsBoolean();
    }

    /** Waits for the current turn to end, at most this many seconds. */
    public boolean nextTurn(float seconds) {
        int turn = arena.turnCount;
        return until(() -> arena.turnCount > turn, seconds);
    }

    /** Whether the sound has been played (the host's SoundPool records each play). */
    public static boolean played(Sound sound) {
        ShadowSoundPool pool = Shadow.extract(Play.get(sound, "soundPool"));
        int id = Play.get(sound, "soundId");
        return Play.<List<ShadowSoundPool.Playback>>get(pool, "playedSounds").stream().anyMatch(p -> p.soundId == id);
    }

    /** The text a badge shows, read back from its laid-out glyphs. */
    public static String text(Badge badge) {
        StringBuilder text = new StringBuilder();
        for (GlyphLayout.GlyphRun run : badge.label.runs) {
            for (BitmapFont.Glyph glyph : run.glyphs) {
                text.append((char) glyph.id);
            }
        }
        return text.toString();
    }
}
