package net.mirorel.game.actor;

import com.badlogic.gdx.graphics.Texture;
import net.mirorel.game.scene.base.Drawable;

public class Badge implements Drawable {
	protected com.badlogic.gdx.graphics.g2d.b font;
	protected Texture camera;
	public com.badlogic.gdx.graphics.g2d.d label;
	public float x, y;
	protected int fontSize;
	
	public Badge(Texture camera) {
		this.camera = camera;
		this.fontSize = 12;
		loadFont(com.badlogic.gdx.graphics.b.a("#ffffff"));
	}
	
	public Badge(Texture camera, com.badlogic.gdx.graphics.b color, int fontSize) {
		this.camera = camera;
		this.fontSize = fontSize;
		loadFont(color);
	}
	
	private void loadFont(com.badlogic.gdx.graphics.b color) {
		com.badlogic.gdx.graphics.g2d.freetype.a_2 generator = new com.badlogic.gdx.graphics.g2d.freetype.a_2(com.badlogic.gdx.f.e.b("badge.ttf"));
		com.badlogic.gdx.graphics.g2d.freetype.a_2.b parameter = new com.badlogic.gdx.graphics.g2d.freetype.a_2.b();
		parameter.a = fontSize;
		parameter.d.a(color);
		font = generator.a(parameter);
		font.b().a().a(Texture.a_2.Linear, Texture.a_2.Linear);
		// The generator is only needed to build the font, so it is released right after.
		generator.c();
		
		label = new com.badlogic.gdx.graphics.g2d.d(font, "");
	}
	
	@Override
	public void update(float delta) {
		
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.a_2 batch) {
		// The background size follows the label, e.g. 0.15 × b_3 wide and 0.2 × c_3 high.
		batch.a(camera, 
				x - 0.025f * label.b_3, 
				y - label.c_3 * 0.15f, 
				0.15f * label.b_3, 
				label.c_3 * 0.2f);
		
		// The factors 0.1 and 10 cancel, and the text position is multiplied by 10 between them so
		// it lines up with x, y.
		batch.a(batch.e().b(0.1f, 0.1f, 1f));
		font.a(batch, label, x * 10f, y * 10f);
		batch.a(batch.e().b(10f, 10f, 1f));
	}
	
	public void setText(String message) {
		label.a(font, message);
	}

	@Override
	public void dispose() {
		camera.c();
	}

}
