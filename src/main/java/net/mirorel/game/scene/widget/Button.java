package net.mirorel.game.scene.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import net.mirorel.game.scene.base.BoundedActor;
import net.mirorel.game.scene.base.Drawable;

public class Button extends BoundedActor implements Runnable, Drawable {
	/**
	 * Order matters: regions are indexed by state.ordinal(), so INACTIVE is 0, ACTIVE 1,
	 * SWITCHED_INACTIVE 2 and SWITCHED_ACTIVE 3. A plain Button has only two regions and must
	 * never hold a switched state.
	 */
	public enum ButtonState {
		INACTIVE, ACTIVE,
		SWITCHED_INACTIVE, SWITCHED_ACTIVE
	}
	
	public boolean disabled;							// a disabled button is drawn translucent and ignores touches
	public Runnable action;								// executed by run()

	protected boolean pressed;							// when the touchDown event happens over the button
														// we set this flag to true. 
	protected boolean flipped;
	protected TextureRegion[] regions;		// regions of the press-button texture, two (four for a toggle button)
	public ButtonState state;
	
	/**
	 * Leaves regions and state null; a subclass must fill both before render, setTexture or
	 * dispose.
	 */
	public Button() {}
	
	public Button (TextureRegion region, 
			int regionWidth, int regionHeight,
			float offsetX, float offsetY, float width, float height) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = width;
		this.height = height;
		regions = new TextureRegion[2];
		// Both regions start at 1 and are cut one short of regionWidth and regionHeight: with regionWidth 64 and
		// regionHeight 32 the second starts at 64 and both get 63 and 31.
		regions[0] = new TextureRegion(region, 0, 1, regionWidth-1, regionHeight-1);
		regions[1] = new TextureRegion(region, regionWidth, 1, regionWidth-1, regionHeight-1);
		state = ButtonState.INACTIVE;
	}
	
	public Button (Texture texture) {
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		regions = new TextureRegion[2];
		regions[ButtonState.INACTIVE.ordinal()] = new TextureRegion(texture, 0, 0, texture.getWidth()/2, texture.getHeight());
		regions[ButtonState.ACTIVE.ordinal()] = new TextureRegion(texture, texture.getWidth()/2, 0, texture.getWidth()/2, texture.getHeight());
		state = ButtonState.INACTIVE;
		// width matches one region: a texture width of 200 gives regions 100 wide and a width of 100.
		width = texture.getWidth()*0.5f;
		height = texture.getHeight();
	}
	
	public Button (Texture texture, float offsetX, float offsetY, float width, float height) {
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = width;
		this.height = height;
		regions = new TextureRegion[2];
		regions[ButtonState.INACTIVE.ordinal()] = new TextureRegion(texture, 0, 0, texture.getWidth()/2, texture.getHeight());
		regions[ButtonState.ACTIVE.ordinal()] = new TextureRegion(texture, texture.getWidth()/2, 0, texture.getWidth()/2, texture.getHeight());
		state = ButtonState.INACTIVE;
	}

	public Button (Texture texture, boolean flipped, float offsetX, float offsetY, float width, float height) {
		this(texture, offsetX, offsetY, width, height);
		this.flipped = flipped;
	}

	protected void press() {
		state = ButtonState.ACTIVE;
	}

	@Override
	public void update(float deltaTime) {
		
		
	}

	public void setPosition(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public void resize(int screenWidth, int screenHeight) {
		
		
	}

	@Override
	public void render(Batch batch) {
		Color color = batch.getColor();
		
		if (disabled) {
			batch.setColor(color.r, color.g, color.b, 
					0.6f);
		}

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

		if (disabled) {
			batch.setColor(color);
		}
	}

	public void setTexture (Texture buttonTexture) {
		regions[regions.length - 1].getTexture().dispose();
		
		regions[ButtonState.INACTIVE.ordinal()].setTexture(buttonTexture);
		regions[ButtonState.INACTIVE.ordinal()].setRegion(0, 0, 
				buttonTexture.getWidth()/2, buttonTexture.getHeight());
		
		regions[ButtonState.ACTIVE.ordinal()].setTexture(buttonTexture);
		regions[ButtonState.ACTIVE.ordinal()].setRegion(buttonTexture.getWidth()/2, 0,
				buttonTexture.getWidth()/2, buttonTexture.getHeight());
		
		state = ButtonState.INACTIVE;
	}

	protected void release() {
		state = ButtonState.INACTIVE;
	}
 
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		
	}
	protected void reset() {
		state = ButtonState.INACTIVE;
	}

	@Override
	public boolean onTouchDown(float screenX, float screenY) {
		// pressed is cleared on every touch down, so a press only counts if this down lands inside
		// an enabled button.
		pressed = false;
		if (!disabled && contains (screenX, screenY) && !pressed) {
			press();
			pressed = true;
		}
		return pressed;
	}

	@Override
	public void dispose() {
		regions[0].getTexture().dispose();
	}

	@Override
	public boolean onTouchDragged(float screenX, float screenY) {
		
		// the finger can drag off the button.
		// in such a case only way to get pressed again is to
		// let it go, and touch the screen again.
		if (!contains (screenX, screenY) && pressed) {
			release();
			pressed = false;
		}
		return pressed;
	}

	@Override
	public boolean onTouchUp(float screenX, float screenY) {
		// True only when released inside after a press that was never dragged off; reset() leaves
		// pressed set, which ToggleButton relies on.
		boolean flag = contains (screenX, screenY) && pressed;
		reset ();
		return flag;
	}

	@Override
	public void run() {
		// action has no default; calling run() before assigning it throws NullPointerException.
		action.run();
		
	}
}
