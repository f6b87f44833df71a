/*
 * Starts AndroidLauncher under Robolectric and drives it by hand. The constructor creates and
 * sizes the GL surface and draws the first frame, and after that every touch, key press or tap is
 * followed by one frame, so the game has handled the input before the caller checks any state. A
 * frame's length is set by moving AndroidGraphics' lastFrameTime back. Game fields and statics are
 * reached by reflection through get, set and setStatic, searching superclasses as well. drawn()
 * renders a scene into a proxy Batch to record what it draws.
 */
package net.mirorel.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import device.DeviceGL;
import net.mirorel.game.actor.LevelData;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.base.BoundedActor;
import net.mirorel.game.scene.base.Drawable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The game in its host: Robolectric builds AndroidLauncher as a phone would start it, and this class
 * plays the GL thread's part (surface created and changed, then frames) and the player's fingers.
 */
public final class Play {
    /**
     * Surface size in pixels. screen() flips y with HEIGHT, so it must match the size given to
     * onSurfaceChanged.
     */
    public static final int WIDTH = 1080, HEIGHT = 720;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    /**
     * The GL10 handed to every surface and frame callback.
     */
    private final GL10 gl10 = DeviceGL.gl10();

    private Play() {
        // Every media source reports 1000 ms of length and no preparation delay, so music and
        // sounds can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The static counter survives from one test to the next in the same JVM, so each start
        // resets it to 0.
        setStatic(LevelData.class, "counter", 0);
        // setup() takes the activity through create, start and resume, as a launch would.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.onSurfaceCreated(gl10, null);
        // The GL objects are installed after the surface is created and before it is sized and
        // drawn, so resize and render use them.
        Gdx.gl = Gdx.gl20 = DeviceGL.gl20();
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        frame();
    }

    /** Starts the app and draws its first frame. */
    public static Play start() {
        return new Play();
    }

    /** One frame of 1/64 s: input events, then the game's fixed update and render. */
    public void frame() {
        frame(1 / 64f);
    }

    /** One frame that took this many seconds. */
    public void frame(float seconds) {
        set(graphics, "lastFrameTime", System.nanoTime() - (long) (seconds * 1e9));
        // onDrawFrame takes its delta from the backdated lastFrameTime, so the game sees about the
        // given seconds, for example 0.05 s for frame(0.05f).
        graphics.onDrawFrame(gl10);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    /** Frames for about this many seconds of game time. */
    public void seconds(float seconds) {
        // Rounded to whole 1/64 s frames, so 2.1 s gives round(134.4) = 134 frames.
        frames(Math.round(seconds * 64));
    }

    /** Runs what the ad service posted to the main thread. */
    public void idle() {
        // Runs every task due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public GameApp app() {
        return (GameApp) activity.getApplicationListener();
    }

    public SceneManager scenes() {
        return get(app(), "sceneManager");
    }

    public BaseScene scene() {
        return scenes().currentScene();
    }

    public Preferences settings() {
        return Gdx.app.getPreferences("Game Settings");
    }

    /** A touch down and up on the screen point, with a frame after each. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A tap on the middle of a button or other actor drawn through the viewport. */
    public void tap(Viewport viewport, BoundedActor actor) {
        // The actor's centre in world units (position plus offset plus half the size), projected
        // to screen pixels.
        Vector2 at = screen(viewport, actor.position.x + actor.offsetX + actor.width / 2,
                actor.position.y + actor.offsetY + actor.height / 2);
        tap(at.x, at.y);
    }

    /** A tap on a button of the current scene. */
    public void tap(BoundedActor actor) {
        // Each scene keeps its viewport in a field named viewport.
        tap((Viewport) get(scene(), "viewport"), actor);
    }

    /** A tap on the current scene's button held in the named field. */
    public void tap(String button) {
        tap((BoundedActor) get(scene(), button));
    }

    /** A tap on the current scene's index-th button in its list of buttons. */
    public void tap(int button) {
        // Scenes that list their buttons keep them in a field named buttons, and the index follows
        // that list's order.
        List<BoundedActor> buttons = get(scene(), "buttons");
        tap(buttons.get(button));
    }

    /** What the scene draws in one render: the first argument of each draw call. */
    public static List<Object> drawn(Drawable scene) {
        List<Object> drawn = new ArrayList<>();
        // The proxy Batch records draw calls. getColor and getProjectionMatrix return fresh
        // objects the scene may read or change, and every other call returns null.
        scene.render((Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("draw")) drawn.add(args[0]);
                    // A new Color each time, so a scene that changes the returned colour never
                    // alters Color.WHITE.
                    if (method.getName().equals("getColor")) return new Color(Color.WHITE);
                    if (method.getName().equals("getProjectionMatrix")) return new Matrix4();
                    return null;
                }));
        return drawn;
    }

    /** The screen point (origin top left) of a world point seen through the viewport. */
    public static Vector2 screen(Viewport viewport, float x, float y) {
        Vector2 at = viewport.project(new Vector2(x, y));
        // project() counts y up from the bottom, while touch events count it down from the top, so
        // y becomes HEIGHT - 1 - y, which turns 0 into 719.
        return at.set(at.x, HEIGHT - 1 - at.y);
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the trailing 0 is the meta state.
        graphics.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // The frame lets the game handle the queued input before the caller checks the result.
        frame();
    }

    public void back() {
        // A full press, down then up, followed by a frame that handles it.
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) {
        try {
            // The cast is unchecked, so a wrong target type fails at the caller's assignment with
            // a ClassCastException.
            return (T) field(owner.getClass(), name).get(owner);
        } catch (IllegalAccessException e) {
            // Reflection failures become AssertionErrors, so tests need not declare checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner.getClass(), name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(Class<?> owner, String name, Object value) {
        try {
            // A null owner makes Field.set write the static field.
            field(owner, name).set(null, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        // Walks up the class chain, so fields declared in any superclass are found.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // setAccessible lets private fields be read and written.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name + " in " + type);
    }
}
