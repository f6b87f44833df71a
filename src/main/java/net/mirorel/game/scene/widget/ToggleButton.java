/*
 * A Button with a second, switched set of images cut from a 2 by 2 texture grid, one for each
 * ButtonState. Button's touch handling drives it. press shows the active image of the current
 * side, dragging off calls release to return to that side's idle image, and touch up calls reset,
 * which flips the side. setSwitched picks a side directly.
 */
package net.mirorel.game.scene.widget;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ToggleButton extends Button {

	public boolean switched;
	private int columns;
	private int rows;

	public ToggleButton (Texture texture, float offsetX, float offsetY, float width, float height) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = width;
		this.height = height;
		columns = 2;
		rows = 2;
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		regions = new TextureRegion[4];
		// The texture is cut into a 2 by 2 grid: getWidth()/columns steps to the active column and
		// getHeight()/rows to the switched row, giving one region per ButtonState ordinal.
		regions[ButtonState.INACTIVE.ordinal()] = new TextureRegion(texture, 0, 0, texture.getWidth()/columns, texture.getHeight()/rows);
		regions[ButtonState.ACTIVE.ordinal()] = new TextureRegion(texture, texture.getWidth()/columns, 0, texture.getWidth()/columns, texture.getHeight()/rows);
		regions[ButtonState.SWITCHED_INACTIVE.ordinal()] = new TextureRegion(texture, 0, texture.getHeight()/rows, texture.getWidth()/columns, texture.getHeight()/rows);
		regions[ButtonState.SWITCHED_ACTIVE.ordinal()] = new TextureRegion(texture, texture.getWidth()/columns, texture.getHeight()/rows, texture.getWidth()/columns, texture.getHeight()/rows);
		state = ButtonState.INACTIVE;
	}

	@Override
	protected void press() {
		if (state == ButtonState.SWITCHED_INACTIVE) {
			switched = true;
		}
		state = switched ? ButtonState.SWITCHED_ACTIVE : ButtonState.ACTIVE;
	}

	@Override
	public void render(Batch batch) {
		if(flipped) {
			batch.draw(regions[state.ordinal()],
					position.x + offsetX,
					position.y + offsetY,
					width*0.5f, height*0.5f,
					width, height, 1, 1, 180f );
		} else {
			batch.draw(regions[state.ordinal()], 
					position.x + offsetX,
					position.y + offsetY, width, height);
		}
	}


	public void setSwitched(boolean aSwitched) {
		switched = aSwitched;
		state = switched ? ButtonState.SWITCHED_INACTIVE : ButtonState.INACTIVE; 
	}

	@Override
	protected void release() {
		state = switched ? ButtonState.SWITCHED_INACTIVE : ButtonState.INACTIVE; 
	}

	// a completed press flips the switched state
	@Override
	protected void reset() {
		// Starting unswitched, a tap goes from INACTIVE to ACTIVE on press and to
		// SWITCHED_INACTIVE on touch up, with switched now true. If the finger dragged off first,
		// pressed is false and nothing changes.
		if (pressed) {
			state = switched ? ButtonState.INACTIVE : ButtonState.SWITCHED_INACTIVE; 
			switched = !switched;
		}
	}
}
