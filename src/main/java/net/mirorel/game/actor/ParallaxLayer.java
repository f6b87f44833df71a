package net.mirorel.game.actor;

import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Texture;
import net.mirorel.game.GameApp;
import net.mirorel.game.scene.base.Drawable;

public class ParallaxLayer implements Drawable {
	private j camera;
	private Texture texture;
	public Vector2 position;
	private Vector2 offset, velocity;
	public float scrollX, scrollY;
	public float layerWidth, layerHeight;
	private float unitScale;
	
	public ParallaxLayer(j camera, Vector2 velocity, Texture texture, float scrollX, float scrollY, float layerWidth, float layerHeight) {
		this.camera = camera;
		this.texture = texture;
		this.velocity = velocity;
		
		this.offset = new Vector2();
		this.position = new Vector2(0.0f, 0.0f);
		
		this.scrollX = scrollX;
		this.scrollY = scrollY;

		this.layerWidth = layerWidth;
		this.layerHeight = layerHeight;
		
		// unitScale sets the wrap limits of scrollX and the visible test in render.
		this.unitScale = GameApp.virtualHeight * com.badlogic.gdx.f.b.a() / com.badlogic.gdx.f.b.b();
	}
	
	@Override
	public void update(float delta) {
		// render uses the offset from the last update.
		offset.a(camera.a.a / (camera.j * camera.m), 
				camera.a.b / (camera.k * camera.m));
		
		// scrollX wraps between -(0.05 × unitScale + 20) × 2.7 and (0.1 × unitScale + 20) × 2.7,
		// e.g. unitScale 800 gives -162 to 270. The check runs before the step, so the value may
		// pass a limit for one frame.
		if (scrollX >= (unitScale * 0.1f + 20.0f) * 2.7f) {
			scrollX = (-0.5f * unitScale * 0.1f - 20.0f) * 2.7f;
		}
		else if (scrollX < (-0.5f * unitScale * 0.1f - 20.0f) * 2.7f) {
			scrollX = (0.1f * unitScale + 20.0f) * 2.7f;	
		}
		
		scrollX += velocity.d * delta;
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.a_2 batch) {
		float posX = 1f / camera.m * 0.5f * (scrollX - unitScale * 0.1f + layerWidth) - offset.d;
		// only draw the layer while it overlaps the visible area
		if ((-0.5f * unitScale * 0.1f * camera.m + -1f / camera.m * layerWidth  <= posX && posX <= unitScale * 0.5f * 0.1f * camera.m))
		{
			batch.a(texture, posX,
					scrollY * 1f / camera.m + position.e - offset.e,
					layerWidth * (1f / camera.m),
					layerHeight * (1f / camera.m));
		}
	}

	@Override
	public void dispose() {
		texture.c();
	}

}
