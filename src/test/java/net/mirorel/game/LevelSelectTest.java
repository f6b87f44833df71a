/*
 * Checks the level-select screen that the menu's first button opens: the thirty saved levels,
 * fifteen level buttons to a page, paging with the arrows, and what the screen draws itself.
 * Progress is edited through GameSettings.saveLevels, and the screen is then left and reopened so
 * that it shows the saved state. Scene fields are read by reflection through Play.get, so renaming
 * them breaks these tests.
 */
package net.mirorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;

import java.util.List;

import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.actor.LevelData;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.screen.LevelSelectScreen;
import net.mirorel.game.screen.MenuScreen;
import net.mirorel.game.screen.UpgradeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level selection, its pages and the saved progress it shows. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

    @Test
    public void firstRunOpensLevelOneOnly() {
        Play play = Play.start();
        play.tap(0);
        LevelData[] saved = GameSettings.loadLevels();
        assertEquals(30, saved.length);
        assertEquals(3, saved[0].getSlots()[1]);

        List<Button> levels = Play.get(play.scene(), "levelButtons");
        assertEquals(15, levels.size());
        play.tap(levels.get(1));
        assertTrue("a locked level does nothing", play.scene() instanceof LevelSelectScreen);

        play.tap(levels.get(0));
        assertTrue(play.scene() instanceof UpgradeScreen);
        // The upgrade screen carries the chosen level's data, and serial 0 is the first level.
        assertEquals(0, ((LevelData) Play.get(play.scene(), "progress")).serial);

        // The first continue goes back to level select and the second to the main menu.
        play.tap("continueButton");
        play.tap("continueButton");
        assertTrue(play.scene() instanceof MenuScreen);
    }

    @Test
    public void arrowsPageUpToTheLastOpenLevel() {
        Play play = Play.start();
        play.tap(0);
        LevelData[] saved = GameSettings.loadLevels();
        // As in ShopTest, nonzero flags open a level. Here that is level 17 (index 16), which lies
        // on page 1 because 16 / 15 = 1.
        saved[16].setFlags(new int[] {100, 0, 0});
        GameSettings.saveLevels(saved);
        play.tap("continueButton");
        play.tap(0);

        assertEquals("opens on the last open level's page", 1, (int) Play.get(play.scene(), "page"));
        // With 30 levels in pages of 15, page 1 is the last page, so next stays put.
        play.tap("nextButton");
        assertEquals(1, (int) Play.get(play.scene(), "page"));
        // The page 1 sky is kept so its GL handle can be checked after the page is left.
        Texture night = Play.get(play.scene(), "background");
        play.tap("prevButton");
        assertEquals(0, (int) Play.get(play.scene(), "page"));
        assertEquals("the night sky left behind is freed", 0, night.getTextureObjectHandle());
        // prev on page 0 stays at 0, because paging doesn't wrap.
        play.tap("prevButton");
        assertEquals(0, (int) Play.get(play.scene(), "page"));
        play.tap("nextButton");
        assertEquals(1, (int) Play.get(play.scene(), "page"));

        // nextLevelButton opens the last open level directly, which is serial 16.
        play.tap("nextLevelButton");
        assertEquals(16, ((LevelData) Play.get(play.scene(), "progress")).serial);
    }

    @Test
    public void drawsItsOwnSkyAndStars() {
        Play play = Play.start();
        play.tap(0);
        // drawn() records the first argument of every draw call, so the sky texture must come
        // first, under everything else.
        List<Object> drawn = Play.drawn(play.scene());
        Texture sky = Play.get(play.scene(), "background");
        assertSame(sky, drawn.get(0));
        assertTrue(drawn.contains(Play.get(play.scene(), "rosterRegion")));
    }
}
