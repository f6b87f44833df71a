package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import net.mirorel.game.GameApp;
import net.mirorel.game.actor.CameraController;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.base.BaseScene;

/**
 * Base for screens showing a GameScreen with drag-to-pan and pinch zoom. Subclasses must assign
 * scene before update, render or any input, since it is used unchecked.
 */
public abstract class CameraScreen extends BaseScene {
    protected GameScreen scene;
    protected float lastZoomDistance;
    protected boolean zooming;
    protected CameraController mapView;
    // Zoom
    protected float zoom;
    // Touch
    protected Vector2 touchDownPoint;
    protected Vector2 touchCurrentPoint;

    public CameraScreen(SceneManager game) {
        super(game);

        // The camera and CameraController must get the same width/height pair.
        camera.setToOrtho(false, GameApp.virtualHeight * 0.1f * Gdx.graphics.getWidth() / Gdx.graphics.getHeight(),
            GameApp.virtualHeight * 0.1f);

        mapView = new CameraController(camera, viewport,
            GameApp.virtualHeight * 0.1f * Gdx.graphics.getWidth() / Gdx.graphics.getHeight(),
            GameApp.virtualHeight * 0.1f);
        // zoom mirrors camera.zoom, which onZoom writes back.
        zoom = camera.zoom;

        touchDownPoint = new Vector2();
        touchCurrentPoint = new Vector2();
    }

    @Override
    public void update(float dt) {
        scene.update(dt);
        camera.update();
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height, true);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        batch.setProjectionMatrix(camera.combined);

        scene.render(batch);
    }

    @Override
    public boolean onZoom(float initialDistance, float distance) {
        // Each zoom event moves zoom by 0.02, up if the finger distance is not above the previous
        // one. The result is clamped to [1, 2.7], so 2.69 goes to 2.71 and then to 2.7. zooming
        // then blocks panning until pointer 0 reaches onPanStop.
        if (!scene.isPaused()) {
            zooming = true;

            if (lastZoomDistance >= distance) {
                zoom += 0.02f;
            } else {
                zoom -= 0.02f;
            }

            if (zoom < 1f) {
                zoom = 1f;
            } else if (zoom > 2.7f) {
                zoom = 2.7f;
            }

            mapView.getCamera().zoom = zoom;
            mapView.getCamera().update();

            lastZoomDistance = distance;
        }
        return true;
    }

    @Override
    public boolean onPanStop(float x, float y, int pointer, int button) {
        if (pointer == 0) {
            zoom = mapView.getCamera().zoom;
            zooming = false;
        }
        return false;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        // Kept as the anchor for pan deltas in onTouchDragged.
        viewport.unproject(touchDownPoint.set(x, y));

        scene.onTouchDown(touchDownPoint.x, touchDownPoint.y);
        return true;
    }

    @Override
    public void dispose() {
        scene.dispose();
    }

    @Override
    public boolean onTouchDragged(float x, float y) {
        if (!zooming) {
            viewport.unproject(touchCurrentPoint.set(x, y));

            // The map pans only when the scene did not handle the drag. The camera is shifted
            // against the offset from the touch-down point.
            if (!scene.onTouchDragged(touchCurrentPoint.x, touchCurrentPoint.y)) {
                mapView.snapTo(
                    camera.position.x - (touchCurrentPoint.x - touchDownPoint.x),
                    camera.position.y - (touchCurrentPoint.y - touchDownPoint.y));
            }
        }
        return true;
    }

    @Override
    public boolean onTouchUp(float x, float y) {
        viewport.unproject(touchCurrentPoint.set(x, y));

        scene.onTouchUp(touchCurrentPoint.x, touchCurrentPoint.y);
        return true;
    }

}
