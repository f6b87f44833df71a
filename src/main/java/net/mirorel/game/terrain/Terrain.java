package net.mirorel.game.terrain;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import net.mirorel.game.GameApp;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.ShapePolygon;
import net.mirorel.game.scene.base.Drawable;
import net.mirorel.game.ui.Background;
import net.mirorel.game.ui.ScrollingBanner;

public abstract class Terrain implements Drawable {
    protected GameScreen world;
    protected Background environment;
    protected net.mirorel.game.ui.Terrain renderer;

    protected ScrollingBanner effects;

    public Terrain(GameScreen gameScreen, Background environment, ScrollingBanner effects) {
        this.world = gameScreen;
        this.environment = environment;
        // Each terrain creates its own renderer and releases it in dispose.
        this.renderer = new net.mirorel.game.ui.Terrain(gameScreen);
        this.effects = effects;
    }

    /**
     * Implementations also pass outline segments to the renderer and return points 2 units
     * above the surface.
     */
    public abstract List<Vector2> buildPoints();

    @Override
    public void update(float delta) {
        environment.update(delta);
        renderer.update(delta);
        effects.update(delta);
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Drawing happens through drawGround and drawEffects instead, so this stays empty.
     */
    @Override
    public void render(Batch spriteBatcher) {

    }

    public void setWind(Vector2 wind) {
       environment.setWind(wind);
    }

    public void attachShapes(List<ShapePolygon> shapes) {
        renderer.setShapes(shapes);
    }

    public void drawBackground() {
        environment.draw();
    }

    public void drawGround(Batch spriteBatcher) {
        renderer.render(spriteBatcher);
    }

    public void drawEffects(Batch spriteBatcher) {
        // Effects are drawn only while their height is above the camera's y minus half the
        // virtual height times the camera's zoom.
        if (effects.getHeight() > world.getCameraController().getCamera().position.y - 0.5f * GameApp.virtualHeight * world.getCameraController().getCamera().zoom) {
            effects.render(spriteBatcher);
        }
    }

    @Override
    public void dispose() {
        environment.dispose();
        effects.dispose();
        renderer.dispose();
    }
}
