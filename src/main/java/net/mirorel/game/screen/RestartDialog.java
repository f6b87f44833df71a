/*
 * Offers to close the popup or restart the scene beneath it. It reuses the exit.png artwork and
 * the same two-button layout and render sizes as ExitDialog.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import net.mirorel.game.GameApp;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.widget.Button;

public class RestartDialog extends PopupScreen {


    public RestartDialog(SceneManager sceneManager) {
        super(sceneManager);

        float buttonContainerSize = GameApp.virtualWidth * 0.1f;
        // Clear the screen to a sand colour
        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1.0f);

        background = new Texture("exit.png");
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Button closeButton = new Button(new Texture("continue.png"));
        Button repeatButton = new Button(new Texture("repeat.png"));


        closeButton.action = new Runnable() {
            @Override
            public void run() {
                sceneManager.popScene();
            }
        };

        // Pops this dialog, reads the scene now on top, then pops that too; reading it between the
        // two pops is what lets the replacement be built from the old scene.
        repeatButton.action = new Runnable() {
            @Override
            public void run() {
                sceneManager.popScene();
                BaseScene current = sceneManager.currentScene();
                sceneManager.popScene();

                // PuzzleScreen is tested first, so a scene matching both types is copied as a
                // PuzzleScreen. Any other scene is replaced by a new ListScreen.
                if (current instanceof PuzzleScreen)
                    sceneManager.pushScene(new PuzzleScreen((PuzzleScreen) current));
                else if (current instanceof LevelScreen)
                    sceneManager.pushScene(new LevelScreen((LevelScreen) current));
                else
                    sceneManager.pushScene(new ListScreen(sceneManager));

            }
        };


        buttons.add(closeButton);
        buttons.add(repeatButton);

        // With two buttons of width C/3, where C is a tenth of virtualWidth, the pair runs from
        // 0.1C to 0.9C.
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

        // The artwork is 6.4% of virtualHeight tall, larger than PopupScreen's default 5%, with
        // its bottom at 3.2%.
        float bgHeight = GameApp.virtualHeight * 0.64f * 0.1f;
        float bgWidth = bgHeight * background.getWidth() / background.getHeight();

        batch.draw(background, (viewport.getWorldWidth() - bgWidth) * 0.5f, GameApp.virtualHeight * 0.32f * 0.1f, bgWidth, bgHeight);



        for (Button button : buttons) {
            // Centres the shared button strip within the current world width each frame.
            button.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
            button.render(batch);
        }

        batch.end();

    }
}
