/*
 * Runs the game loop. create builds the sprite batch and a SceneManager with a MenuScreen on top,
 * routes input through a multiplexer, and on the first run stores the starting coin count. render
 * updates the top scene in fixed 1/64 s steps and then draws it once per frame, while pause and
 * resize also go to that scene. The launcher's AdCallback is kept and exposed through
 * getAdCallback.
 */
package net.mirorel.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;

import net.mirorel.game.entity.AdEvents;
import net.mirorel.game.scene.GestureHandler;
import net.mirorel.game.scene.InputHandler;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.screen.MenuScreen;

public class GameApp extends ApplicationAdapter {

	public static int virtualWidth = 540;
	public static int virtualHeight = 360;

	/**
	 * 1/64 s is 0.015625 s, which gives about 64 updates per second of real time whatever the
	 * frame rate.
	 */
	private final float timeStep = 1 / 64f;
	/**
	 * Real time that updates have not yet used up, carried from frame to frame.
	 */
	private float accumulator;

	private PolygonSpriteBatch batch;
	private SceneManager sceneManager;

	public static void log(Object obj) {
		System.out.println(obj);
	} 

	// on the first run, store the starting coins and mark the run as done
	private void loadSettings() {
		// getBoolean returns false for a missing key, so firstRun stays true until the flag is
		// written and flushed below.
		Preferences settings = Gdx.app.getPreferences("Game Settings");
		boolean firstRun = !settings.getBoolean( "GameSettingsFirstRunKey" );
		if (firstRun) {
			settings.putInteger( "GameSettingsNumberOfCoins", 100 );
			settings.putBoolean( "GameSettingsFirstRunKey", true );
			settings.flush();
		}
	}

	@Override
	public void create() {
		batch = new PolygonSpriteBatch();

		sceneManager = new SceneManager(this);

		MenuScreen screen = new MenuScreen(sceneManager);
		sceneManager.pushScene(screen);

		InputMultiplexer multiplexer = new InputMultiplexer();

		com.badlogic.gdx.input.GestureDetector gestureDetector = new com.badlogic.gdx.input.GestureDetector( new GestureHandler(sceneManager) );

		InputHandler inputHandler = new InputHandler(sceneManager);

		// The multiplexer offers each event to its processors in the order they were added and
		// stops at the first that returns true, so the gesture detector sees events before
		// InputHandler.
		multiplexer.addProcessor(gestureDetector);
		multiplexer.addProcessor(inputHandler);

		// Catching the back key delivers it to InputHandler as a key event instead of closing the
		// app.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(multiplexer);
		loadSettings();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		sceneManager.resize(width, height);
	}

	@Override
	public void render() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// For a 0.04 s frame, the accumulator at 0.04 runs two updates of 0.015625 and keeps
		// 0.00875 for the next frame.
		accumulator += Gdx.graphics.getDeltaTime();

		// advance the scenes in fixed steps of timeStep
		while (accumulator >= timeStep) {
			accumulator -= timeStep;
			sceneManager.update(timeStep );
		}

		// Drawing happens once per frame even when no update ran.
		sceneManager.render(batch);
	}
	
	@Override
	public void pause() {
		sceneManager.pauseCurrentScene();
	}

	@Override
	public void resume() {
		
	}
	
	@Override
	public void dispose() {
		batch.dispose();
	}

	public GameApp(AdCallback adCallback) {
		this.adCallback = adCallback;
	}

	public AdCallback getAdCallback() {
		return this.adCallback;
	}

	private final AdCallback adCallback;

	public interface AdCallback {
		void showInterstitial();
		void loadRewardedAd(AdEvents events);
		void showRewardedVideo();
	}
}
