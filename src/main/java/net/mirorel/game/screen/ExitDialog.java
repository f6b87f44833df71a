/*
 * Builds a two-button confirmation popup over exit.png. The left button pops the scene stack to
 * close it. The right one either unwinds the stack to the menu or runs an action supplied by the
 * caller. Both constructors lay the buttons out once. render draws the artwork larger and lower
 * than PopupScreen's default and re-centres the buttons every frame.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import net.mirorel.game.GameApp;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.widget.Button;

public class ExitDialog extends PopupScreen {


    public ExitDialog(SceneManager sceneManager) {
        super(sceneManager);

        float buttonContainerSize = GameApp.virtualWidth * 0.1f;
        // Clear the screen to a sand colour
        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1.0f);

        background = new Texture("exit.png");
        // Linear filtering smooths the artwork when render scales it.
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Button closeButton = new Button(new Texture("continue.png"));
        Button confirmButton = new Button(new Texture("confirm.png"));

        closeButton.action = new Runnable() {
            @Override
            public void run() {
                sceneManager.popScene();
            }
        };

        confirmButton.action = new Runnable() {
            @Override
            public void run() {
                // Pops scenes, this dialog included, until a MenuScreen is on top.
                while (!(sceneManager.currentScene() instanceof MenuScreen))
                    sceneManager.popScene();
            }
        };


        buttons.add(closeButton);
        buttons.add(confirmButton);

        // C is a tenth of virtualWidth. With two buttons each is C/3 wide, x starts at (C - 2 *
        // C/3 * 1.2) / 2 = 0.1C and steps by C/3 * 1.4, so the pair spans 0.1C to 0.9C with equal
        // margins.
        float buttonWidth = buttonContainerSize / (buttons.size() + 1);
        float x = (buttonContainerSize - buttons.size() * buttonWidth  * 1.2f) / 2;
        for (Button button: buttons){
            button.setPosition(x, 0.03f * GameApp.virtualHeight * 0.1f);
            // Height keeps each button's own width-to-height ratio, and y is 0.3% of
            // virtualHeight.
            button.setSize(buttonWidth, buttonWidth * button.height / button.width);
            x += buttonWidth + 0.2f * buttons.size() * buttonWidth / (buttons.size() - 1);
        }
    }

    public ExitDialog(SceneManager sceneManager, final Runnable confirmAction) {
        super(sceneManager);

        float buttonContainerSize = GameApp.virtualWidth * 0.1f;
        // Clear the screen to a sand colour
        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1.0f);

        background = new Texture("exit.png");
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Button closeButton = new Button(new Texture("continue.png"));
        Button confirmButton = new Button(new Texture("confirm.png"));

        closeButton.action = new Runnable() {
            @Override
            public void run() {
                sceneManager.popScene();
            }
        };

        // Only the caller's action runs on confirm, and this constructor adds no pop of its own.
        confirmButton.action = confirmAction;


        buttons.add(closeButton);
        buttons.add(confirmButton);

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

        // The artwork is 6.4% of virtualHeight tall, with its width taken from the texture's
        // aspect ratio; it is drawn centred with its bottom at 3.2% of virtualHeight.
        float bgHeight = GameApp.virtualHeight * 0.64f * 0.1f;
        float bgWidth = bgHeight * background.getWidth() / background.getHeight();

        batch.draw(background, (viewport.getWorldWidth() - bgWidth) * 0.5f, GameApp.virtualHeight * 0.32f * 0.1f, bgWidth, bgHeight);



        for (Button button : buttons) {
            // Each frame every button gets the same position.x, which centres the C-wide strip in
            // the viewport's current world width.
            button.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
            button.render(batch);
        }

        batch.end();

    }
}
