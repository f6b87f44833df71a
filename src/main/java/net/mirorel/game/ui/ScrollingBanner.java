package net.mirorel.game.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.math.c;

import net.mirorel.game.scene.base.Drawable;

/**
 * The top strip bobs and drifts with phase, and the bottom texture fills the space beneath it.
 */
public class ScrollingBanner implements Drawable {
	private Texture topTexture, bottomTexture;
	private float scrollX, scrollY, phase, tileWidth, tileHeight;
	private j viewport;
	private int tileCount, tileStep;

	public ScrollingBanner(Texture top, Texture bottom, j viewport,
			float tileWidth) {
		this.topTexture = top;
		this.bottomTexture = bottom;
		this.bottomTexture.setWrap(Texture.TextureWrap.Repeat,
				Texture.TextureWrap.MirroredRepeat);
		this.viewport = viewport;
		this.tileWidth = tileWidth;
		tileHeight = 2f;
		tileCount = 1;
		tileStep = 1 / tileCount;
	}

	/**
	 * This is the top edge of the banner, tileHeight above scrollY.
	 */
	public float getHeight() {
		return scrollY + tileHeight;
	}

	@Override
	public void update(float deltaTime) {
		phase += 5f * deltaTime;
		scrollX = c.a(phase) - 20;
		// With tileHeight 2, the resting height is -2 + 3.1 = 1.1, varied by 0.15 times
		// c.b(phase).
		scrollY = -2f + c.b(phase) * 0.15f + tileHeight * 1.55f;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void render(a_2 batch) {
		// tiles the banner across the visible part of the view
		float tileX = Math.min(viewport.a.a - 0.5f * tileWidth
				* viewport.m, -0.5f * tileWidth * viewport.m);
		// Only tiles that overlap viewport.a.a ± 0.5 * tileWidth * viewport.m are drawn.
		for (; tileX <= viewport.a.a
				+ viewport.m * tileWidth; tileX += tileWidth) {
			if (scrollX + tileX < viewport.a.a + 0.5f * tileWidth
					* viewport.m
					&& viewport.a.a - 0.5f * tileWidth
							* viewport.m < scrollX + tileX
							+ tileWidth) {
				for (int i = 0; i < tileCount; i++) {
					batch.a(topTexture, scrollX + tileX
							+ tileStep * i * tileWidth,
							scrollY, tileStep * tileWidth,
							tileHeight);
					// The bottom texture stretches from here up to scrollY, so it always meets the
					// top strip.
					float bottom = -(viewport.a.b + viewport.k * 0.5f);
					batch.a(bottomTexture, scrollX + tileX
							+ tileStep * i * tileWidth,
							bottom, tileWidth, scrollY - bottom);
				}
			}
		}
	}

	@Override
	public void dispose() {
		topTexture.c();
		bottomTexture.c();
	}

}
