/*
 * Helpers shared by the match tests. start() resets the app and wraps Gdx.audio in a dynamic
 * proxy, so every Sound it makes records its file path in played each time it plays. The
 * navigation helpers tap through the scenes in the order the game needs. The blast helpers attach
 * a bomb to the aiming unit and call the arena's explode directly. The frame loops count 64 frames
 * per game second to bound waits, and the readers pull scene fields by reflection through
 * Play.get.
 */
package net.mirorel.game.match;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.mirorel.game.Play;
import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.actor.LevelData;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.projectile2.Bomb;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.screen.CameraScreen;
import net.mirorel.game.screen.ResultScreen;

/**
 * The player's way into each match (taps through the menus), the game's own way out of it (blasts
 * through the arena's explode path) and what the tests read on the way.
 */
final class Matches {
    /** The team image of each unit kind (0 ArmyUnit, 1 Player, 2 BigUnit). */
    static final String[] TEAM = {"team_blue.png", "team_green.png", "team_red.png"};

    /** Paths of the sounds played since {@link #start()}, in order. */
    static final List<String> played = new ArrayList<>();

    private Matches() {
    }

    /** Starts the app and records every sound it plays from now on. */
    static Play start() {
        Play play = Play.start();
        // played is static and shared by every test, so each start empties it.
        played.clear();
        // Only newSound results are wrapped; every other Audio call returns the real result
        // unchanged.
        Gdx.audio = proxy(Audio.class, Gdx.audio, (method, result, args) ->
                method.equals("newSound") ? recording((Sound) result, ((FileHandle) args[0]).path()) : result);
        return play;
    }

    private static Sound recording(Sound sound, String path) {
        // The path is captured when the sound is made, since Sound.play receives no file.
        return proxy(Sound.class, sound, (method, result, args) -> {
            // Each play call adds the path again, so a sound played twice appears twice.
            if (method.equals("play")) played.add(path);
            return result;
        });
    }

    /**
     * Hook run after the real call with the method name, its result and arguments; what it returns
     * goes back to the caller.
     */
    private interface After {
        Object apply(String method, Object result, Object[] args);
    }

    private static <T> T proxy(Class<T> type, T real, After after) {
        // Proxy.newProxyInstance implements only interfaces, so only interface types such as Audio
        // and Sound can be wrapped.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            try {
                // The real object is called first, and the hook sees its result.
                return after.apply(m.getName(), m.invoke(real, args), args);
            } catch (InvocationTargetException e) {
                // Rethrows the real method's own exception instead of the reflection wrapper, so
                // callers see what the unwrapped object would throw.
                throw e.getCause();
            }
        }));
    }

    /** A button of the current scene, held in the named field. */
    static Button button(Play play, String field) {
        return Play.get(play.scene(), field);
    }

    /** The index-th of the current scene's {@code buttons}. */
    static Button button(Play play, int index) {
        return Play.<List<Button>>get(play.scene(), "buttons").get(index);
    }

    /** Saves these HP flags for a level, as a finished earlier level would (opens the level list once). */
    static void saveFlags(Play play, int level, int... flags) {
        // Level numbers are 1-based: level 1 is levels[0].
        play.tap(button(play, 0));
        LevelData[] levels = GameSettings.loadLevels();
        levels[level - 1].setFlags(flags);
        GameSettings.saveLevels(levels);
        play.back();
    }

    /** Menu → Single → the level's button (on the page the list opens on) → UpgradeScreen. */
    static void openShop(Play play, int level) {
        play.tap(button(play, 0));
        // Only the page the list opens on is tapped, so level 16 maps to its first button: (16 -
        // 1) % 15 = 0.
        play.tap(Play.<List<Button>>get(play.scene(), "levelButtons").get((level - 1) % 15));
    }

    /** UpgradeScreen → next (after 2 s) → TutorialScreen while level 2 is locked → next → PuzzleScreen. */
    static GameScreen startLevel(Play play) {
        // The next button answers only after 2 s, so 2.1 s are played first.
        play.seconds(2.1f);
        play.tap(button(play, "nextButton"));
        // Any scene other than a CameraScreen here is the tutorial, and its first button moves on.
        if (!(play.scene() instanceof CameraScreen)) play.tap(button(play, 0));
        return arena(play);
    }

    /** Menu → Bet → BettingScreen → a tap on team 0, 1 or 2 for each coin → next → ListScreen. */
    static GameScreen startBet(Play play, int... teams) {
        // Menu button 2 opens betting.
        play.tap(button(play, 2));
        return placeBets(play, teams);
    }

    /** On the BettingScreen: a tap on team 0, 1 or 2 for each coin → next → ListScreen. */
    static GameScreen placeBets(Play play, int... teams) {
        // One tap per coin, so repeating an index stakes more coins on the same team.
        for (int team : teams) play.tap(Play.<Button[]>get(play.scene(), "teamButtons")[team]);
        play.tap(button(play, "shopButton"));
        return arena(play);
    }

    static GameScreen arena(Play play) {
        return Play.get(play.scene(), "scene");
    }

    /** The group of this unit kind (0 ArmyUnit, 1 Player, 2 BigUnit). */
    static ItemGroup group(GameScreen arena, int kind) {
        // Returns the first group of the kind, and a missing kind fails at once.
        for (ItemGroup group : arena.getLevel().getGroups()) if (group.getKind() == kind) return group;
        throw new AssertionError("no group of kind " + kind);
    }

    static int[] hp(ItemGroup group) {
        // Reads each unit's score, which these tests treat as its HP.
        return group.getItems().stream().mapToInt(p -> p.score).toArray();
    }

    /** Blasts every unit of the group, in the turn of the unit that holds the aim. */
    static void blast(GameScreen arena, ItemGroup group) {
        // Iterates over a copy so the group can change during the blasts.
        for (Player unit : new ArrayList<>(group.getItems())) blast(arena, unit);
    }

    static void blast(GameScreen arena, Player target) {
        // Aims 0.5 above the body; add works on the copy, leaving the body's own vector alone.
        blast(arena, new Vector2(target.getBody().getPosition()).add(0, 0.5f));
    }

    /**
     * The unit that holds the aim fires a bomb that goes off at this point: the arena's explode
     * path damages every unit in reach, and the turn ends about 60 updates later, as after a shot.
     */
    static void blast(GameScreen arena, Vector2 at) {
        Player shooter = arena.getAimer().getPlayer();
        // Offset by half of its 1.5 size from the point.
        Bomb bomb = new Bomb(arena, new Vector2(at).sub(0.75f, 0.75f), 1.5f, 1.5f);
        arena.attachPiece(shooter, bomb);
        shooter.onTouchDown(0, 0); // as a touch on the unit does, builds the held bomb's body
        // Explodes at once at the given point rather than waiting for a contact.
        arena.explode(bomb.getBody(), at);
    }

    /** The unit that holds the aim fires into the sky; plays on until the next turn. */
    static void passTurn(Play play, GameScreen arena) {
        // 30 above the aiming unit, into the sky.
        blast(arena, new Vector2(arena.getAimer().getPlayer().getBody().getPosition()).add(0, 30));
        nextTurn(play, arena);
    }

    /** Plays on until the turn ends; fails past the given game time. */
    static void nextTurn(Play play, GameScreen arena, float seconds) {
        // Waits for the turn counter to change from its value now.
        int turn = arena.getTurnCount();
        for (int frame = 0; arena.getTurnCount() == turn; frame++) {
            // 3 s allow 3 * 64 = 192 frames.
            assertTrue("turn " + turn + " still on after " + seconds + " s", frame < seconds * 64);
            play.frame();
        }
    }

    static void nextTurn(Play play, GameScreen arena) {
        // Three game seconds is the default bound.
        nextTurn(play, arena, 3);
    }

    /** Plays on until the arena gives way to its result; fails past the given game time. */
    static BaseScene finish(Play play, float seconds) {
        // Arena scenes are CameraScreens, and the loop ends when another scene replaces them.
        for (int frame = 0; play.scene() instanceof CameraScreen; frame++) {
            assertTrue("no result after " + seconds + " s", frame < seconds * 64);
            play.frame();
        }
        return play.scene();
    }

    /** Sky, wave strip and distant water of the arena's terrain. */
    static String art(GameScreen arena) {
        // The sky band comes from the environment, and the wave strip and distant water from the
        // effects' top and bottom textures.
        Object terrain = Play.get(arena, "terrain"), banner = Play.get(terrain, "effects");
        return path(Play.get(Play.get(terrain, "environment"), "skyBand")) + " "
                + path(Play.get(banner, "topTexture")) + " " + path(Play.get(banner, "bottomTexture"));
    }

    static String path(Texture texture) {
        // Only textures loaded from a file carry FileTextureData; others fail the cast.
        return ((FileTextureData) texture.getTextureData()).getFileHandle().path();
    }

    /** The image a result dialog shows. */
    static String background(Play play) {
        return path(Play.get(play.scene(), "background"));
    }

    /** The "+coins" a result dialog shows. */
    static String coinsShown(Play play) {
        // A ResultScreen keeps the text in coinCounter, a dialog in coinLabel.
        return Play.get(Play.get(play.scene(), play.scene() instanceof ResultScreen ? "coinCounter" : "coinLabel"), "text");
    }

    static int coins(Play play) {
        // The saved coin count, read from the settings rather than from any screen.
        return play.settings().getInteger("GameSettingsNumberOfCoins");
    }
}
