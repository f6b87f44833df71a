/*
 * Shows an animated tutorial sheet with one next button that replaces this scene with a prepared
 * follow-up scene. It also supplies the button list and touch routing that subclasses reuse. Touch
 * coordinates are unprojected through the viewport before any button sees them. Touch down and
 * touch up stop at the first button that reports a hit, and touch up also runs that button. Back
 * pops the scene and disposes the follow-up scene first.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import java.util.LinkedList;
import java.util.List;
import net.mirorel.game.GameApp;
import net.mirorel.game.actor.SpriteSheetAnimation;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.widget.Button;

public class TutorialScreen extends BaseScene {

    protected List<Button> buttons;

    private SpriteSheetAnimation tutorialImage;

    /**
     * Scene shown after the tutorial. The one-argument constructor leaves it null and also creates
     * no image or buttons.
     */
    protected BaseScene nextScreen;

    public TutorialScreen(SceneManager game) {
        super(game);
    }

    public TutorialScreen(SceneManager game, BaseScene nextScreen) {
        super(game);
        this.nextScreen = nextScreen;
        Gdx.gl.glClearColor(0.92549019f, 0.87843137f, 0.70196078f, 1f);
        tutorialImage = new SpriteSheetAnimation(new Texture("tutorial.png"),
                0, 5, 1);
        Texture texture = new Texture("next.png");
        // The button height is a quarter of the 0.1*virtualHeight band; the width is half that
        // height times the texture's aspect ratio.
        float buttonHeight = GameApp.virtualHeight * 0.1f / 4f;
        float buttonWidth = 0.5f * buttonHeight * texture.getWidth() / texture.getHeight();
        Button nextButton = new Button(texture, 0f, 0.2f * buttonHeight, buttonWidth,
                buttonHeight);
        nextButton.action = new Runnable() {
            @Override
            public void run() {
                game.replaceScene(nextScreen);
            }

        };

        buttons = new LinkedList<Button>();
        buttons.add(nextButton);
    }

    @Override
    public void update(float dt) {
        for (Button b : buttons)
            b.update(dt);
        tutorialImage.update(dt);
    }

    @Override
    public void resize(int width, int height) {
        // The true argument recentres the camera on the new world size.
        viewport.update(width, height, true);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // The frame is drawn at 0.05 of its pixel size, starting at the band's left edge at the
        // bottom of the world.
        batch.draw(
                tutorialImage.getFrame(),
                0.5f
                        * (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f),
                0,
                tutorialImage.getFrameWidth() * 0.5f
                        * 0.1f,
                0.1f * (tutorialImage.getFrameHeight() * 0.5f));

        for (Button b : buttons) {
            // Each frame, the button is right-aligned with a margin of 0.2 button widths.
            b.position.x = viewport.getWorldWidth() - 1.2f * b.width;
            b.render(batch);
        }
        batch.end();
    }

    /**
     * Zooms are ignored. Buttons react only through touch down and up.
     */
    @Override
    public boolean onZoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean onPanStop(float x, float y, int pointer, int button) {
        // Pan ends are not consumed either.
        return false;
    }

    @Override
    public boolean goBack() {
        boolean handled = true;
        if (game.sceneCount() > 1) {
            // Backing out means nextScreen was built but never shown, so it is disposed before the
            // pop.
            if (nextScreen != null)
                nextScreen.dispose();
            game.popScene();
        } else
            handled = false;
        return handled;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        Vector2 vector2 = new Vector2();
        // unproject converts screen pixels to world units in place, the units the buttons are
        // positioned in.
        viewport.unproject(vector2.set(x, y));
        boolean handled = false;
        for (Button b : buttons) {
            // The loop stops at the first button that reports the touch; later buttons never see
            // it.
            handled = b.onTouchDown(vector2.x, vector2.y);
            if (handled) {
                handled = true;
                break;
            }
        }
        return handled;
    }

    @Override
    public void dispose() {
        for (Button button : buttons)
            button.dispose();
        tutorialImage.dispose();
    }

    @Override
    public boolean onTouchDragged(float x, float y) {
        Vector2 vector2 = new Vector2();
        viewport.unproject(vector2.set(x, y));
        // Every button sees the drag, and the event is always reported as handled.
        for (Button b : buttons) {
            b.onTouchDragged(vector2.x, vector2.y);
        }
        return true;
    }

    @Override
    public boolean onTouchUp(float x, float y) {
        Vector2 vector2 = new Vector2();
        viewport.unproject(vector2.set(x, y));
        boolean handled = false;
        for (Button b : buttons) {
            handled = b.onTouchUp(vector2.x, vector2.y);
            if (handled) {
                // Only the first button that accepts the release runs its action.
                b.run();
                handled = true;
                break;
            }
        }
        return handled;
    }

}
