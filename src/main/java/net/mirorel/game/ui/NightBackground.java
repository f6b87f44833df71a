/*
 * Night variant of the backdrop. It loads night sky, night water and moon images into the parent's
 * fields and places them with the same formulas as the parent, but it has no cloud layers. update
 * only refreshes the camera-relative offset. setWind is ignored. dispose frees the batch and the
 * three textures the draw uses.
 */
package net.mirorel.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.GameApp;

public class NightBackground extends Background {
	/**
	 * Runs the empty Background constructor and fills the fields itself; clouds stays null, so no
	 * method here may iterate it.
	 */
	public NightBackground(OrthographicCamera camera, Vector2 wind) {
        this.camera = camera;
        // Same fixed private camera as the parent, so placement matches the day background.
        viewport = new OrthographicCamera(GameApp.virtualWidth * 0.1f, GameApp.virtualHeight * 0.1f);
        batch = new SpriteBatch();
        skyBand = new Texture("bg_night.png");
        skyBand.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        skyBand.setWrap(TextureWrap.MirroredRepeat, TextureWrap.MirroredRepeat);

        waterBand = new Texture("distant_water_night.png");
        waterBand.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        waterBand.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);

        celestialBody = new Texture("moon.png");
        celestialBody.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        offset = new Vector2();

        Texture cloud = new Texture("cloud.png");
        Texture cloud2 = new Texture("cloud2.png");
        cloud.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        cloud2.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // This background draws no clouds, so their textures are freed at once.
        cloud.dispose();
        cloud2.dispose();

        
        // draw needs this for the sky band's width; the formula is the same as the parent's,
        // virtualHeight times screen width over height.
        scaledWidth = GameApp.virtualHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        
    }

    /**
     * Same steps as the parent's draw, ending after the moon image because there are no clouds to
     * render.
     */
    @Override
    public void draw() {
        batch.setProjectionMatrix(viewport.combined);
        batch.begin();

 
        batch.draw(skyBand, viewport.viewportWidth * -0.5f, viewport.viewportHeight * -0.5f, scaledWidth, GameApp.virtualHeight * 0.1f);
        batch.draw(waterBand, viewport.viewportWidth * -0.5f, viewport.viewportHeight * -0.5f, viewport.viewportWidth, -offset.y + viewport.viewportHeight * 0.5f - camera.zoom * 2f);
        // Size scales with 1 / camera.zoom, so zoom 0.5 draws the moon at twice its zoom-1 size.
        batch.draw(celestialBody, 1f / camera.zoom * 0.5f * (-viewport.viewportWidth + celestialBody.getWidth() / 20) - offset.x, -offset.y - camera.zoom * 2f, 1f / camera.zoom * celestialBody.getWidth() / 20, 1f / camera.zoom * celestialBody.getHeight() / 20);
        
        batch.end();
    }

    @Override
    public void update(float dt) {
        // Only the offset is refreshed; there are no cloud layers to update.
        offset.set(camera.position.x / (camera.viewportWidth * camera.zoom), camera.position.y / (camera.viewportHeight * camera.zoom));
    }


    /**
     * Ignored because cloudVelocity is never set here; the parent's version would call set on a
     * null vector.
     */
    @Override
    public void setWind(Vector2 wind) {
    }
    
    /**
     * Leaves out the cloud loop, which would fail on the null clouds array.
     */
    @Override
    public void dispose() {
        batch.dispose();
        skyBand.dispose();
        waterBand.dispose();
        celestialBody.dispose();
        
    }
}
