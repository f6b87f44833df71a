package net.mirorel.game.actor;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.scene.base.Drawable;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Animatie uit naast elkaar gelegen frames van 256 pixels,
 * die één keer wordt afgespeeld.
 * 
 */
public class AnimatedSprite implements Drawable {
	
	/**
	 * Animatie gedaan.
	 */
	public boolean finished;
	
	/**
	 * Gegevensstructuur van frames.
	 */
	protected List<TextureRegion> frames;
	
	/**
	 * Plaatje voor frames.
	 */
	protected Texture texture;
	
	/**
	 * Index van het huidige frame.
	 */
	protected int frameIndex;
	
	/**
	 * Voortgang van animatie.
	 */
	protected float progress;
	
	/**
	 * Vorige frame index.
	 */
	protected float lastFrame;
	
	/**
	 * Breedte van frame.
	 */
	protected float frameWidth;
	
	/**
	 * Hoogte van frame.
	 */
	protected float frameHeight;
	
	/**
	 * Horizontale positie.
	 */
	protected float x;
	
	/**
	 * Verticale positie.
	 */
	protected float y;
	
	
	public AnimatedSprite(Texture texture, Vector2 position, Vector2 size) {
		
		this.texture = texture;
		this.frames = new LinkedList<TextureRegion>();
		
		// The frame count is texture.getWidth() divided by 256, rounded down. Both 1024 and 1100 give 4
		// frames, and a partial column is dropped.
		for(int i = 0; i < this.texture.getWidth() / 256; i++) {
			this.frames.add(new TextureRegion(this.texture, i * 256, 0, 256, 256));
		}

		this.frameWidth = size.x * 1.5f;
		this.frameHeight = size.y * 1.5f;

		// The drawn frame is 1.5 times size, offset by half that size so position falls
		// in its middle.
		this.x = position.x - (this.frameWidth * 0.5f);
		this.y = position.y - (this.frameHeight * 0.5f);

	}
	
	public void reset() {
		
		// reset must clear finished, or update and render stay idle for good.
		this.finished = false;
		this.progress = 0;
		this.frameIndex = 0;
		
	}

	@Override
	public void update(float delta) {

		if(!this.finished) {
			
			this.lastFrame = this.frameIndex;
			// The index is read before progress advances, so the first update always shows frame
			// 0. progress stays in [0, 1), so the index stays below frames.size().
			this.frameIndex = (int) (this.frames.size() * this.progress);
			// At 1.8 per second one pass takes about 0.56 s, and the drop in frameIndex after the
			// wrap ends it.
			this.progress = (this.progress + 1.8f * delta) % 1f;

			// de voortgang is rondgegaan, dus de animatie is klaar
			if(this.lastFrame > this.frameIndex) {
				this.finished = true;
			}
			
		}

	}
	
	@Override
	public void resize(int width, int height) {	}
	
	@Override
	public void render(Batch batch) {

		if(!this.finished)
			batch.draw(this.frames.get(this.frameIndex), this.x, this.y, this.frameWidth, this.frameHeight);

	}
	
	@Override
	public void dispose() {
		
		this.texture.dispose();
		
	}

}
