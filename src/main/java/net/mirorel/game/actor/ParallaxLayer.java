/*
 * Draws one background texture that drifts sideways at velocity.x, wrapping its scroll between two
 * bounds. It also shifts against the camera by the camera position divided by the visible size, so
 * it moves far less than the world. update must run before render to refresh that offset; drawn
 * size and position scale with 1 / zoom.
 */
package net.mirorel.game.actor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Texture;
import net.mirorel.game.GameApp;
import net.mirorel.game.scene.base.Drawable;

public class ParallaxLayer implements Drawable {
	private OrthographicCamera camera;
	private Texture texture;
	public Vector2 position;
	private Vector2 offset, velocity;
	public float scrollX, scrollY;
	public float layerWidth, layerHeight;
	private float unitScale;
	
	public ParallaxLayer(OrthographicCamera camera, Vector2 velocity, Texture texture, float scrollX, float scrollY, float layerWidth, float layerHeight) {
		this.camera = camera;
		this.texture = texture;
		this.velocity = velocity;
		
		this.offset = new Vector2();
		this.position = new Vector2(0.0f, 0.0f);
		
		this.scrollX = scrollX;
		this.scrollY = scrollY;

		this.layerWidth = layerWidth;
		this.layerHeight = layerHeight;
		
		// Virtual width, virtualHeight times the screen aspect, e.g. 480 on 1920×1080 gives about
		// 853; it is computed once and resize leaves it unchanged.
		this.unitScale = GameApp.virtualHeight * com.badlogic.gdx.Gdx.graphics.getWidth() / com.badlogic.gdx.Gdx.graphics.getHeight();
	}
	
	@Override
	public void update(float delta) {
		offset.set(camera.position.x / (camera.viewportWidth * camera.zoom), 
				camera.position.y / (camera.viewportHeight * camera.zoom));
		
		// The wrap is checked before the step, so scrollX may pass a bound for one frame; with
		// unitScale 800 the bounds are 270 and -162.
		if (scrollX >= (unitScale * 0.1f + 20.0f) * 2.7f) {
			scrollX = (-0.5f * unitScale * 0.1f - 20.0f) * 2.7f;
		}
		else if (scrollX < (-0.5f * unitScale * 0.1f - 20.0f) * 2.7f) {
			scrollX = (0.1f * unitScale + 20.0f) * 2.7f;	
		}
		
		scrollX += velocity.x * delta;
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
		// With zoom 1 and unitScale 800 the layer is drawn while posX lies between -40 -
		// layerWidth and 40.
		float posX = 1f / camera.zoom * 0.5f * (scrollX - unitScale * 0.1f + layerWidth) - offset.x;
		// only draw the layer while it overlaps the visible area
		if ((-0.5f * unitScale * 0.1f * camera.zoom + -1f / camera.zoom * layerWidth  <= posX && posX <= unitScale * 0.5f * 0.1f * camera.zoom))
		{
			batch.draw(texture, posX,
					scrollY / camera.zoom + position.y - offset.y,
					layerWidth * (1f / camera.zoom),
					layerHeight * (1f / camera.zoom));
		}
	}

	@Override
	public void dispose() {
		texture.dispose();
	}

}
