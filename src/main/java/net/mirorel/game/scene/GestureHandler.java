/*
 * Passes the zoom and panStop gestures to whichever scene is on top of the SceneManager stack when
 * the gesture arrives. Every other gesture returns false, so it is reported as unhandled and the
 * detector does not claim the event.
 */
package net.mirorel.game.scene;

import com.badlogic.gdx.math.Vector2;

public class GestureHandler implements com.badlogic.gdx.input.GestureDetector.GestureListener {
		
	private SceneManager 		sceneManager;
	
	public GestureHandler(SceneManager sceneManager) {
		this.sceneManager = sceneManager;
	}
	
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		// The scene's return value decides whether the zoom counts as handled.
		return sceneManager.currentScene().onZoom( initialDistance, distance );
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		// onPanStop is forwarded, but false is returned whatever the scene does with it.
		sceneManager.currentScene().onPanStop(x, y, pointer, button);
		return false;
	}
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {}
}
