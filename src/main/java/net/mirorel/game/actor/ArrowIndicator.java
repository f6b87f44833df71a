/*
 * Draws a looping six-frame arrow above a player's body. attach binds the player, copies its size,
 * places the arrow and shows it; update then follows the body and advances the frame each tick
 * until hide is called. reset restarts the animation and shows it again, using the size from the
 * last attach.
 */
package net.mirorel.game.actor;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.projectile2.Player;
import net.mirorel.game.scene.base.Drawable;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Geanimeerde aanwijzer die boven een speler
 * wordt weergegeven.
 * 
 */
public class ArrowIndicator implements Drawable {

	/**
	 * Gegevensstructuur van frames.
	 */
	protected List<TextureRegion> frames;
	
	/**
	 * Plaatje voor frames.
	 */
	protected Texture texture;
	
	/**
	 * Verborgen.
	 */
	protected boolean hidden;
	
	/**
	 * Breedte.
	 */
	protected float width;
	
	/**
	 * Hoogte.
	 */
	protected float height;
	
	/**
	 * X-positie.
	 */
	protected float x;
	
	/**
	 * Y-positie.
	 */
	protected float y;
	
	/**
	 * Voortgang van animatie.
	 */
	protected float progress;
	
	/**
	 * Index van frame.
	 */
	protected int frameIndex;
	
	/**
	 * Verwijzing naar speler.
	 */
	protected Player player;
	
	
	public ArrowIndicator() {
		
		this.texture = new Texture("indicator.png");
		this.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.frames = new LinkedList<TextureRegion>();
		
		// Frames sit side by side in one row, 77 pixels apart, each 77 by 84.
		this.frames.add(new TextureRegion(this.texture, 0, 0, 77, 84));
		this.frames.add(new TextureRegion(this.texture, 77, 0, 77, 84));
		this.frames.add(new TextureRegion(this.texture, 154, 0, 77, 84));
		this.frames.add(new TextureRegion(this.texture, 231, 0, 77, 84));
		this.frames.add(new TextureRegion(this.texture, 308, 0, 77, 84));
		this.frames.add(new TextureRegion(this.texture, 385, 0, 77, 84));
		
		// player is null until attach, so reset and update need attach to have run first.
		this.hidden = true;
				
	}
	
	public void reset() {
		
		this.progress = 0;
		this.frameIndex = 0;
		// The arrow is centred on the body's x and raised 1.2 player heights above it: body x 10
		// and width 4 give x 8.
		this.x = this.player.getBody().getPosition().x - (0.5f * this.width);
		this.y = this.player.getBody().getPosition().y + (1.2f * this.player.height);
		this.hidden = false;

	}
	
	@Override
	public void update(float delta) {
		
		if(!this.hidden) {
			
			this.x = this.player.getBody().getPosition().x - (0.5f * this.width);
			this.y = this.player.getBody().getPosition().y + (1.2f * this.player.height);
			// The index comes from progress before it advances, so each frame shows the previous
			// tick's progress; progress 0.5 with six frames gives index 3.
			this.frameIndex = (int) (this.frames.size() * this.progress);
			this.frameIndex = Math.max(0, Math.min(this.frameIndex, this.frames.size() - 1));
			// The modulo wraps progress back below 1, so the animation repeats rather than
			// stopping, one cycle per 0.5 of summed delta.
			this.progress = (this.progress + 2 * delta) % 1;
			
		}
		
	}
	
	@Override
	public void resize(int viewWidth, int viewHeight) {	}

	@Override
	public void render(Batch batch) {
		
		if(!this.hidden)
			batch.draw(this.frames.get(this.frameIndex), this.x, this.y, this.width, this.height * 77f / 74f);
		
	}
	
	/**
	 * Koppelt doelaanwijzer aan een speler.
	 * 
	 * @param player speler
	 */
	public void attach(Player player) {
		
		this.progress = 0;
		this.frameIndex = 0;
		// Width and height are copied only here, so later size changes of the player are not
		// followed.
		this.width = player.width;
		this.height = player.height;
		this.player = player;
		this.x = this.player.getBody().getPosition().x - (0.5f * this.width);
		this.y = this.player.getBody().getPosition().y + (1.2f * this.player.height);
		this.hidden = false;
		
	}
	
	/**
	 * Verbergt doelaanwijzer.
	 */
	public void hide() {
		
		// The player reference stays set, so getPlayer still returns it and reset can show the
		// arrow again.
		this.hidden = true;
		
	}
	
	/**
	 * Geef speler terug.
	 * 
	 * @return speler
	 */
	public Player getPlayer() {
		
		return this.player;
		
	}
	
	
	@Override
	public void dispose() {
		
		// All frames share this texture, so none can be drawn after dispose.
		this.texture.dispose();
		
	}
	
}
