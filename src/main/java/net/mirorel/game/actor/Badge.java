/*
 * Draws a text label on a background texture at (x, y). The background is stretched to the label's
 * laid-out size, and the glyphs go through a projection shrunk tenfold, so a font rasterized at
 * fontSize pixels shows at one tenth of that in world units. The font is generated once at
 * construction; setText re-lays out the label and the next render resizes the background to match.
 */
package net.mirorel.game.actor;

import com.badlogic.gdx.graphics.Texture;
import net.mirorel.game.scene.base.Drawable;

public class Badge implements Drawable {
	protected com.badlogic.gdx.graphics.g2d.BitmapFont font;
	protected Texture background;
	public com.badlogic.gdx.graphics.g2d.GlyphLayout label;
	public float x, y;
	protected int fontSize;
	
	public Badge(Texture background) {
		this.background = background;
		this.fontSize = 12;
		loadFont(com.badlogic.gdx.graphics.Color.WHITE);
	}
	
	public Badge(Texture background, com.badlogic.gdx.graphics.Color color, int fontSize) {
		this.background = background;
		this.fontSize = fontSize;
		loadFont(color);
	}
	
	private void loadFont(com.badlogic.gdx.graphics.Color color) {
		// The generator only rasterizes the glyphs and is disposed once generateFont returns; the
		// linear filter smooths the glyphs when they are drawn at 0.1 scale.
		com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator generator = new com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator(com.badlogic.gdx.Gdx.files.internal("badge.ttf"));
		com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter parameter = new com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = fontSize;
		parameter.color.set(color);
		font = generator.generateFont(parameter);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		generator.dispose();
		
		// Starts empty so render can read width and height before any setText; until then the
		// background is drawn zero-sized.
		label = new com.badlogic.gdx.graphics.g2d.GlyphLayout(font, "");
	}
	
	@Override
	public void update(float delta) {
		
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
		// The background size follows the label, e.g. 0.15 × label.width wide and 0.2 × label.height high.
		batch.draw(background, 
				x - 0.025f * label.width, 
				y - label.height * 0.15f, 
				0.15f * label.width, 
				label.height * 0.2f);
		
		// scale changes the batch's matrix in place, so the text position is multiplied by 10 to
		// land back on (x, y), e.g. x = 3 draws at 30 in the shrunk space; the scale by 10 below
		// must undo it or every later draw stays shrunk.
		batch.setProjectionMatrix(batch.getProjectionMatrix().scale(0.1f, 0.1f, 1f));
		font.draw(batch, label, x * 10f, y * 10f);
		batch.setProjectionMatrix(batch.getProjectionMatrix().scale(10f, 10f, 1f));
	}
	
	public void setText(String message) {
		label.setText(font, message);
	}

	@Override
	public void dispose() {
		// Only the background passed to the constructor is disposed here, so that texture must not
		// still be in use elsewhere.
		background.dispose();
	}

}
