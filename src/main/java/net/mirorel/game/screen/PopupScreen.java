/*
 * Provides the shared base for the dialog screens. Subclasses fill buttons and set background in
 * their constructors, and this class forwards updates and touches to the buttons and draws them
 * over a centred background. Touch coordinates are unprojected through the viewport before any
 * button sees them. On touch up, the first button in insertion order that reports the release gets
 * run(), and later buttons are skipped. dispose releases every button and the background, so a
 * subclass must have assigned background by then.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import java.util.LinkedList;
import java.util.List;
import net.mirorel.game.GameApp;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.widget.Button;

public abstract class PopupScreen extends BaseScene {


    protected List<Button> buttons = new LinkedList<Button>();
    protected Texture background;

    public PopupScreen(SceneManager sceneManager) {
        super(sceneManager);
    }


    @Override
    public void update(float delta) {
        // Each button is updated in insertion order with the same frame delta.
        for (Button button: buttons)
            button.update(delta);
    }


    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera, keeping x from 0 to the world width on screen for
        // the centring done in render.
        viewport.update(width, height, true);
    }

    @Override
    public void render(Batch batch) {
        batch.setProjectionMatrix(camera.combined);

        batch.begin();

        // Height is 5% of GameApp.virtualHeight (1000 gives 50), and width follows from it by
        // background.getWidth() / background.getHeight().
        float bgHeight = GameApp.virtualHeight * 0.5f * 0.1f;
        float bgWidth = bgHeight * background.getWidth() / background.getHeight();

        batch.draw(background, (viewport.getWorldWidth() - bgWidth) * 0.5f, GameApp.virtualHeight * 0.4f * 0.1f, bgWidth, bgHeight);



        for (Button button : buttons) {
            button.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
            button.render(batch);
        }

        batch.end();

    }

    /**
     * Zooms are not consumed here; buttons react only through touch down and touch up.
     */
    @Override
    public boolean onZoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean onPanStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        Vector2 touchPosition = new Vector2();
        // Buttons receive the coordinates only after viewport.unproject has converted them, never the raw
        // ones.
        viewport.unproject(touchPosition.set(x, y));

        // Stops at the first button that returns true, so the result is true only if some button
        // consumed the touch.
        boolean consumed = false;
        for (Button button: buttons){
            consumed = button.onTouchDown(touchPosition.x, touchPosition.y);
            if (consumed)
                break;
        }

        return consumed;
    }

    @Override
    public void dispose() {
        for (Button button: buttons)
            button.dispose();

        background.dispose();
    }

    @Override
    public boolean onTouchDragged(float x, float y) {
        Vector2 touchPosition = new Vector2();
        viewport.unproject(touchPosition.set(x, y));

        for (Button button: buttons)
            button.onTouchDragged(touchPosition.x, touchPosition.y);
        // Every button sees the drag, and the event is reported as consumed even when no button is
        // under it.
        return true;
    }

    @Override
    public boolean onTouchUp(float x, float y) {
        Vector2 touchPosition = new Vector2();
        viewport.unproject(touchPosition.set(x, y));

        boolean consumed = false;
        for (Button button: buttons){
            consumed = button.onTouchUp(touchPosition.x, touchPosition.y);
            if (consumed) {
                button.run();
                break;
            }

        }

        return consumed;
    }

}
