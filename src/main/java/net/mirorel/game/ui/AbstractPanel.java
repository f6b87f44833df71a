/*
 * Base for a sliding panel of buttons in a grid of 6 rows by 2 columns, drawn in a camera's view.
 * show, appear and hide move state into transition states, and subclasses advance those states in
 * update, because update here does nothing. A press takes three calls. onTouchDown, only while
 * APPEARED, keeps the first hit button whose slot is enabled; onTouchDragged drops it once the
 * drag leaves it; onTouchUp runs it and clears it. enabledSlots and buttons share indices.
 */
package net.mirorel.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.GameApp;
import net.mirorel.game.scene.base.Drawable;
import net.mirorel.game.scene.base.PointerListener;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.arena.GameScreen;

public abstract class AbstractPanel implements Drawable, PointerListener {

	protected GameScreen world;
	protected List<Button> buttons;
	protected float scaledWidth, buttonHeight, margin, offset;
	protected OrthographicCamera viewport;
	protected PanelState state;
	public boolean active;
	protected boolean cameraMoving;
	/**
	 * One entry per slot, in the same order as buttons; a value above zero lets that button be
	 * pressed.
	 */
	protected int[] enabledSlots;
	protected int rows, columns;

	public enum PanelState {
		HIDDEN, HIDDING, HIDDING_WITHOUT_MOVING_CAMERA, APPEARED, APPEARING, APPEARING_WITHOUT_MOVING_CAMERA;
	}

	public AbstractPanel(GameScreen world, OrthographicCamera viewportCamera) {
		this.world = world;
		this.viewport = viewportCamera;

		// Width of the view in virtual units at the screen's aspect ratio; for a 1600 by 800
		// screen it is twice virtualHeight.
		scaledWidth = GameApp.virtualHeight * Gdx.graphics.getWidth()
				/ Gdx.graphics.getHeight();
		// margin is 2% of scaledWidth, and offset starts at margin * zoom, which is the hidden
		// position.
		margin = 0.2f * scaledWidth * 0.1f;
		buttonHeight = 0.9f * GameApp.virtualHeight * 0.1f;
		offset = margin * viewportCamera.zoom;
		buttons = new LinkedList<Button>();
		rows = 6;
		columns = 2;
		enabledSlots = new int[columns * rows];
		for (int i = 0; i < enabledSlots.length; i++)
			enabledSlots[i] = 1;
		state = PanelState.HIDDEN;
	}

	@Override
	public void update(float deltaTime) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void render(Batch batch) {

		if (state != PanelState.HIDDEN) {
			for (Button b : buttons) {
				b.render(batch);
			}
		}
	}

	/**
	 * The hit box is margin * viewport.zoom wide, with its left edge shifted by offset. It is
	 * virtualHeight * 0.09 * viewport.zoom tall, centred on viewport.position.y.
	 */
	public boolean contains(float screenX, float screenY) {
		float left = viewport.position.x
				+ viewport.zoom
				* (0.1f * scaledWidth * 0.5f - margin + offset);
		float right = viewport.position.x
				+ viewport.zoom * (0.1f * scaledWidth * 0.5f + offset);
		float bottom = viewport.position.y - viewport.zoom
				* GameApp.virtualHeight * 0.1f * 0.45f;
		float top = viewport.position.y + viewport.zoom
				* GameApp.virtualHeight * 0.1f * 0.45f;
		return screenX >= left && screenX <= right && screenY >= bottom
				&& screenY <= top;
	}

	/**
	 * Unlike appear, this switches from any state and leaves cameraMoving as it is.
	 */
	public void show() {
		state = PanelState.APPEARING_WITHOUT_MOVING_CAMERA;
	}

	public void appear() {
		if (state == PanelState.HIDDEN) {
			state = PanelState.APPEARING;
			// Remembered so that hide later moves the camera back as well.
			cameraMoving = true;
		}
	}

	@Override
	public boolean onTouchDown(float screenX, float screenY) {
		boolean hit = false;
		if (state == PanelState.APPEARED) {
			int i = 0;
			for (Button b : buttons) {
				// Buttons are asked in list order until an enabled one is hit; a hit on a disabled
				// slot still makes the method return true.
				if (b.onTouchDown(screenX, screenY)) {
					hit = true;
					// only an enabled slot becomes the pressed button
					if (enabledSlots[i] > 0) {
						pressedButton = b;
						break;
					}
				}
				i++;
			}
		}
		return hit;
	}

	private Button pressedButton;

	@Override
	public void dispose() {
		for (Button b : buttons)
			b.dispose();
	}

	@Override
	public boolean onTouchDragged(float screenX, float screenY) {
		if (pressedButton != null
				&& !pressedButton.onTouchDragged(screenX, screenY))
			pressedButton = null;
		return pressedButton != null;
	}

	public void hide() {
		// Only a fully shown panel can start hiding; cameraMoving is cleared, so after a later
		// show the panel hides without moving the camera.
		if (state == PanelState.APPEARED) {
			if (cameraMoving)
				state = PanelState.HIDDING;
			else
				state = PanelState.HIDDING_WITHOUT_MOVING_CAMERA;
			cameraMoving = false;
		}
	}

	@Override
	public boolean onTouchUp(float screenX, float screenY) {
		boolean hit = false;
		if (pressedButton != null) {
			// The action runs before the button gets onTouchUp; clearing pressedButton afterwards
			// makes a second touch-up return false.
			pressedButton.run();
			pressedButton.onTouchUp(screenX, screenY);
			pressedButton = null;
			hit = true;
		}
		return hit;
	}

	public PanelState getState() {
		return state;
	}
}
