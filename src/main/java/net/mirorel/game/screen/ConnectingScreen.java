/*
 * A waiting screen for a rewarded ad, with a continue button that pops the scene and a next button
 * that shows the video. The constructor asks the ad service to load the ad with this screen as
 * listener, and the next button stays disabled until onLoaded; while it is disabled, render draws
 * the connecting animation. Touches are unprojected into world coordinates and offered to the
 * buttons in list order. onRewarded calls handler.onEnd and sets a flag, and dispose calls
 * handler.onStart only when that flag is set.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import net.mirorel.game.GameApp;
import net.mirorel.game.actor.SpriteSheetAnimation;
import net.mirorel.game.entity.AdEvents;
import net.mirorel.game.entity.StateListener;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.widget.Button;

public class ConnectingScreen extends BaseScene implements AdEvents {

    protected StateListener handler;
    private Button nextButton;

    protected List<Button> buttons;
    private SpriteSheetAnimation connectingIcon;
    /**
     * Set only by onRewarded and read only in dispose; nothing clears it.
     */
    private boolean rewarded;

    public ConnectingScreen(SceneManager game, StateListener listener) {
        super(game);
        // Registers this screen as the ad service's listener; onFailedToLoad registers it again
        // while it is the current scene. A screen that was left neither reloads nor pops a scene.
        this.game.game.getAdCallback().loadRewardedAd(this);

        handler = listener;
        Gdx.gl.glClearColor(236f / 255f, 224f / 255f, 179f / 255f, 1);

        connectingIcon = new SpriteSheetAnimation(new Texture("connecting.png"), 0, 4, 1);
        Button continueButton = new Button(new Texture("continue.png"));
        continueButton.action = new Runnable() {
            @Override
            public void run() {
                ConnectingScreen.this.game.popScene();
            }
        };
        nextButton = new Button(new Texture("next.png"));
        nextButton.action = new Runnable() {
            @Override
            public void run() {
                ConnectingScreen.this.game.game.getAdCallback().showRewardedVideo();
            }
        };
        // Starts disabled so the video cannot be requested before the ad has loaded; the same flag
        // decides whether render draws the connecting animation.
        nextButton.disabled = true;

        buttons = new LinkedList<Button>();
        buttons.add(continueButton);
        buttons.add(nextButton);

        // lay the buttons out in a row
        float cellWidth = GameApp.virtualWidth * 0.10f;
        float offset = 0.200f;
        // Worked example with virtualWidth 800: cellWidth 80, baseLength 20, totalSize 72,
        // leftPadding (80 - 72) / 2 = 4. The next button then sits at 4 + 2 * (20 + 0.2 * 3 * 20 /
        // 2) = 56.
        float baseLength = cellWidth / (3 + 1);
        float totalSize = 3 * baseLength * (1 + offset);

        float leftPadding = cellWidth - totalSize;
        leftPadding /= 2f;

        continueButton.setPosition(leftPadding, GameApp.virtualHeight * 0.03f * 0.10f);
        // Height is scaled by the button's own height-to-width ratio, so the texture keeps its
        // aspect at the new width.
        continueButton.setSize(baseLength, baseLength * continueButton.height / continueButton.width);
        nextButton.setPosition(leftPadding + 2 * (baseLength + offset * 3 * baseLength / (3-1)), GameApp.virtualHeight * 0.03f * 0.10f);
        nextButton.setSize(baseLength, baseLength * nextButton.height / nextButton.width);
    }

    @Override
    public void onLoaded(){
        // Enabling the button also stops render from drawing the connecting animation from the
        // next frame.
        nextButton.disabled = false;
    }

    @Override
    public void update(float delta) {
        for (Button button : buttons)
            button.update(delta);
        // The animation advances every frame, even after it stops being drawn.
        connectingIcon.update(delta);
    }

    @Override
    public void resize(int width, int height) {
        // The true argument recentres the camera on the resized world.
        viewport.update(width, height, true);
    }

    @Override
    public void render(Batch batch) {
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // the connecting animation is shown while the next button is still disabled
        if (nextButton.disabled)
            batch.draw(connectingIcon.getFrame(),
                    (viewport.getWorldWidth() - 0.5f * connectingIcon.getFrameWidth() * 0.10f) * 0.5f,
                    (nextButton.height + (1.030f * GameApp.virtualHeight - 0.5f * connectingIcon.getFrameHeight()) * 0.10f) * 0.5f,
                    0.5f * connectingIcon.getFrameWidth() * 0.10f,
                    0.5f * connectingIcon.getFrameHeight() * 0.10f
            );

        for (Button button : buttons) {
            // Centres the row in the view; each button keeps its own offset from setPosition.
            button.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.10f) * 0.5f;
            button.render(batch);
        }
        batch.end();
    }

    @Override
    public boolean onZoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean onPanStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean goBack() {
        boolean handled = false;
        // Pops only while this screen is on top; otherwise it returns false so the back action is
        // left unhandled.
        if(game.currentScene() instanceof ConnectingScreen){
            game.popScene();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onOpened() {

    }

    @Override
    public boolean onTouchDown(float x, float y) {
        Vector2 globalTouch = new Vector2();
        viewport.unproject(globalTouch.set(x, y));
        boolean handled = false;
        Iterator<Button> iterator = buttons.iterator();
        while (iterator.hasNext()) {
            Button button = iterator.next();
            // Stops at the first button that reports the touch, so later buttons in the list never
            // see it.
            handled = button.onTouchDown(globalTouch.x, globalTouch.y);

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
        connectingIcon.dispose();

        // onStart runs only if onRewarded was called before disposal.
        if(rewarded)
            handler.onStart();
    }

    @Override
    public boolean onTouchDragged(float x, float y) {
        Vector2 globalTouch = new Vector2();
        viewport.unproject(globalTouch.set(x, y));
        for (Button button : buttons)
            button.onTouchDragged(globalTouch.x, globalTouch.y);
        // Returns true for every drag, whether or not any button used it.
        return true;
    }

    @Override
    public void onStarted() {

    }

    @Override
    public boolean onTouchUp(float x, float y) {
        Vector2 globalTouch = new Vector2();
        viewport.unproject(globalTouch.set(x, y));

        boolean handled = false;

        Iterator<Button> iterator = buttons.iterator();
        while (iterator.hasNext()) {
            Button button = iterator.next();
            handled = button.onTouchUp(globalTouch.x, globalTouch.y);

            if (handled) {
                // Runs the action of the first button that claims the release: continue pops the
                // scene, and next asks the ad service to show the video.
                button.run();
                handled = true;
                break;
            }
        }
        return handled;
    }

    @Override
    public void onClosed() {
        // The ad can close after this screen has already been left; the check keeps another scene
        // from being popped.
        if (game.currentScene() == this)
            game.popScene();
    }

    @Override
    public void onRewarded() {
        // The end callback fires at once, while the matching start callback waits until this
        // screen is disposed.
        handler.onEnd();
        rewarded = true;
    }

    @Override
    public void onLeftApplication() {

    }

    @Override
    public void onFailedToLoad() {
        // Retries the load only while this screen is on top, so a screen that has been left stops
        // requesting ads.
        if (game.currentScene() == this)
            game.game.getAdCallback().loadRewardedAd(this);
    }

}
