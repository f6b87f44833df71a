/*
 * Runs a betting screen where the player spreads saved coins over three teams before moving on to
 * the next scene. The bets array holds each team's stake plus the unbet coins in its last slot:
 * team buttons move one coin in, and the bank button moves one coin back from the last team
 * picked. update refreshes the labels, and render lays out and draws everything each frame. With
 * zero coins the third bottom button opens a ConnectingScreen with this screen as its listener,
 * and onEnd adds 200 coins and turns that button into a next button, which hands the bets to the
 * ListScreen and saves the unbet coins.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import net.mirorel.game.GameApp;
import net.mirorel.game.actor.CoinCounter;
import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.entity.StateListener;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.widget.Button;

public class BettingScreen extends TutorialScreen implements StateListener {

    private Texture betBackground = new Texture("bet.png");
    private Button shopButton;
    private Button continueButton;
    /**
     * Coin total as loaded, or as raised by onEnd; render compares it with bets[3] to tell whether
     * anything has been bet yet.
     */
    private int coins;
    private Texture coinTexture;
    private Texture nextTexture;
    private BitmapFont font;
    /**
     * Last team button pressed, starting at 0; the bank button takes coins back only from this
     * team.
     */
    private int selectedTeam;

    private CoinCounter coinLabel;
    private Button bankButton;
    public GlyphLayout[] teamLabels;

    // coins bet on each team; the last slot holds the coins not yet bet
    private int[] bets;
    /**
     * Share of the virtual width given to each team's column in render; the three values add up to
     * 1.
     */
    private float[] teamRatios;
    private Button[] teamButtons;


    public BettingScreen(SceneManager game, BaseScene nextScreen) {
        super(game, nextScreen);

        betBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        coins = GameSettings.loadCoinCount();

        coinTexture = new Texture("coin.png");
        coinTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        nextTexture = new Texture("next.png");


        continueButton = new Button(new Texture("continue.png"));
        continueButton.action = new Runnable() {
            @Override
            public void run() {
                // Disposes the scene this screen would otherwise hand on, then returns to the
                // scene below.
                BettingScreen.this.nextScreen.dispose();
                BettingScreen.this.game.popScene();
            }
        };


        // Font
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        parameter.size = 42;
        parameter.color.set(Color.WHITE);
        parameter.borderWidth = 2;
        //set up counter
        coinLabel = new CoinCounter(generator, parameter, coins + "", coinTexture);
        // World units here are virtualHeight * 0.1, so this puts the counter's top edge at the top
        // of that height.
        coinLabel.y = GameApp.virtualHeight * 0.1f - coinLabel.getLabelHeight();

        parameter.size = 32;
        // bank button
        bankButton = new Button(new Texture("bank.png"));
        bankButton.action = new Runnable() {
            @Override
            public void run() {
                GameApp.log("back to bank");
                // Moves one coin from the selected team back to the unbet slot, and only when that
                // team has one, so no stake goes negative and the coin total stays the same.
                if(bets[selectedTeam] > 0) {
                    bets[3]++;
                    bets[selectedTeam] -= (bets[selectedTeam] > 0 ? 1 : 0);
                }
            }
        };

        buttons.clear();
        buttons.add(continueButton);
        buttons.add(bankButton);

        // Runs after continue and bank are added, so the shop or next button is the third button
        // laid out by the loop below; the team buttons join the list later and are placed in
        // render.
        updateShopButton();


        // lay out the bottom row of buttons
        float foot = GameApp.virtualWidth * 0.1f;
        // With three buttons and F = virtualWidth * 0.1, each button is F/4 wide, and the start is
        // (F - 3 * F/4 * 1.2) / 2 = 0.05F.
        float w = foot / (buttons.size() + 1);

        float startOffset = (foot - buttons.size() * w * 1.2f) / 2;

        for (Button button : buttons) {
            button.setPosition(startOffset, 0.03f * GameApp.virtualHeight * 0.1f);
            button.setSize(w, w * button.height / button.width);

            // Steps by w + 0.3w, so the buttons start at 0.05F, 0.375F and 0.7F, and the last ends
            // at 0.95F, leaving equal margins.
            startOffset = 0.2f * buttons.size() * w / (buttons.size() - 1) + w + startOffset;
        }

        teamRatios = new float[] {
                0.33f,
                0.31f,
                0.36f
        };

        bets = new int[] {
                0,
                0,
                0,
                GameSettings.loadCoinCount()
        };

        Texture betButtonTexture = new Texture("bet_button.png");

        Button teamA = new Button(betButtonTexture);
        teamA.action = new Runnable() {
            @Override
            public void run() {
                GameApp.log("bet on team A");
                selectedTeam = 0;
                // Each team button selects its team and, if any coins are unbet, moves one to that
                // team, so the four slots always add up to the starting coins.
                if (bets[3] > 0)  {
                    bets[0]++;
                    bets[3]--;
                }
            }
        };

        Button teamB = new Button(betButtonTexture);
        teamB.action = new Runnable() {
            @Override
            public void run() {
                GameApp.log("bet on team B");
                selectedTeam = 1;
                if (bets[3] > 0)  {
                    bets[1]++;
                    bets[3]--;
                }
            }
        };

        Button teamC = new Button(betButtonTexture);
        teamC.action = new Runnable() {
            @Override
            public void run() {
                GameApp.log("bet on team C");
                selectedTeam = 2;
                if (bets[3] > 0)  {
                    bets[2]++;
                    bets[3]--;
                }
            }
        };

        teamButtons = new Button[] { teamA, teamB, teamC };
        for (int i = 0; i < teamButtons.length; i++)
            buttons.add(teamButtons[i]);

        initLabels(generator, parameter);

        // The generator is only needed to build the counter and label fonts, and both are built by
        // now.
        generator.dispose();
    }

    /**
     * Builds a smaller 26 px font with a 1 px border and one layout per team (bets.length - 1,
     * that is three); update later replaces the text with "×" and the count.
     */
    private void initLabels(FreeTypeFontGenerator generator, FreeTypeFontParameter parameter) {
        parameter.size = 26;
        parameter.borderWidth = 1;

        font = generator.generateFont(parameter);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        teamLabels = new GlyphLayout[bets.length - 1];
        for (int i = 0; i < teamLabels.length; i++)
            teamLabels[i] = new GlyphLayout(font, bets[i] + "");
    }

    private void updateShopButton() {
        // With no coins, the button leads to the shop; its listener is this screen, so onEnd runs
        // when that flow ends.
        if (coins == 0) {
            shopButton = new Button(new Texture("shop.png"));
            final StateListener self = this;
            shopButton.action = new Runnable() {
                @Override
                public void run() {
                    game.pushScene(new ConnectingScreen(game, self));
                }
            };
        } else {
            // Disposes the old button and copies its offsets and size, so the replacement keeps
            // the place given to it in the constructor.
            if (shopButton != null) {
                shopButton.dispose();
                shopButton = new Button(nextTexture, shopButton.offsetX, shopButton.offsetY, shopButton.width, shopButton.height);
            } else {
                shopButton = new Button(nextTexture);
            }

            shopButton.action = new Runnable() {
                @Override
                public void run() {
                    ((ListScreen) nextScreen).setBets(bets);
                    // Only unbet coins are saved; the bet coins reach the next screen through
                    // setBets.
                    GameSettings.saveCoinCount(bets[3]);
                    game.replaceScene(nextScreen);
                }
            };
        }

        // Appends without removing, so a caller that rebuilds the button must first remove the old
        // one, as onEnd does.
        buttons.add(shopButton);
    }

    @Override
    public void update(float deltaTime) {
        for (Button button : buttons)
            button.update(deltaTime);

        for (int i = 0; i < teamLabels.length; i++)
            teamLabels[i].setText(font, "×" + bets[i]);

        coinLabel.setText(bets[3] + "");
    }

    @Override
    public void render(Batch batch) {
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // Draws the background at half its pixel size, in world units of a tenth, so an 800 by 600
        // texture becomes 40 by 30, centred, with its top 5% of its height below the top.
        float bgHeight = betBackground.getHeight() * 0.5f * 0.1f;
        float bgWidth = betBackground.getWidth() * 0.5f * 0.1f;

        batch.draw(betBackground,
                0.5f * (viewport.getWorldWidth() - bgWidth), // x
                GameApp.virtualHeight * 0.1f - bgHeight * 1.05f, // y
                bgWidth,
                bgHeight);

        // Shifts the virtual-width area to the middle of a wider viewport: a world width of 120
        // with a virtual width of 1000 gives (120 - 100) / 2 = 10.
        continueButton.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
        continueButton.render(batch);

        bankButton.disabled = bets[selectedTeam] <= 0;
        bankButton.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
        bankButton.render(batch);



        // Disabled while coins exist and none are bet; at zero coins it is the shop button and
        // stays enabled.
        shopButton.disabled = bets[3] == coins && coins != 0;

        shopButton.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
        shopButton.render(batch);



        float x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
        // A top margin of 1% of the virtual height, used in the size and position of every team
        // button; x is set again for each column.
        float y = GameApp.virtualHeight * 0.1f * 0.1f;

        coinLabel.x = (viewport.getWorldWidth() - coinLabel.getWidth()) * 0.5f;
        coinLabel.render(batch);

        for (int i = 0; i < teamButtons.length; i++) {
            // Team 0's column is 0.33F wide and sits at the left, team 1's is centred, and team
            // 2's ends at the right edge F.
            float columnWidth = teamRatios[i] * GameApp.virtualWidth * 0.1f;
            teamButtons[i].position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;

            switch (i) {
                case 0:
                    x = 0;
                    break;

                case 1:
                    x = (GameApp.virtualWidth * 0.1f - columnWidth) * 0.5f;
                    break;

                case 2:
                    x = GameApp.virtualWidth * 0.1f - columnWidth;
                    break;

            }

            // Read before this frame's setSize and setPosition; it is the vertical centre used for
            // the label and the coin.
            float centerY = teamButtons[i].offsetY + teamButtons[i].height * 0.5f;

            // Each button is 0.3F wide and 0.62H - 0.33H - 0.01H = 0.28H high, with H =
            // virtualHeight * 0.1.
            teamButtons[i].setSize(
                    GameApp.virtualWidth * 0.3f * 0.1f,
                    GameApp.virtualHeight * 0.62f * 0.1f - GameApp.virtualHeight * 0.33f * 0.1f - y
            );

            // Centres the button in its column: a 0.33F column with a 0.3F button gets a 0.015F
            // inset, and the top lands at H - 0.01H - 0.4H, so the bottom is at 0.31H.
            teamButtons[i].setPosition(
                    x + Math.abs(GameApp.virtualWidth * 0.3f * 0.1f - columnWidth) * 0.5f,
                    GameApp.virtualHeight * 0.1f - y - GameApp.virtualHeight * 0.4f * 0.1f - teamButtons[i].height
            );

            teamButtons[i].render(batch);

            // text is drawn at ten times the world scale
            batch.setProjectionMatrix(batch.getProjectionMatrix().scale(0.1f, 0.1f, 1));

            font.draw(
                    batch, teamLabels[i],
                    10 * (teamButtons[i].position.x + teamButtons[i].offsetX + teamButtons[i].width * 0.5f + 1.4f) - teamLabels[i].width * 0.5f,
                    10.0f * centerY + teamLabels[i].height * 0.5f
            );

            // Undoes the scale, so the coin and the next column are drawn in world units again.
            batch.setProjectionMatrix(batch.getProjectionMatrix().scale(10, 10, 1));

            // Draws a 2.6-unit coin whose right edge sits 0.1 units left of the label's left edge:
            // label left is centre + 1.4 - width/20, and coin right is centre + 1.3 - width/20.
            batch.draw(coinTexture,
                    teamButtons[i].position.x + teamButtons[i].offsetX + teamButtons[i].width * 0.5f - 1.3f - teamLabels[i].width * 0.5f * .1f,
                    centerY - 1.3f,
                    2.6f,
                    2.6f
            );

        }
        batch.end();
    }

    @Override
    public void dispose() {
        super.dispose();
        betBackground.dispose();
        coinLabel.dispose();
        coinTexture.dispose();
        nextTexture.dispose();
        font.dispose();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {
        // Adds 200 coins, saves the new total, puts it all back in the unbet slot, and swaps the
        // shop button for a next button that keeps the old button's place.
        coins += 200;
        GameSettings.saveCoinCount(coins);
        bets[3] = coins;
        buttons.remove(shopButton);
        updateShopButton();
    }
}
