/*
 * Exercises the upgrade screen that a level button opens: buying and refunding weapons, healing a
 * damaged unit, and what its next and continue buttons save and open. shop(), which AdTest uses
 * too, saves coins (and optionally one level's unit HP) before level select is opened, so the
 * screen reads them when it opens. Money is checked on the screen's coins field while shopping,
 * and through GameSettings once next has saved.
 */
package net.mirorel.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;

import java.util.List;

import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.actor.LevelData;
import net.mirorel.game.actor.SpriteSheetAnimation;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.screen.LevelSelectScreen;
import net.mirorel.game.screen.PuzzleScreen;
import net.mirorel.game.screen.TutorialScreen;
import net.mirorel.game.screen.UpgradeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop before a level, and the tutorial it opens while level 2 is locked. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** Opens the shop of the first level, with these coins saved (and these HP for its units). */
    static Play shop(int coins, int... unitHp) {
        Play play = Play.start();
        GameSettings.saveCoinCount(coins);
        if (unitHp.length > 0) {
            // One LevelData replaces the whole saved list. Its second array becomes the flags,
            // which hold the unit HP: 60 healed by 25 gives 85 below.
            GameSettings.saveLevels(new LevelData[] {new LevelData(new int[] {1, 0, 0}, unitHp)});
        }
        // Menu button 0 opens level select, and its first level button opens the shop.
        play.tap(0);
        List<Button> levels = Play.get(play.scene(), "levelButtons");
        play.tap(levels.get(0));
        return play;
    }

    private static Button item(Play play, int index) {
        return ((Button[]) Play.get(play.scene(), "items"))[index];
    }

    private static int coins(Play play) {
        return Play.get(play.scene(), "coins");
    }

    @Test
    public void weaponsChargeTheirCostAndRefundIt() {
        Play play = shop(100);
        play.tap(item(play, 0));
        assertEquals("DIG costs 3", 97, coins(play));
        // selected[i] is 1 while weapon i is chosen and 0 after the refund.
        assertEquals(1, ((int[]) Play.get(play.scene(), "selected"))[0]);
        play.tap(item(play, 0));
        assertEquals(100, coins(play));
        assertEquals(0, ((int[]) Play.get(play.scene(), "selected"))[0]);

        play.tap(item(play, 5));
        assertEquals("BOMB is free and stays", 100, coins(play));
        assertEquals(1, ((int[]) Play.get(play.scene(), "selected"))[5]);
    }

    @Test
    public void weaponsTheCoinsCannotPayAreGreyedAndDoNothing() {
        Play play = shop(2);
        // DIG costs 3, more than the 2 coins, so it starts disabled.
        assertTrue(item(play, 0).disabled);
        play.tap(item(play, 0));
        assertEquals(2, coins(play));
        play.tap(item(play, 1));
        assertEquals("LONG_JUMP costs 1", 1, coins(play));
        // After LONG_JUMP 1 coin is left, which is less than SELF_ATTACK's 2.
        assertTrue("SELF_ATTACK costs 2", item(play, 2).disabled);
    }

    @Test
    public void aDamagedUnitHealsAtACoinPerHp() {
        Play play = shop(25, 60, 100, 100);
        Button[] roster = Play.get(play.scene(), "rosterButtons");
        play.tap(roster[1]);
        assertEquals("a unit at full HP takes nothing", 25, coins(play));
        play.tap(roster[0]);
        // Healing the 60 HP unit takes all 25 coins and stops where they run out.
        assertEquals(0, coins(play));
        assertEquals(85, ((LevelData) Play.get(play.scene(), "progress")).getFlags()[0]);
        assertTrue("once per visit", roster[0].disabled);
    }

    @Test
    public void nextSavesAndStartsTheMatchBehindTheTutorial() {
        Play play = shop(100);
        play.tap(item(play, 1));
        play.tap("nextButton");
        assertTrue("next waits 2 s", play.scene() instanceof UpgradeScreen);
        // 134 frames pass the 2 s wait.
        play.seconds(2.1f);
        play.tap("nextButton");

        assertTrue(play.scene() instanceof TutorialScreen);
        // The tutorial sheet holds five frames side by side.
        SpriteSheetAnimation image = Play.get(play.scene(), "tutorialImage");
        Texture sheet = image.getFrame().getTexture();
        assertEquals(sheet.getWidth() / 5, image.getFrameWidth());
        assertEquals(sheet.getHeight(), image.getFrameHeight());
        // 100 minus 1 for LONG_JUMP leaves 99, which next saves as it leaves the shop.
        assertEquals(99, GameSettings.loadCoinCount());
        assertArrayEquals(new int[] {100, 100, 100}, GameSettings.loadLevels()[0].getFlags());
        // The tutorial holds the match it will open, and its button 0 switches to that same
        // object.
        BaseScene match = Play.get(play.scene(), "nextScreen");
        assertTrue(match instanceof PuzzleScreen);
        play.tap(0);
        assertEquals(match, play.scene());
    }

    @Test
    public void backInTheTutorialDropsItAndTheMatch() {
        Play play = shop(100);
        play.seconds(2.1f);
        play.tap("nextButton");
        // Back from the tutorial drops both it and the match it held, leaving two scenes with
        // level select on top.
        play.back();
        assertTrue(play.scene() instanceof LevelSelectScreen);
        assertEquals(2, play.scenes().sceneCount());
    }

    @Test
    public void withLevelTwoOpenNextGoesStraightToTheMatch() {
        Play play = shop(100);
        LevelData[] levels = GameSettings.loadLevels();
        // Nonzero flags open level 2, and with it open no tutorial comes first.
        levels[1].setFlags(new int[] {100, 0, 0});
        GameSettings.saveLevels(levels);
        play.seconds(2.1f);
        play.tap("nextButton");
        assertTrue(play.scene() instanceof PuzzleScreen);
    }

    @Test
    public void continueDropsTheChanges() {
        Play play = shop(100);
        play.tap(item(play, 0));
        // continue leaves without saving, so the 3 coins spent on DIG never reach the saved count.
        play.tap("continueButton");
        assertTrue(play.scene() instanceof LevelSelectScreen);
        assertEquals(100, GameSettings.loadCoinCount());
    }
}
