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
	 * Runs the empty Background constructor and fills the fields itself; waves stays null, so no
	 * method here may iterate it.
	 */
	public NightBackground(OrthographicCamera camera, Vector2 viewerPosition) {
        this.camera = camera;
        viewport = new OrthographicCamera(GameApp.virtualWidth * 0.1f, GameApp.virtualHeight * 0.1f);
        batch = new SpriteBatch();
        skyBand = new Texture("bg_night.png");
        skyBand.a(TextureFilter.Linear, TextureFilter.Linear);
        skyBand.a(TextureWrap.MirroredRepeat, TextureWrap.MirroredRepeat);

        waterBand = new Texture("distant_water_night.png");
        waterBand.a(TextureFilter.Linear, TextureFilter.Linear);
        waterBand.a(TextureWrap.Repeat, TextureWrap.MirroredRepeat);

        celestialBody = new Texture("moon.png");
        celestialBody.a(TextureFilter.Linear, TextureFilter.Linear);

        offset = new Vector2();

        Texture cloud = new Texture("cloud.png");
        Texture cloud2 = new Texture("cloud2.png");
        cloud.a(TextureFilter.Linear, TextureFilter.Linear);
        cloud2.a(TextureFilter.Linear, TextureFilter.Linear);

        
        scaledWidth = GameApp.virtualHeight * Gdx.b.a() / Gdx.b.b();
        
    }

    /**
     * Same drawing as Background, without the cloud loop.
     */
    @Override
    public void draw() {
        batch.a(viewport.f_3);
        batch.a();

 
        batch.a(skyBand, viewport.j * -0.5f, viewport.k * -0.5f, scaledWidth, GameApp.virtualHeight * 0.1f);
        batch.a(waterBand, viewport.j * -0.5f, viewport.k * -0.5f, viewport.j, -offset.e + viewport.k * 0.5f - camera.m * 2f);
        batch.a(celestialBody, 1f / camera.m * 0.5f * (-viewport.j + celestialBody.e() / 20) - offset.d, -offset.e - camera.m * 2f, 1f / camera.m * celestialBody.e() / 20, 1f / camera.m * celestialBody.f() / 20);
        
        batch.b();
    }

    @Override
    public void update(float dt) {
        // Only the offset is refreshed; there are no wave layers to update.
        offset.a(camera.a.a / (camera.j * camera.m), camera.a.b / (camera.k * camera.m));
    }


    /**
     * Empty because this background has no cloud layers to follow.
     */
    @Override
    public void setCameraTarget(Vector2 targetPosition) {
    }
    
    /**
     * Leaves out the wave loop, which would fail on the null waves array.
     */
    @Override
    public void dispose() {
        skyBand.c();
        waterBand.c();
        celestialBody.c();
        
    }
}
