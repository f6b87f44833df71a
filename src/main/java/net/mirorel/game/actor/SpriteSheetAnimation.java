/*
 * Cuts a texture into a rows × columns grid of regions and cycles through the current row's
 * columns over time. render draws nothing, so callers call update each frame, switch rows with
 * setRow and draw getFrame themselves.
 */
package net.mirorel.game.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import net.mirorel.game.scene.base.Drawable;

public class SpriteSheetAnimation implements Drawable {
	private TextureRegion frames[][];
	
	private float time;
	protected int row;
	protected int frame;

	protected int rows, columns;
	
	public SpriteSheetAnimation(Texture spriteSheet, float phase, int columns, int rows) {
		this.rows = rows;
		this.columns = columns;
		
		spriteSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		frames = new TextureRegion[rows][columns];
		
		for(int r=0; r<rows; r++)
			for(int c=0; c<columns; c++) {
				// Each cell starts one unit past its grid line and is one unit smaller, e.g. with
				// getWidth() = 256 and 4 columns: offsets 1, 65, 129, 193 and extent 63.
				frames[r][c] = new TextureRegion(spriteSheet, 1 + spriteSheet.getWidth() * c / columns, 1 + spriteSheet.getHeight() * r / rows, spriteSheet.getWidth() / columns - 1, spriteSheet.getHeight() / rows - 1);
			}
		
		// phase only sets the starting value of time.
		time = phase;
		row = 0;
		frame = 0;
	}
	
	@Override
	public void update(float delta) {
		// frame is read from time before time advances; time loops through 0..1 every four
		// seconds, e.g. 8 columns at time 0.5 give frame 4.
		frame = (int)(columns * time);
		frame = Math.max(0, Math.min(frame, columns - 1));
		time = (time + delta / 4) % 1;
	}

	@Override
	public void resize(int width, int height) {
		
	}

	public void setRow(int r) {
		// Rows at or past rows are ignored; an accepted row restarts at its first frame.
		if (r < rows) {
			row = r;
			frame = 0;
			time = 0f;
		}
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
	}

	@Override
	public void dispose() {
		for(int r=0; r<frames.length; r++)
			for(int c=0; c<frames[r].length; c++) {
				frames[r][c].getTexture().dispose();
			}
	}

	public TextureRegion getFrame() {
		return frames[row][frame];
	}
	
	public int getFrameWidth() {
		// Full cell size, one pixel more than the region cut out, e.g. 64 for a 256-wide sheet
		// with 4 columns.
		return frames[row][frame].getTexture().getWidth() / columns;
	}

	public int getFrameHeight() {
		return frames[row][frame].getTexture().getHeight() / rows;
	}
}
