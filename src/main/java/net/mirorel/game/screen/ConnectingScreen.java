package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.a_2;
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
    private boolean transitioning;

    public ConnectingScreen(SceneManager game, StateListener listener) {
        super(game);
        // Registers this screen as the ad service's listener; reattachInput registers it again, so
        // callbacks reach this screen after it has been replaced.
        this.game.platform.getAdService().setListener(this);

        handler = listener;
        Gdx.g.glClearColor(236f / 255f, 224f / 255f, 179f / 255f, 1);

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
                ConnectingScreen.this.game.platform.getAdService().proceed();
            }
        };
        // The next button starts disabled, and render draws the connecting animation only while it
        // stays disabled.
        nextButton.disabled = true;

        buttons = new LinkedList<Button>();
        buttons.add(continueButton);
        buttons.add(nextButton);

        // lay the buttons out in a row
        float cellWidth = GameApp.virtualWidth * 0.10f;
        float offset = 0.200f;
        // Worked layout with cellWidth 400: baseLength 100, totalSize 360, leftPadding 20, and the
        // next button at 20 + 2 * (100 + 30) = 280.
        float baseLength = cellWidth / (3 + 1);
        float totalSize = 3 * baseLength * (1 + offset);

        float leftPadding = cellWidth - totalSize;
        leftPadding /= 2f;

        continueButton.setPosition(leftPadding, GameApp.virtualHeight * 0.03f * 0.10f);
        // Height follows the texture's aspect ratio so the button is not stretched.
        continueButton.setSize(baseLength, baseLength * continueButton.height / continueButton.width);
        nextButton.setPosition(leftPadding + 2 * (baseLength + offset * 3 * baseLength / (3-1)), GameApp.virtualHeight * 0.03f * 0.10f);
        nextButton.setSize(baseLength, baseLength * nextButton.height / nextButton.width);
    }

    @Override
    public void hideNextButton(){
        // Enabling the button also stops the connecting animation, since render draws it only
        // while the button is disabled.
        nextButton.disabled = false;
    }

    @Override
    public void update(float delta) {
        for (Button button : buttons)
            button.update(delta);
        connectingIcon.update(delta);
    }

    @Override
    public void resize(int width, int height) {
        viewport.a(width, height, true);
    }

    @Override
    public void render(a_2 batch) {
        batch.a(camera.f_3);
        batch.a();

        // the connecting animation is shown while the next button is still disabled
        if (nextButton.disabled)
            batch.a(connectingIcon.getFrame(),
                    (viewport.a() - 0.5f * connectingIcon.getWidth() * 0.10f) * 0.5f,
                    (nextButton.height + (1.030f * GameApp.virtualHeight - 0.5f * connectingIcon.getHeight()) * 0.10f) * 0.5f,
                    0.5f * connectingIcon.getWidth() * 0.10f,
                    0.5f * connectingIcon.getHeight() * 0.10f
            );

        for (Button button : buttons) {
            // This overwrites position.d on every frame, so the x value from the constructor's
            // setPosition does not last past the first render.
            button.position.d = (viewport.a() - GameApp.virtualWidth * 0.10f) * 0.5f;
            button.render(batch);
        }
        batch.b();
    }

    @Override
    public boolean onTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onTapAt(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean goBack() {
        boolean handled = false;
        // Pops only when this screen is on top, so the back action never removes a different
        // scene.
        if(game.getCurrentScene() instanceof ConnectingScreen){
            game.popScene();
            handled = true;
        }
        return handled;
    }

    @Override
    public void pause() {

    }

    @Override
    public boolean onTouchDown(float x, float y) {
        Vector2 globalTouch = new Vector2();
        viewport.a(globalTouch.a(x, y));
        boolean handled = false;
        Iterator<Button> iterator = buttons.iterator();
        while (iterator.hasNext()) {
            Button button = iterator.next();
            // Stops at the first button that takes the touch, so buttons later in the list never
            // see it.
            handled = button.touchDown(globalTouch.d, globalTouch.e);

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

        // onStart runs only if abortConnection was called before disposal.
        if(transitioning)
            handler.onStart();
    }

    @Override
    public boolean onTouchDragged(float x, float y) {
        Vector2 globalTouch = new Vector2();
        viewport.a(globalTouch.a(x, y));
        for (Button button : buttons)
            button.touchDragged(globalTouch.d, globalTouch.e);
        // Always reports the drag as handled, even when no button is hit.
        return true;
    }

    @Override
    public void resume() {

    }

    @Override
    public boolean onTouchUp(float x, float y) {
        Vector2 globalTouch = new Vector2();
        viewport.a(globalTouch.a(x, y));

        boolean handled = false;

        Iterator<Button> iterator = buttons.iterator();
        while (iterator.hasNext()) {
            Button button = iterator.next();
            handled = button.touchUp(globalTouch.d, globalTouch.e);

            if (handled) {
                // Only the first button that accepts the release runs its action.
                button.run();
                handled = true;
                break;
            }
        }
        return handled;
    }

    @Override
    public void navigateBack() {
        game.popScene();
    }

    @Override
    public void abortConnection() {
        handler.onEnd();
        // Marks the screen so that dispose later calls handler.onStart after this onEnd.
        transitioning = true;
    }

    @Override
    public void dispose2() {

    }

    @Override
    public void reattachInput() {
        game.platform.getAdService().setListener(this);
    }

}
