/*
 * Shows the end-of-match result. It displays a banner chosen from the winning player's index and a
 * continue and a next button. The three-argument constructor also adds a coin counter with the
 * amount won. The two-argument constructor does all the layout and the three-argument one adds the
 * counter on top, so render and dispose check coinCounter for null. continue pops two scenes,
 * while next pops one and replaces the new top with LevelSelectScreen.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import net.mirorel.game.GameApp;
import net.mirorel.game.actor.CoinCounter;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.widget.Button;

public class ResultScreen extends PopupScreen {

    private CoinCounter coinCounter;

    public ResultScreen(SceneManager game, int winningPlayer) {
        super(game);

        float buttonSize = GameApp.virtualWidth * 0.1f;

        Gdx.gl.glClearColor(0.92549019f, 0.87843137f, 0.70196078f, 1f);

        // 0 selects the blue banner, 1 the green one, and any index from 2 up the red one.
        if (winningPlayer > -1) {
            switch (winningPlayer) {
                case 0:
                    background = new Texture("team_blue.png");
                    break;
                case 1:
                    background = new Texture("team_green.png");
                    break;
                default:
                    background = new Texture("team_red.png");
                    break;
            }
        }
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Button continueButton = new Button(new Texture("continue.png"));
        Button nextButton = new Button(new Texture("next.png"));

        continueButton.action = new Runnable() {
            @Override
            public void run() {
                // The two pops remove this screen and the scene below it.
                game.popScene();
                game.popScene();
            }
        };
        nextButton.action = new Runnable() {
            @Override
            public void run() {
                GameApp.log("GameOverState next");
                // This screen is popped, then the scene beneath it is swapped for
                // LevelSelectScreen.
                game.popScene();
                game.replaceScene(new LevelSelectScreen(game));
            }
        };

        buttons.add(continueButton);
        buttons.add(nextButton);

        // Example with two buttons and a band of 90: spacing is 30 and x starts at (90 - 72)/2 =
        // 9. Each step adds 0.2*2*30/1 + 30 = 42, so the buttons sit at 9 and 51 and end at 81, 9
        // from the right edge.
        float spacing = buttonSize / (1 + buttons.size());
        float x = (buttonSize - buttons.size() * spacing * 1.2f) / 2f;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setPosition(x,
                    0.03f * GameApp.virtualHeight * 0.1f);
            buttons.get(i).setSize(spacing,
                    spacing * buttons.get(i).height / buttons.get(i).width);
            x += 0.2f * buttons.size() * spacing / (buttons.size() - 1) + spacing;
        }
    }

    public ResultScreen(SceneManager game, int winningPlayer, int coinWon) {
        this(game, winningPlayer);
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 60;
        parameter.color.set(com.badlogic.gdx.graphics.Color.WHITE);
        parameter.borderWidth = 2f;
        // The label is the won amount with a plus sign; for example, coinWon 25 gives "+25".
        coinCounter = new CoinCounter(generator, parameter,
                "+" + coinWon, new Texture("coin_big.png"));
        // Matches the banner's bottom edge in render, 0.04 of virtualHeight.
        coinCounter.y = 0.4f * GameApp.virtualHeight * 0.1f;
        // The generator is disposed right after construction, so CoinCounter must take what it
        // needs from it inside its own constructor.
        generator.dispose();
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // The banner is 0.05 of virtualHeight tall, its width follows the texture's aspect ratio,
        // and it is centred horizontally.
        float bgHeight = GameApp.virtualHeight * 0.5f
                * 0.1f;
        float bgWidth = background.getWidth() * bgHeight / background.getHeight();
        batch.draw(background, 0.5f * (viewport.getWorldWidth() - bgWidth),
                0.4f * GameApp.virtualHeight * 0.1f,
                bgWidth, bgHeight);

        for (Button b : buttons) {
            // Each frame, every button's x is set to the left edge of the centred band.
            b.position.x = 0.5f
                    * (viewport.getWorldWidth() - GameApp.virtualWidth
                    * 0.1f);
            b.render(batch);
        }
        if (coinCounter != null) {
            // Re-centred every frame from viewport.getWorldWidth() and coinCounter.getWidth().
            coinCounter.x = 0.5f * (viewport.getWorldWidth() - coinCounter.getWidth());
            coinCounter.render(batch);
        }

        batch.end();

    }

    @Override
    public void dispose() {
        super.dispose();
        // Only the three-argument constructor creates coinCounter, hence the null check.
        if (coinCounter != null)
            coinCounter.dispose();
    }
}
