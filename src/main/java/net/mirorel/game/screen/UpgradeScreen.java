/*
 * Shows an upgrade panel in which the player spends a local coin balance on twelve item toggles
 * and on topping up roster entries whose flag lies between 1 and 99. The constructor lays the
 * panel out from the bottom up: buildButtons places the action row, buildItems stacks the item
 * grid above it, and buildRoster fills the top strip with the coin counter and roster buttons.
 * Item and roster actions change coins through addCoins, and update reads coins each frame to
 * enable or disable the item toggles. The coin balance is written to GameSettings only by the next
 * button and onEnd.
 */
package net.mirorel.game.screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import net.mirorel.game.GameApp;
import net.mirorel.game.actor.Badge;
import net.mirorel.game.actor.CoinCounter;
import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.actor.LevelData;
import net.mirorel.game.entity.StateListener;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.scene.widget.ToggleButton;

public class UpgradeScreen extends TutorialScreen implements StateListener {
    private Button shopButton;
    private Button continueButton;
    private Button nextButton;
    private float elapsed;

    private CoinCounter coinLabel;
    private CoinCounter[] itemLabels;
    private ToggleButton[] items;
    private Button[] rosterButtons;
    private Badge[] rosterHeaders;

    /**
     * Set once update has disabled the wounded roster buttons, so that check runs at most until it
     * first disables one.
     */
    private boolean warned;
    /**
     * Seconds before the next button is first enabled.
     */
    private float blinkPeriod = 2f;
    /**
     * Item indices whose toggles stay disabled; update never re-enables them.
     */
    private List<Integer> preselected;
    /**
     * One entry per item, 1 when chosen; the whole array is handed to PuzzleScreen.
     */
    private int[] selected;
    /**
     * Coin price of each item, read by both the toggle actions and update.
     */
    private int[] costs;

    /**
     * Local balance, seeded from GameSettings; it may differ from the stored count until the next
     * button or onEnd saves.
     */
    private int coins;

    private LevelData progress;

    public UpgradeScreen(SceneManager game, LevelData levelData) {
        super(game);

        Gdx.gl.glClearColor(236f / 255f, 224f / 255f, 179f / 255f, 1f);

        preselected = new ArrayList<Integer>(Arrays.asList(5));
        selected = new int[]{0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        costs = new int[]{3, 1, 2, 3, 1, 0, 2, 3, 3, 3, 2, 1};

        coins = GameSettings.loadCoinCount();
        buttons = new LinkedList<>();
        // Works on a copy, so roster changes reach storage only when the next button saves it.
        progress = new LevelData(levelData);
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        // The factor reduces to the action row height: 100 * h / V * 0.1 * V * 0.1 = h, so the
        // grid starts right above the buttons.
        float y = buildItems(
            100f * buildButtons(progress) / GameApp.virtualHeight * 0.1f * GameApp.virtualHeight * 0.1f, preselected, generator);
        buildRoster(y, progress, generator);
        generator.dispose();
    }

    private float buildItems(float y, List<Integer> list, FreeTypeFontGenerator generator) {
        float height = 0.18f * GameApp.virtualHeight * 0.1f;
        float width = GameApp.virtualWidth * 0.1f / 5;
        FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
        p.size = 16;
        p.color.set(Color.WHITE);
        p.borderWidth = 1f;

        Texture icon = new Texture("coin.png");
        itemLabels = new CoinCounter[12];

        items = new ToggleButton[12];
        // Items fill four columns of three: column i / 3, row i % 3, x = col * width + (col + 1) *
        // width / 5. For i = 7 that is column 2, row 1, x = 2.6 * width, and the last column ends
        // at 4.8 * width, inside the panel width of 5 * width.
        for (int i = 0; i < items.length; i++) {
            items[i] = new ToggleButton(new Texture("menu/item_" + i + ".png"),
                i / 3 * width + (i / 3 + 1) * width / 5, (i % 3) * height + y, width, height);
            // Only index 5 has a nonzero entry in the initial selection, so it alone starts
            // switched.
            if (selected[i] > 0)
                items[i].state = Button.ButtonState.SWITCHED_INACTIVE;
            // C'mon Java!
            final int index = i;
            // Keeps coins and selected in step with the toggle: switching on charges the cost,
            // switching off refunds it.
            items[i].action = new Runnable() {
                @Override
                public void run() {
                    if (items[index].switched) {
                        GameApp.log("zaznaczam " + (index));
                        selected[index] = 1;
                        addCoins(-costs[index]);
                    } else {
                        GameApp.log("odzaznaczam " + (index));
                        selected[index] = 0;
                        addCoins(costs[index]);
                    }
                }
            };
            if (list.contains(i))
                items[i].disabled = true;

            // Each label shows the item's cost; render places it inside its toggle.
            itemLabels[i] = new CoinCounter(generator, p, costs[i] + "", icon);
            buttons.add(items[i]);
        }
        // Top edge of the grid, used by buildRoster as the bottom of its strip.
        return 3 * height + y;
    }

    private float buildButtons(LevelData levelData) {
        continueButton = new Button(new Texture("continue.png"));
        continueButton.action = new Runnable() {
            @Override
            public void run() {
                game.popScene();
            }
        };
        shopButton = new Button(new Texture("shop.png"));
        final UpgradeScreen self = this;
        shopButton.action = new Runnable() {
            @Override
            public void run() {
                // Passes this screen to ConnectingScreen, which receives it as its StateListener
                // argument.
                game.pushScene(new ConnectingScreen(game, self));
            }
        };
        nextButton = new Button(new Texture("next.png"));
        nextButton.action = new Runnable() {
            @Override
            public void run() {
                LevelData[] levels = GameSettings.loadLevels();
                // Whether the stored slot at levels[1] index 1 is positive decides if the puzzle
                // opens directly or behind a TutorialScreen.
                if (levels[1].getSlots()[1] > 0)
                    game.replaceScene(new PuzzleScreen(game, selected, levelData));
                else
                    game.replaceScene(new TutorialScreen(game, new PuzzleScreen(game, selected, levelData)));
                // The level passed in overwrites its own slot, by serial, in the stored array
                // before saving.
                levels[levelData.serial] = levelData;
                GameSettings.saveLevels(levels);

                // Saving Coins!
                GameSettings.saveCoinCount(coins);
            }
        };
        // Held disabled until update enables it after blinkPeriod seconds.
        nextButton.disabled = true;
        buttons.add(continueButton);
        buttons.add(shopButton);
        buttons.add(nextButton);

        float width = GameApp.virtualWidth * 0.1f;
        // With three buttons, size is a quarter of the panel width.
        float size = width / (buttons.size() + 1);
        // Start x = (width - 3 * 1.2 * size) / 2, which is 0.05 * width for three buttons.
        float x = (width - buttons.size() * size * 1.2f) / 2;

        float y = 0.03f * GameApp.virtualHeight * 0.1f;
        for (Button button : buttons) {
            button.setPosition(x, y);
            button.setSize(size, button.height * size / button.width);
            // Step = 0.2 * 3 * size / 2 + size = 1.3 * size, so buttons start at 0.05, 0.375 and
            // 0.7 of the panel width and the last ends at 0.95.
            x += 0.2f * buttons.size() * size / (buttons.size() - 1) + size;
        }
        // Row height: the next button's scaled height plus a margin y below and above.
        return nextButton.height * size / nextButton.width + 2 * y;
    }

    private void buildRoster(float y, final LevelData level, FreeTypeFontGenerator generator) {
        FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
        p.color.set(Color.WHITE);
        p.borderWidth = 2f;
        // Capped differently from addCoins, which caps the label at 9999.
        String text = coins <= 99999 ? coins + "" : "+100000";
        p.size = 50;
        Texture icon = new Texture("coin.png");
        coinLabel = new CoinCounter(generator, p, text, icon);
        // Centres the counter vertically in the strip between y and the panel top.
        coinLabel.y = 0.5f * coinLabel.getLabelHeight() + y + (0.1f * GameApp.virtualHeight - y - coinLabel.getLabelHeight()) * 0.5f;

        p.size = 42;
        float width;
        float height = 0.18f * GameApp.virtualHeight * 0.1f;
        rosterButtons = new Button[level.getFlags().length];
        rosterHeaders = new Badge[level.getFlags().length];

        for (int i = 0; i < rosterButtons.length; i++) {
            // Flags from 1 to 99 can be topped up; 100 or more show roster.png and 0 or less
            // rip.png.
            if (level.getFlags()[i] > 0 && level.getFlags()[i] < 100) {
                rosterHeaders[i] = new Badge(new Texture("header.png"), Color.GRAY, 12);

                // Reads the stored count, not the local coins, so the texture is chosen by the
                // saved balance.
                if (GameSettings.loadCoinCount() > 0) {
                    Texture icon2 = new Texture("roster_with_hp.png");
                    icon2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    width = 0.8f * height * icon2.getWidth() / icon2.getHeight();
                    // Entries are placed right to left by index; index 0 is rightmost, 1.45 widths
                    // in from the panel edge.
                    rosterButtons[i] = new ToggleButton(icon2,
                        GameApp.virtualWidth * 0.1f - (1f + i) * 1.25f * width - 0.2f * width,
                        y + (0.1f * GameApp.virtualHeight - y - 0.86f * height) * 0.5f,
                        width, 0.8f * height);
                } else {
                    Texture icon2 = new Texture("roster_no_money.png");
                    icon2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    width = 0.8f * height * 0.5f * icon2.getWidth() / icon2.getHeight();
                    rosterButtons[i] = new Button(icon2,
                        GameApp.virtualWidth * 0.1f - (1f + i) * 1.25f * width - 0.2f * width,
                        y + (0.1f * GameApp.virtualHeight - y - 0.86f * height) * 0.5f,
                        width, 0.8f * height);
                }

            } else {
                Texture icon2;
                if (level.getFlags()[i] > 0) {
                    rosterHeaders[i] = new Badge(new Texture("header.png"), Color.GRAY, 12);
                    icon2 = new Texture("roster.png");
                } else
                    icon2 = new Texture("rip.png");
                icon2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                width = 0.8f * height * 0.5f * icon2.getWidth() / icon2.getHeight();
                rosterButtons[i] = new Button(icon2,
                    GameApp.virtualWidth * 0.1f - (1f + i) * 1.25f * width - 0.2f * width,
                    y + (0.1f * GameApp.virtualHeight - y - 0.86f * height) * 0.5f,
                    width, 0.8f * height);
            }
            // Only entries with a positive flag get a header, showing the flag value.
            if (rosterHeaders[i] != null)
                rosterHeaders[i].setText(level.getFlags()[i] + "");

            final int index = i;
            // A top-up spends up to 100 - flag coins once; e.g. flag 70 with 50 coins takes 30,
            // setting the flag to 100 and leaving 20 coins.
            rosterButtons[i].action = new Runnable() {
                private boolean canTake() {
                    return level.getFlags()[index] > 0 && level.getFlags()[index] < 100 && coins > 0;
                }

                private int takeCoins() {
                    int hp = Math.min(100 - level.getFlags()[index], coins);
                    addCoins(-hp);
                    return hp;
                }

                @Override
                public void run() {
                    if (canTake()) {
                        int[] roster = level.getFlags();
                        // Adds to the array returned by getFlags, so later canTake checks see the
                        // new value.
                        roster[index] += takeCoins();
                        rosterHeaders[index].setText(roster[index] + "");
                        // Disabling the button limits each entry to one top-up.
                        rosterButtons[index].disabled = true;
                    }
                }
            };

            buttons.add(rosterButtons[i]);
        }
    }

    /**
     * Single path for balance changes from item and roster actions, keeping the label in step.
     */
    private void addCoins(int amount) {
        coins += amount;
        coinLabel.setText(coins <= 9999 ? coins + "" : "+10000");
    }

    @Override
    public void update(float dt) {
        for (Button button : buttons) {
            button.update(dt);
        }
        // check if player loaded any coins and dim roster if no coins left
        if (!warned && GameSettings.loadCoinCount() != coins) {
            // Runs only while local and stored counts differ, e.g. after onStart adds 200; it
            // disables wounded entries once the balance is below 1.
            for (int i = 0; i < rosterButtons.length; i++)
                if (progress.getFlags()[i] > 0 && progress.getFlags()[i] < 100 && coins < 1) {
                    rosterButtons[i].disabled = true;
                    warned = true;
                }
        }
        // update active toggles
        int k = 0;
        for (Button button : items) {
            // Unaffordable toggles are disabled unless already switched, so a chosen item can
            // still be switched off for its refund.
            if (coins < costs[k] && button.state != Button.ButtonState.SWITCHED_INACTIVE)
                button.disabled = true;
            else if (button.disabled && coins >= costs[k] && !preselected.contains(k)) {
                button.disabled = false;
            }
            k++;
        }
        // check if we can blink blink blink
        if (nextButton.disabled && elapsed > blinkPeriod) {
            // Enables the next button once more than blinkPeriod seconds have passed; elapsed is
            // then reset.
            nextButton.disabled = false;
            elapsed = 0f;
        }
        elapsed += dt;
        coinLabel.update(dt);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // Every button's position.x gets the same offset, recomputed each frame from the viewport.
        // The labels and badges below add offsetX and offsetY to it.
        continueButton.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
        // align to panel!
        continueButton.render(batch);
        // Hidden once onEnd has disabled the shop button.
        if (!shopButton.disabled) {
            shopButton.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
            // align to panel!
            shopButton.render(batch);
        }
        nextButton.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
        // align to panel!
        nextButton.render(batch);

        int k = 0;
        for (Button button : items) {
            button.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
            // align to panel!
            button.render(batch);

            // Puts the cost label at 15% of the width and 17% of the height inside its toggle.
            itemLabels[k].x = button.position.x + button.offsetX + 0.15f * button.width;
            itemLabels[k].y = button.position.y + button.offsetY + 0.17f * button.height;
            itemLabels[k].render(batch);
            k++;
        }
        // Shifted right by a tenth of its own width from the panel's left edge.
        coinLabel.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f + 0.2f * coinLabel.getWidth()) * 0.5f;
        coinLabel.render(batch);

        int i = 0;
        for (Button button : rosterButtons) {
            button.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
            // align to panel!
            button.render(batch);

            // Headers exist only for positive flags; the badge sits centred on the top edge of its
            // button.
            Badge box = rosterHeaders[i];
            if (box != null) {
                // center!
                box.x = button.position.x + button.offsetX + button.width * 0.5f;
                box.y = button.position.y + button.offsetY + button.height;
                box.render(batch);
            }
            i++;
        }
        batch.end();
    }

    @Override
    public void dispose() {
        // The buttons list holds the action row, the items and the roster buttons.
        for (Button button : buttons)
            button.dispose();
        for (Badge box : rosterHeaders)
            if (box != null)
                box.dispose();
        for (CoinCounter label : itemLabels)
            label.dispose();
        coinLabel.dispose();
    }

    @Override
    public void onStart() {
        // Lets the counter show the 200 being added, then raises the local balance to match.
        coinLabel.addCoins(coins, 200);
        coins += 200;
    }

    @Override
    public void onEnd() {
        // Adds the same 200 to the stored count, independent of the local balance.
        GameSettings.saveCoinCount(GameSettings.loadCoinCount() + 200);
        shopButton.disabled = true;
    }

}
