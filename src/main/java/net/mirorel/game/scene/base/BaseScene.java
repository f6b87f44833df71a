package net.mirorel.game.scene.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;

import net.mirorel.game.GameApp;
import net.mirorel.game.scene.SceneManager;

/**
 * Base class for a scene with a camera and a viewport fitted to the screen's aspect ratio.
 */
public abstract class BaseScene implements Drawable, PointerListener, TapListener {

    protected SceneManager game;
    protected OrthographicCamera camera;
    protected com.badlogic.gdx.utils.viewport.Viewport viewport;

    public BaseScene(SceneManager game) {
        this.game = game;
        camera = new OrthographicCamera();
        // Larger of the two values over the smaller, so the ratio is at least 1 in either
        // orientation.
        float aspect = (float) Math.max(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()) / Math.min(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        viewport = new com.badlogic.gdx.utils.viewport.ExtendViewport(aspect * GameApp.virtualHeight * 0.1f, GameApp.virtualHeight * 0.1f, camera);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onPause() {

    }

    /**
     * Pops only when more than one scene is stacked, so the last scene is never removed; returns
     * false in that case.
     */
    public boolean goBack() {
        if (game.sceneCount() > 1)
            game.popScene();
        else
            return false;
        return true;
    }
}
