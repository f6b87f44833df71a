package net.mirorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.projectile2.Bomb;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.screen.GameOverDialog;
import net.mirorel.game.screen.LevelScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21 the interstitial before a match's result, J22 the mute button silencing the match. */
@RunWith(RobolectricTestRunner.class)
public class EndOfMatchTest {

    /** The unit on turn holds a bomb, which goes off half a unit beside the target. */
    public static void blast(GameScreen arena, Player target) {
        Player holder = arena.getLevel().currentGroup().current();
        // a bomb 1.5 wide is placed by its corner: its centre lands 0.5 right of the target's
        Bomb bomb = new Bomb(arena, new Vector2(target.getBody().getPosition()).add(0.5f - 0.75f, -0.75f), 1.5f, 1.5f);
        arena.attachPiece(holder, bomb);
        bomb.setBody(Play.call(bomb, "createBody"));
        arena.explode(bomb.getBody(), bomb.getBody().getPosition());
    }

    @Test
    public void theInterstitialComesBeforeTheResult() {
        Play play = PauseMenuTest.twoTeamMatch();
        GameScreen arena = PauseMenuTest.arena(play);
        InterstitialAd ad = Play.get(play.activity, "interstitialAd");
        assertTrue("preloaded at start", ad.isLoaded());

        for (Player enemy : new ArrayList<>(arena.getLevel().otherGroups().get(0).getItems())) {
            blast(arena, enemy);
        }
        play.seconds(4);
        assertTrue(arena.isGameOver());
        assertTrue(play.scene() instanceof LevelScreen);
        assertTrue(ad.isLoaded());

        play.seconds(6);
        assertTrue(play.scene() instanceof GameOverDialog);
        assertFalse("shown", ad.isLoaded());
        play.idle();
        play.idle();
        assertTrue("the next one is loaded once this one closes", ad.isLoaded());
    }

    @Test
    public void muteSilencesTheMatch() {
        Play play = PauseMenuTest.twoTeamMatch();
        GameScreen arena = PauseMenuTest.arena(play);
        List<String> played = new ArrayList<>();
        Sound impact = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
                (proxy, method, args) -> {
                    played.add(method.getName());
                    return method.getReturnType() == long.class ? 0L : null;
                });
        // a bomb sounds with its holder's impact sound, which is the arena's boom unless punching
        Play.set(arena, "boomSound", impact);
        Play.set(arena.getLevel().currentGroup().current(), "punchSound", impact);
        Player enemy = arena.getLevel().otherGroups().get(0).getItems().get(0);

        PauseMenuTest.pause(play);
        PauseMenuTest.tapInArena(play, PauseMenuTest.menuButton(play, 2));
        blast(arena, enemy);
        assertEquals(0, played.size());

        PauseMenuTest.tapInArena(play, PauseMenuTest.menuButton(play, 2));
        blast(arena, enemy);
        assertEquals(1, played.size());
    }
}
