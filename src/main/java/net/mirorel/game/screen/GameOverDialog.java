/*
 * Shows the end-of-level popup with a background chosen from the color argument, a continue button
 * that disposes the finished level and pops the stack, and a repeat button that hands the same
 * level back to the SceneManager. The four-argument constructor chains to the three-argument one
 * and then adds a "+reward" coin label drawn centred above the buttons. Without that constructor
 * coinLabel stays null, and render and dispose skip it. dispose releases the buttons and
 * background through PopupScreen before the label.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import net.mirorel.game.GameApp;
import net.mirorel.game.actor.CoinCounter;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.widget.Button;

public class GameOverDialog extends PopupScreen {


    private CoinCounter coinLabel;

    /**
     * This adds a "+reward" coin label to the plain dialog. generator.dispose() is called only after
     * CoinCounter has been built from it.
     */
    public GameOverDialog(SceneManager sceneManager, int color, int reward, BaseScene level) {
        this(sceneManager, color, level);
        com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator generator = new com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter parameter = new com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter();
        // Glyphs are rasterised at size 60, white with a border of width 2.
        parameter.size = 60;
        parameter.color.set(Color.WHITE);
        parameter.borderWidth = 2.f;


        coinLabel = new CoinCounter(generator, parameter, "+" + reward, new Texture("coin_big.png"));
        // The label sits at 4% of virtualHeight, the same height as the background's bottom edge
        // in render; its x is set every frame.
        coinLabel.y = 0.4f * GameApp.virtualHeight * 0.1f;

        generator.dispose();

    }

    public GameOverDialog(SceneManager sceneManager, int color, final BaseScene level) {
        super(sceneManager);

        float buttonContainerSize = GameApp.virtualWidth * 0.1f;
        // Clear the screen to a sand colour
        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1.0f);

        background = new Texture("lost.png");

        // Starts from lost.png, and 0, 1 and 2 swap it for a team texture, disposing the old one
        // first so it is not leaked. -1 or any other value keeps lost.png.
        if (color > -1) {
            switch (color) {
                case 0:
                    background.dispose();
                    background = new Texture("team_blue.png");
                    break;
                case 1:
                    background.dispose();
                    background = new Texture("team_green.png");
                    break;
                case 2:
                    background.dispose();
                    background = new Texture("team_red.png");
                    break;

            }
        }

        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


        Button nextButton = new Button(new Texture("continue.png"));
        Button repeatButton = new Button(new Texture("repeat.png"));


        nextButton.action = new Runnable() {
            @Override
            public void run() {
                // The level is disposed before the dialog is popped, so that object is finished
                // once this runs.
                level.dispose();
                sceneManager.popScene();
            }
        };

        repeatButton.action = new Runnable() {
            @Override
            public void run() {
                GameApp.log("GameOverState repeat");
                // The same level object is passed on rather than rebuilt, and it is not disposed
                // on this path.
                sceneManager.replaceScene(level);
            }
        };


        buttons.add(nextButton);
        buttons.add(repeatButton);

        float buttonWidth = buttonContainerSize / (buttons.size() + 1);
        float x = (buttonContainerSize - buttons.size() * buttonWidth  * 1.2f) / 2;
        for (Button button: buttons){
            button.setPosition(x, 0.03f * GameApp.virtualHeight * 0.1f);
            button.setSize(buttonWidth, buttonWidth * button.height / button.width);
            x += buttonWidth + 0.2f * buttons.size() * buttonWidth / (buttons.size() - 1);
        }

    }

    @Override
    public void render(Batch batch) {
        batch.setProjectionMatrix(camera.combined);

        batch.begin();

        // Same geometry as PopupScreen.render: 5% of virtualHeight tall, bottom at 4%.
        float bgHeight = GameApp.virtualHeight * 0.5f * 0.1f;
        float bgWidth = bgHeight * background.getWidth() / background.getHeight();


        batch.draw(background, (viewport.getWorldWidth() - bgWidth) * 0.5f, GameApp.virtualHeight * 0.4f * 0.1f, bgWidth, bgHeight);


        for (Button button : buttons) {
            button.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
            button.render(batch);
        }

        if (coinLabel != null) {
            // Recentred every frame from the label's width and the current world width.
            coinLabel.x = (viewport.getWorldWidth() - coinLabel.getWidth()) * 0.5f;
            coinLabel.render(batch);
        }

        batch.end();

    }


    @Override
    public void dispose() {
        super.dispose();
        // coinLabel is null when the three-argument constructor was used directly.
        if (coinLabel != null)
            coinLabel.dispose();
    }

}
