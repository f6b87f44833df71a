package net.mirorel.game.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import net.mirorel.game.GameApp;
import net.mirorel.game.arena.GameScreen;

/**
 * Etiket label gaat in beeld wanneer het touw wordt gespannen.
 * 
 */
public class LineLabel extends Badge {
	
	/**
	 * Breedte van het tekstvak.
	 */
	private float boxWidth;
	
	/**
	 * Hoogte van het tekstvak.
	 */
	private float boxHeight;
	
	/**
	 * Flag voor zichtbaar dan wel verborgen.
	 */
	public boolean visible;
	
	/**
	 * Verwijzing naar het wereldscherm.
	 */
	private GameScreen world;
	

	/**
	 * Constructor
	 * 
	 * @param world verwijzing naar scherm
	 * @param background plaatje voor etiket
	 */
	public LineLabel(GameScreen world, Texture background) {
		
		super(background, com.badlogic.gdx.graphics.Color.WHITE, 34);
		this.world = world;
		this.background = background;
		this.visible = false;
		
	}
	
	@Override
	public void update(float delta) {
		
		if(this.visible) {
			
			// Position and box size are recomputed from the camera controller only while visible. A hidden
			// label keeps its last values.
			this.x = this.world.getCameraController().getCamera().position.x - 
				(0.5f * this.world.getCameraController().getViewWidth()) * this.world.getCameraController().getCamera().zoom;
			this.y = this.world.getCameraController().getCamera().position.y - 
				(0.05f * GameApp.virtualHeight) * this.world.getCameraController().getCamera().zoom;
			// The box is square at 2% of virtualHeight times zoom. With 360 that is 7.2 before
			// multiplying by zoom.
			this.boxWidth = GameApp.virtualHeight * 0.020000001f * this.world.getCameraController().getCamera().zoom;
			this.boxHeight = GameApp.virtualHeight * 0.020000001f * this.world.getCameraController().getCamera().zoom;
			
		}
		
	}
	
	@Override
	public void resize(int width, int height) {	}
	
	@Override
	public void render(Batch batch) {
		
		if(this.visible) {
			
			// scale is the inverse of the first scale call, so their product is 1. With zoom 2 the
			// calls scale by 0.2 and then 5.
			float scale = 10f / this.world.getCameraController().getCamera().zoom;
			
			batch.setProjectionMatrix(
				batch.getProjectionMatrix().scale
				(
					this.world.getCameraController().getCamera().zoom * 0.1f, 
					this.world.getCameraController().getCamera().zoom * 0.1f, 
					1f
				)
			);

			// The text is inset by half the space left over in the box, which centres it.
			this.font.draw(
				batch, 
				this.label, 
				(this.x * scale) + (((this.boxWidth * scale) - this.label.width) * 0.5f), 
				(this.y * scale) + (((this.boxHeight * scale) + this.label.height) * 0.5f)
			);
			
			batch.setProjectionMatrix(batch.getProjectionMatrix().scale(scale, scale, 1f));
			
		}
		
	}

}
