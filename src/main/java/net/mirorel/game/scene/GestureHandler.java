package net.mirorel.game.scene;

import com.badlogic.gdx.math.h;

public class GestureHandler implements com.badlogic.gdx.d.a_2.a_3 {
		
	private SceneManager 		sceneManager;
	
	public GestureHandler(SceneManager sceneManager) {
		this.sceneManager = sceneManager;
	}
	
	@Override
	public boolean a(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean b(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean b(float x, float y) {
		// Only this callback returns the scene's answer; every other callback here returns false.
		return sceneManager.currentScene().onTap( x, y );
	}

	@Override
	public boolean c(float x, float y, int pointer, int button) {
		// onTapAt is forwarded, but false is returned whatever the scene does with it.
		sceneManager.currentScene().onTapAt(x, y, pointer, button);
		return false;
	}
	@Override
	public boolean a(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean a(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean a(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean a(h initialPointer1, h initialPointer2, h pointer1, h pointer2) {
		return false;
	}

	@Override
	public void a() {}
}
