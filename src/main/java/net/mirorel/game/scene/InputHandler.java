/*
 * Passes raw touch events and the back key to the top scene of SceneManager. Touch events are
 * passed only for pointer 0, the first finger, and other pointers return false as unhandled. Keys
 * other than back get InputAdapter's default result.
 */
package net.mirorel.game.scene;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

public class InputHandler extends InputAdapter {
	
	private SceneManager 		sceneManager;
	
	public InputHandler (SceneManager sceneManager) {
		this.sceneManager = sceneManager;
	}
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer == 0) {
			return sceneManager.currentScene().onTouchDragged( screenX, screenY );
		}
		return false;
	}
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			return sceneManager.currentScene().onTouchDown(screenX, screenY);
		}
		return false;
	}
	
	@Override
	public boolean keyUp(int keycode) {
		if( keycode == Input.Keys.BACK) {
			// The scene's goBack result says whether back was consumed.
			return sceneManager.currentScene().goBack();
		}
		return super.keyUp(keycode);
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			return sceneManager.currentScene().onTouchUp( screenX, screenY );
		}
		return false;
	}
}
