/*
 * Presents a popup where the player picks a level from a grid of fifteen buttons per page, drawn
 * over a day or night backdrop chosen by the page. The constructor loads the saved level list,
 * building it or extending it from the defaults and saving the result. It then opens the page
 * holding the last unlocked level and creates the arrow, level, continue and next-level buttons.
 * The arrow actions change page and call refreshButtons, which swaps the backdrop textures and
 * re-skins the existing level buttons in place. update keeps the arrows disabled at the page
 * bounds, and render draws the backdrop, buttons and star marks each frame.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;
import java.util.List;
import net.mirorel.game.GameApp;
import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.actor.LevelData;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.widget.Button;

public class LevelSelectScreen extends PopupScreen {

    /**
     * Lower water strip and the centred picture above it; loadBackground replaces both whenever
     * the page changes.
     */
    private Texture distantWater;
    private Texture celestial;

    /**
     * Total number of levels the screen expects; saves with fewer entries are padded up to this
     * count, and it bounds the lookahead to the following level when a button texture is chosen.
     */
    private final int levelCount = 30;
    /**
     * Left half of roster.png, drawn once per earned star under each unlocked level button.
     */
    private TextureRegion rosterRegion;

    /**
     * Persisted level list indexed from zero; on-screen level number i maps to levels[i - 1].
     */
    private LevelData[] levels;
    private Button prevButton, nextButton, continueButton, nextLevelButton;
    /**
     * page is the page shown; maxPage is fixed at the page opened on construction, so the next
     * arrow can never go past the page of the last unlocked level.
     */
    private int page, maxPage;

    /**
     * The fifteen level buttons of the current page in on-screen order; refreshButtons reuses them
     * by index, so the list needs exactly one entry per slot on a page.
     */
    private List<Button> levelButtons;

    public LevelSelectScreen(SceneManager game) {
        super(game);
        Texture tex = new Texture("roster.png");
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Only the left half of the sheet is used as the star mark; the whole texture is reached
        // through this region and freed through it in dispose.
        rosterRegion = new TextureRegion(tex, 0, 0, tex.getWidth() / 2, tex.getHeight());

        levels = GameSettings.loadLevels();
        if (levels == null) {
            levels = defaultLevels();
            // With no save, the defaults are written at once so later loads find a full list.
            GameSettings.saveLevels(levels);
        } else {
            // Older saves hold fewer levels: extend them with the defaults
            if (levels.length < levelCount) {
                // defaultLevels builds a fresh array on every call, so overwriting its entries
                // never alters another caller's defaults.
                LevelData[] temp = defaultLevels();
                for (int i = 0; i < levels.length; i++) {
                    temp[i] = levels[i];
                }
                // When the passed flag is set, the first newly added level copies the flags of the
                // last saved one, and the flag is cleared so the copy is not repeated on a later
                // load.
                if (GameSettings.loadPassedFlag()) {
                    temp[levels.length].setFlags(levels[levels.length - 1].getFlags());
                    GameSettings.savePassedFlag(false);
                }

                GameSettings.saveLevels(temp);
                levels = temp;
            }
        }

        // Open the page of the last unlocked level
        for (LevelData ld : levels) {
            // Every level with a positive slot 1 overwrites page, so the last such level in array
            // order wins; for example a serial of 20 gives page 1 by integer division by 15.
            if (ld.getSlots()[1] > 0)
                page = ld.serial / 15;
        }

        maxPage = page;
        loadBackground();

        levelButtons = new ArrayList<>();

        Texture texture = new Texture("right_arrow.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Arrow height is a sixth of the virtual area height (virtualHeight * 0.1), and the width
        // keeps half the texture's aspect ratio; both arrows sit vertically centred in that area.
        float height = GameApp.virtualHeight * 0.1f / 6.0f;
        float width = 0.5f * height * texture.getWidth() / texture.getHeight();
        prevButton = new Button(texture, true, 0, 0.5f * (GameApp.virtualHeight * 0.1f - height), width, height);
        prevButton.action = new Runnable() {
            @Override
            public void run() {
                // Stays at 0 on the first page, but refreshButtons is called either way, reloading
                // the backdrop even when the page did not change.
                page = page > 0 ? --page : page;
                refreshButtons();
            }
        };

        {
            nextButton = new Button(texture, 0, 0.5f * (GameApp.virtualHeight * 0.1f - height), width, height);
            nextButton.action = new Runnable() {
                @Override
                public void run() {
                    // Capped at maxPage, which is set once in the constructor.
                    page = page < maxPage ? ++page : page;
                    refreshButtons();
                }
            };
        }

        {

            buttons.add(prevButton);
            buttons.add(nextButton);

            // Level buttons are laid out in rows of five
            float gapX = GameApp.virtualWidth * 0.1f;
            float gapY = GameApp.virtualHeight * 0.1f;
            // The column step is gapX * 5 / 32; the starting px is half of what remains after five
            // steps, plus gapX / 32. This equals gapX / 8, since gapX is the same virtual width.
            float px = 0.5f * (GameApp.virtualWidth * 0.1f - 5.0f * (gapX / (3.0f + 5.0f) * 5.0f / (5.0f - 1.0f)) + gapX / (5.0f - 1.0f) / (3.0f + 5.0f));
            // The top row starts at 1.08 times the virtual height less 12 units (8 + 1 + 3).
            float py = 1.08f * GameApp.virtualHeight * 0.1f - 8.0f - 8.0f / (1.0f + 3.0f) / (3.0f - 1.0f) - 3.0f;

            Texture passedTexture = new Texture("level_passed_button.png");
            Texture lockedTexture = new Texture("level_button2.png");
            // Without the passed flag, the frontier level gets its own texture, level_button.png;
            // the frontier is an unlocked level that is either the last level or followed by a
            // locked one.
            boolean noNext = !GameSettings.loadPassedFlag();
            for (int i = page * 15 + 1; i <= (page + 1) * 15; i++) {
                Button button;
                final LevelData level = levels[i - 1];
                if (level.getSlots()[1] > 0) {
                    // i == levelCount is tested first so the lookahead levels[i] is never read
                    // past the end; for i = 30 the condition holds without touching levels[30].
                    if (noNext && (i == levelCount || levels[i].getSlots()[1] == 0)) {
                        button = new Button(new Texture("level_button.png"), px, py, 7.0f, 8.0f);
                    } else {
                        button = new Button(passedTexture, px, py, 7.0f, 8.0f);
                    }
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            LevelSelectScreen.this.game.pushScene(new UpgradeScreen(LevelSelectScreen.this.game, level));
                        }
                    };
                } else {
                    // Locked levels get no action and are disabled.
                    button = new Button(lockedTexture, px, py, 7.0f, 8.0f);
                    button.disabled = true;
                }
                // Every fifth button ends a row: px returns to the start and py drops by 0.65 *
                // gapY * 3 / 8, giving three rows of five per page.
                if (i % 5 != 0) {
                    px += (gapX / (3.0f + 5.0f) * 5.0f / (5.0f - 1.0f));
                } else {
                    py -= (0.65f * gapY / (1.0f + 3.0f) * 3.0f / (3.0f - 1.0f));
                    px =
                            0.5f * (GameApp.virtualWidth * 0.1f - 5.0f * (gapX / (3.0f + 5.0f) * 5.0f / (5.0f - 1.0f)) + gapX / (5.0f - 1.0f) / (3.0f + 5.0f));
                }
                levelButtons.add(button);
                buttons.add(button);
            }
        }

        {
            continueButton = new Button(new Texture("continue.png"));
            continueButton.action = new Runnable() {
                @Override
                public void run() {
                    LevelSelectScreen.this.game.popScene();
                }
            };
            // Button width is a quarter of the virtual width, and its height keeps the ratio of
            // the button's current height to width.
            float size = GameApp.virtualWidth * 0.1f / 4.0f;
            continueButton.setPosition((GameApp.virtualWidth * 0.1f - 3.0f * size * 1.2f) / 2.0f, 0.03f * GameApp.virtualHeight * 0.1f);
            continueButton.setSize(size, continueButton.height * size / continueButton.width);
        }

        {
            nextLevelButton = new Button(new Texture("next.png"));
            nextLevelButton.action = new Runnable() {
                @Override
                public void run() {
                    // Start the last unlocked level
                    LevelData last = levels[0];
                    // Scans the whole list so the last level with a positive slot 1 wins;
                    // levels[0] is the fallback when none qualifies.
                    for (LevelData level : levels) {
                        last = level.getSlots()[1] > 0 ? level : last;
                    }
                    LevelSelectScreen.this.game.pushScene(new UpgradeScreen(LevelSelectScreen.this.game, last));
                }
            };
            float size = GameApp.virtualWidth * 0.1f / 4.0f;
            // Offset 2.6 button widths right of the continue button's start, from 2 * (0.3 * size
            // + size).
            nextLevelButton.setPosition((GameApp.virtualWidth * 0.1f - 3.0f * size * 1.2f) / 2.0f + 2.0f * (0.6f * size / 2.0f + size), 0.03f * GameApp.virtualHeight * 0.1f);
            nextLevelButton.setSize(size, nextLevelButton.height * size / nextLevelButton.width);
            buttons.add(nextLevelButton);
        }

        buttons.add(continueButton);

    }

    private void loadBackground() {
        // Page 0 uses the day set; page 1 and any other value fall through to the night set.
        switch (page) {
            default:
            case 1:
                background = new Texture("bg_night.png");
                background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                background.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

                distantWater = new Texture("distant_water_night.png");
                distantWater.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                distantWater.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.MirroredRepeat);

                celestial = new Texture("moon.png");
                celestial.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                break;
            case 0:
                background = new Texture("bg.png");
                background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                background.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

                distantWater = new Texture("distant_water.png");
                distantWater.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                distantWater.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.MirroredRepeat);

                celestial = new Texture("island.png");
                celestial.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                break;
        }
    }

    private void refreshButtons() {
        // The new page's backdrop replaces the old one, which is freed first.
        background.dispose();
        distantWater.dispose();
        celestial.dispose();
        loadBackground();
        Texture passedTexture = new Texture("level_passed_button.png");
        Texture lockedTexture = new Texture("level_button2.png");
        boolean noNext = !GameSettings.loadPassedFlag();
        // n indexes levelButtons from 0 while i is the on-screen level number; on page 1, n = 0
        // maps to i = 16 and levels[15].
        for (int i = page * 15 + 1, n = 0; i <= (page + 1) * 15; i++, n++) {
            final LevelData level = levels[i - 1];
            if (level.getSlots()[1] > 0) {
                if (noNext && (i == levelCount || levels[i].getSlots()[1] == 0)) {
                    levelButtons.get(n).setTexture(new Texture("level_button.png"));
                } else {
                    levelButtons.get(n).setTexture(passedTexture);
                }
                // A fresh action captures this page's level, replacing the one from the earlier
                // page, and also logs the level serial.
                levelButtons.get(n).action = new Runnable() {
                    @Override
                    public void run() {
                        game.pushScene(new UpgradeScreen(LevelSelectScreen.this.game, level));
                        GameApp.log("level: " + level.serial);
                    }
                };
                // Re-enabled explicitly because the button in this slot may have been disabled as
                // a locked level on the previous page.
                levelButtons.get(n).disabled = false;
            } else {
                levelButtons.get(n).setTexture(lockedTexture);
                levelButtons.get(n).disabled = true;
            }
        }
    }

    /**
     * Thirty entries, matching levelCount; only the first entry has a nonzero middle value in
     * either array.
     */
    private LevelData[] defaultLevels() {
        return new LevelData[]{
                new LevelData(new int[]{1, 3, 0}, new int[]{100, 100, 100}),
                new LevelData(new int[]{0, 0, 1}, new int[]{0, 0, 0}),
                new LevelData(new int[]{1, 0, 1}, new int[]{0, 0, 0}),
                new LevelData(new int[]{2, 0, 2}, new int[]{0, 0, 0}),
                new LevelData(new int[]{1, 0, 2}, new int[]{0, 0, 0}),
                new LevelData(new int[]{2, 0, 1}, new int[]{0, 0, 0}),
                new LevelData(new int[]{0, 0, 2}, new int[]{0, 0, 0}),
                new LevelData(new int[]{2, 0, 0}, new int[]{0, 0, 0}),
                new LevelData(new int[]{3, 0, 2}, new int[]{0, 0, 0}),
                new LevelData(new int[]{2, 0, 3}, new int[]{0, 0, 0}),
                new LevelData(new int[]{3, 0, 1}, new int[]{0, 0, 0}),
                new LevelData(new int[]{1, 0, 3}, new int[]{0, 0, 0}),
                new LevelData(new int[]{3, 0, 0}, new int[]{0, 0, 0}),
                new LevelData(new int[]{0, 0, 3}, new int[]{0, 0, 0}),
                new LevelData(new int[]{3, 0, 3}, new int[]{0, 0, 0}),
                new LevelData(new int[]{2, 0, 1}, new int[]{0, 0, 0}),
                new LevelData(new int[]{1, 0, 2}, new int[]{0, 0, 0}),
                new LevelData(new int[]{2, 0, 3}, new int[]{0, 0, 0}),
                new LevelData(new int[]{3, 0, 2}, new int[]{0, 0, 0}),
                new LevelData(new int[]{3, 0, 1}, new int[]{0, 0, 0}),
                new LevelData(new int[]{1, 0, 3}, new int[]{0, 0, 0}),
                new LevelData(new int[]{4, 0, 4}, new int[]{0, 0, 0}),
                new LevelData(new int[]{3, 0, 4}, new int[]{0, 0, 0}),
                new LevelData(new int[]{4, 0, 3}, new int[]{0, 0, 0}),
                new LevelData(new int[]{2, 0, 4}, new int[]{0, 0, 0}),
                new LevelData(new int[]{4, 0, 2}, new int[]{0, 0, 0}),
                new LevelData(new int[]{1, 0, 4}, new int[]{0, 0, 0}),
                new LevelData(new int[]{4, 0, 1}, new int[]{0, 0, 0}),
                new LevelData(new int[]{0, 0, 4}, new int[]{0, 0, 0}),
                new LevelData(new int[]{4, 0, 0}, new int[]{0, 0, 0})
        };
    }

    @Override
    public void update(float delta) {
        // Arrows are disabled at the bounds on every update: next on maxPage, previous on page 0.
        nextButton.disabled = page == maxPage;
        prevButton.disabled = page == 0;
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batcher) {
        batcher.setProjectionMatrix(camera.combined);
        batcher.begin();
        // The backdrop spans the world width and one virtual height, starting 0.3 of that height
        // up; the water strip fills the band beneath it.
        batcher.draw(background, 0, 0.3f * GameApp.virtualHeight * 0.1f, viewport.getWorldWidth(), GameApp.virtualHeight * 0.1f);

        batcher.draw(distantWater, 0, 0, viewport.getWorldWidth(), 0.3f * GameApp.virtualHeight * 0.1f);

        float height = 0.4f * GameApp.virtualHeight * 0.1f;

        // The picture is 0.4 of the virtual height tall with its width taken from the aspect
        // ratio, centred horizontally, and drawn squashed to 0.9 of that height.
        float width = height * celestial.getWidth() / celestial.getHeight();

        batcher.draw(celestial,
                (viewport.getWorldWidth() - width) * 0.5f,
                0.3f * GameApp.virtualHeight * 0.1f,
                width, height * 0.9f);

        int index = 0;
        for (Button b : levelButtons) {
            // position.x is reset each frame to the margin that centres the virtual-width area in
            // the wider world, and the stars are placed from position.x plus offsetX.
            b.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
            b.render(batcher);

            // One roster mark per earned star
            int stars = levels[page * 15 + index].getSlots()[1];
            for (int i = 0; i < stars; i++) {
                batcher.draw(
                        rosterRegion,
                        b.position.x + b.offsetX + (i * 0.28f + 0.1f) * b.width, b.offsetY + b.height * 0.1f,
                        b.width * 0.24f, b.height * 0.25f
                );
            }
            index++;
        }

        // Each arrow keeps a margin of 0.2 of its width from its screen edge.
        prevButton.position.x = 0.2f * prevButton.width;
        prevButton.render(batcher);

        nextButton.position.x = viewport.getWorldWidth() - 1.2f * nextButton.width;
        nextButton.render(batcher);

        continueButton.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
        continueButton.render(batcher);

        nextLevelButton.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
        nextLevelButton.render(batcher);

        batcher.end();
    }

    @Override
    public void dispose() {
        // Frees the two backdrop textures this class keeps and the roster sheet held through
        // rosterRegion.
        super.dispose();
        distantWater.dispose();
        celestial.dispose();
        rosterRegion.getTexture().dispose();
    }

}
