/*
 * Holds scenes on a stack where only the top scene gets update, resize, render and pause. Pushing
 * a scene suspends the one below without disposing it, and popping disposes the top one. Every
 * method except pushScene and sceneCount needs at least one scene on the stack.
 */
package net.mirorel.game.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.Stack;

import net.mirorel.game.GameApp;
import net.mirorel.game.scene.base.BaseScene;

public class SceneManager {
	public final GameApp game;

	private Stack<BaseScene> scenes;
	
	public SceneManager(GameApp game) {
		this.game = game;
		scenes = new Stack<BaseScene>();
	}
	
	public BaseScene currentScene() {
		return scenes.peek();
	}
	
	public void update (float deltaTime) {
		scenes.peek().update( deltaTime );
	}
	
	public void resize(int screenWidth, int screenHeight) {
		scenes.peek().resize( screenWidth, screenHeight );
	}
	
	public void render (Batch batch) {
		scenes.peek().render( batch );
	}
	
	public void pushScene (BaseScene scene) {
		// The scene is sized before the push, so its first render already uses the current screen
		// size.
		scene.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		scenes.push( scene );
	}
	
	public void popScene () {
		scenes.pop().dispose();
	}
	
	public void replaceScene (BaseScene scene) {
		// The old scene is popped and disposed before the new one is sized and pushed.
		popScene();
		pushScene( scene );
	}
	
	public int sceneCount () {
		return scenes.size();
	}

	public void pauseCurrentScene () {
		scenes.peek().onPause();
	}
}
