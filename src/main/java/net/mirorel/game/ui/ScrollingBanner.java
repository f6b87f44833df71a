/*
 * Draws a bobbing banner: a top strip at height scrollY sits over a bottom texture stretched up to
 * scrollY, and both repeat sideways in tiles tileWidth wide. update advances a phase at 5 radians
 * per second, which sways the tiles sideways and lifts them up and down. render reads the camera's
 * position and zoom each frame, so the banner follows camera moves. Both textures are disposed
 * here.
 */
package net.mirorel.game.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import net.mirorel.game.scene.base.Drawable;

public class ScrollingBanner implements Drawable {
	private Texture topTexture, bottomTexture;
	private float scrollX, scrollY, phase, tileWidth, tileHeight;
	private OrthographicCamera viewport;
	private int tileCount, tileStep;

	public ScrollingBanner(Texture top, Texture bottom, OrthographicCamera viewport,
			float tileWidth) {
		this.topTexture = top;
		this.bottomTexture = bottom;
		this.bottomTexture.setWrap(Texture.TextureWrap.Repeat,
				Texture.TextureWrap.MirroredRepeat);
		this.viewport = viewport;
		this.tileWidth = tileWidth;
		tileHeight = 2f;
		tileCount = 1;
		// With one tile per step, tileStep is 1 and each tile is drawn as one piece of full width.
		tileStep = 1 / tileCount;
	}

	public float getHeight() {
		// Top edge of the strip: at rest 1.1 + 2 = 3.1, and 2 before the first update.
		return scrollY + tileHeight;
	}

	@Override
	public void update(float deltaTime) {
		phase += 5f * deltaTime;
		// sin stays in -1..1, so scrollX swings between -21 and -19.
		scrollX = MathUtils.sin(phase) - 20;
		// With tileHeight 2, the resting height is -2 + 3.1 = 1.1, varied by 0.15 times
		// MathUtils.cos(phase).
		scrollY = -2f + MathUtils.cos(phase) * 0.15f + tileHeight * 1.55f;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void render(Batch batch) {
		// tiles the banner across the visible part of the view
		float tileX = Math.min(viewport.position.x - 0.5f * tileWidth
				* viewport.zoom, -0.5f * tileWidth * viewport.zoom);
		// Only tiles that overlap viewport.position.x ± 0.5 * tileWidth * viewport.zoom are drawn.
		for (; tileX <= viewport.position.x
				+ viewport.zoom * tileWidth; tileX += tileWidth) {
			if (scrollX + tileX < viewport.position.x + 0.5f * tileWidth
					* viewport.zoom
					&& viewport.position.x - 0.5f * tileWidth
							* viewport.zoom < scrollX + tileX
							+ tileWidth) {
				for (int i = 0; i < tileCount; i++) {
					batch.draw(topTexture, scrollX + tileX
							+ tileStep * i * tileWidth,
							scrollY, tileStep * tileWidth,
							tileHeight);
					// For a camera at y 0 with viewportHeight 10 this is -5, and the fill is
					// scrollY + 5 tall.
					float bottom = -(viewport.position.y + viewport.viewportHeight * 0.5f);
					batch.draw(bottomTexture, scrollX + tileX
							+ tileStep * i * tileWidth,
							bottom, tileWidth, scrollY - bottom);
				}
			}
		}
	}

	@Override
	public void dispose() {
		topTexture.dispose();
		bottomTexture.dispose();
	}

}
