/*
 * Draws a layered backdrop: a sky band, a distant water band, a celestial body image, and a row of
 * eight cloud layers. It uses its own SpriteBatch and a fixed camera the size of the virtual area.
 * update reads the shared game camera to compute a camera-relative offset, then advances each
 * cloud and pins its height. draw places the water and the celestial body from that offset and the
 * camera zoom. The cloud layers all share one velocity vector, which setWind changes in place.
 */
package net.mirorel.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import net.mirorel.game.GameApp;
import net.mirorel.game.scene.base.Drawable;
import net.mirorel.game.actor.ParallaxLayer;

public class Background implements Drawable {
    protected OrthographicCamera camera;
    protected SpriteBatch batch;
    protected OrthographicCamera viewport;

    protected Texture skyBand;
    protected Texture waterBand;
    protected Texture celestialBody;

    protected Vector2 offset;

    protected Vector2 cloudVelocity;

    protected ParallaxLayer[] clouds;

    protected float scaledWidth;

	/**
	 * Leaves every field null, for subclasses that fill the fields themselves.
	 */
	public Background() {
	}
	
    public Background(OrthographicCamera camera, Vector2 wind) {
        this.camera = camera;
        // draw projects through this private camera, sized to a tenth of the virtual area, so
        // movement comes only from the computed offset and zoom terms.
        viewport = new OrthographicCamera(GameApp.virtualWidth * 0.1f, GameApp.virtualHeight * 0.1f);
        batch = new SpriteBatch();
        skyBand = new Texture("bg.png");
        skyBand.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        skyBand.setWrap(TextureWrap.MirroredRepeat, TextureWrap.MirroredRepeat);

        waterBand = new Texture("distant_water.png");
        waterBand.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        waterBand.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);

        celestialBody = new Texture("island.png");
        celestialBody.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        offset = new Vector2();

        Texture cloud = new Texture("cloud.png");
        Texture cloud2 = new Texture("cloud2.png");
        cloud.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        cloud2.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        // Copied, so the caller's vector is not the one the layers hold.
        cloudVelocity = new Vector2(wind);
        
        // Initialize clouds
        clouds = new ParallaxLayer[8];
        
        // virtualHeight times Gdx.graphics.getWidth() over Gdx.graphics.getHeight(); with values 2
        // and 1 and virtualHeight 100 this gives 200.
        scaledWidth = GameApp.virtualHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        
        // Cloud height in world units is a fiftieth of scaledWidth times the celestial image's
        // height-to-width ratio; scaledWidth 200 with a square image gives 4.
        float cloudRenderScale = 0.2f * scaledWidth * 0.1f * celestialBody.getHeight() / celestialBody.getWidth();
        // Keeps cloud.png's aspect ratio at that height: a 200x100 texture at height 4 gives width
        // 8.
        float cloudWidth = cloud.getWidth() * cloudRenderScale / cloud.getHeight();
        // Spreads the leftover span over clouds.length + 1 gaps. With scaledWidth 200 and
        // cloudWidth 10: (60 * 2.7 - 80 / 2.7) / 9 = (162 - 29.6) / 9 ≈ 14.7.
        float cloudGap = ((0.1f * scaledWidth + 40) * 2.7f - clouds.length * cloudWidth / 2.7f) / (clouds.length + 1);
        // The first cloud starts one gap to the right of the span's left end, (-0.5 * scaledWidth
        // * 0.1 - 20) * 2.7, which is -81 for scaledWidth 200.
        float cloudPos = (-0.5f * scaledWidth * 0.1f - 20) * 2.7f + cloudGap;

        Random r = new Random();

        for (int i = 0; i < clouds.length; ++i) {
        	// Yields an integer from -4 to 3, so cloud.png (0 to 3) and cloud2.png (-4 to -1) each
        	// cover four of the eight values; this number is also the layer's starting height.
        	float cloudHeight = r.nextInt(8) - 4;
        	
        	if (cloudHeight >= 0) {
        		cloudWidth = cloud.getWidth() * cloudRenderScale / cloud.getHeight();
        		clouds[i] = new ParallaxLayer(camera, cloudVelocity, cloud, cloudPos, cloudHeight, cloudWidth, cloudRenderScale);
        	} else {
        		// Each cloud takes the width of its own texture.
        		cloudWidth = cloud2.getWidth() * cloudRenderScale / cloud2.getHeight();
                clouds[i] = new ParallaxLayer(camera, cloudVelocity, cloud2, cloudPos, cloudHeight, cloudWidth, cloudRenderScale);
        	}

            // Steps by the width the layer reports, so the next cloud starts one gap after this
            // one ends.
            cloudPos += clouds[i].layerWidth + cloudGap;
        }
    }

    /**
     * Draws back to front in one batch pass: sky, then water, then the celestial body, then the
     * clouds. The water band gets shorter as offset.y grows and by camera.zoom * 2.
     */
    public void draw() {
        batch.setProjectionMatrix(viewport.combined);
        batch.begin();

 
        batch.draw(skyBand, viewport.viewportWidth * -0.5f, viewport.viewportHeight * -0.5f, scaledWidth, GameApp.virtualHeight * 0.1f);
        batch.draw(waterBand, viewport.viewportWidth * -0.5f, viewport.viewportHeight * -0.5f, viewport.viewportWidth, -offset.y + viewport.viewportHeight * 0.5f - camera.zoom * 2f);
        // Size is texture pixels over 20, divided by camera.zoom; at zoom 2 a 200-pixel-wide image
        // spans 5 units, and it shifts left as offset.x grows.
        batch.draw(celestialBody, 1f / camera.zoom * 0.5f * (-viewport.viewportWidth + celestialBody.getWidth() / 20) - offset.x, -offset.y - camera.zoom * 2f, 1f / camera.zoom * celestialBody.getWidth() / 20, 1f / camera.zoom * celestialBody.getHeight() / 20);
        
        for (ParallaxLayer cloud : clouds) {
            cloud.render(batch);
        }

        batch.end();
    }

    /**
     * Offset is the camera position in units of the visible view size; x 40 with view width 20 and
     * zoom 2 gives offset.x 1.
     */
    @Override
    public void update(float dt) {
        offset.set(camera.position.x / (camera.viewportWidth * camera.zoom), camera.position.y / (camera.viewportHeight * camera.zoom));

        for (ParallaxLayer cloud : clouds) {
            cloud.update(dt);
            // Set after the layer's own update, so it overrides any value of position.y that
            // update produced.
            cloud.position.y = 1f / camera.zoom * celestialBody.getHeight() / 20 - camera.zoom * 2f;
        }
    }


    @Override
    public void resize(int width, int height) { }

    /**
     * Does nothing; this class draws in draw, with its own batch rather than the one passed here.
     */
    @Override
    public void render(Batch batch) {
    }

    /**
     * The same cloudVelocity instance was passed to every ParallaxLayer, so changing it in place
     * affects all clouds.
     */
    public void setWind(Vector2 wind) {
        cloudVelocity.set(wind);
    }
    
    @Override
    public void dispose() {
        batch.dispose();
        skyBand.dispose();
        waterBand.dispose();
        celestialBody.dispose();
        
        // Needs the clouds array from the two-argument constructor; after the empty constructor
        // the array is null.
        for (ParallaxLayer cloud : clouds) {
            cloud.dispose();
        }
    }
}
