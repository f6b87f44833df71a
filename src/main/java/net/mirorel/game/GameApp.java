package net.mirorel.game;

import com.badlogic.gdx.b_2;
import com.badlogic.gdx.f;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.h;
import com.badlogic.gdx.j;
import com.badlogic.gdx.n;

import net.mirorel.game.entity.AdEvents;
import net.mirorel.game.scene.GestureHandler;
import net.mirorel.game.scene.InputHandler;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.screen.MenuScreen;

public class GameApp extends b_2 {

	public static int virtualWidth = 540;
	public static int virtualHeight = 360;

	/**
	 * 1/64 s is 0.015625 s per update.
	 */
	private final float timeStep = 1 / 64f;
	private float accumulator;

	private h batch;
	private SceneManager sceneManager;

	public static void log(Object obj) {
		System.out.println(obj);
	} 

	// on the first run, store the starting coins and mark the run as done
	private void loadSettings() {
		n settings = f.a.a("Game Settings");
		// firstRun is true when the key is absent or false; once it is written true, the 100 coins
		// are never written here again.
		boolean firstRun = !settings.a( "GameSettingsFirstRunKey" );
		if (firstRun) {
			settings.a( "GameSettingsNumberOfCoins", 100 );
			settings.a( "GameSettingsFirstRunKey", true );
			settings.a();
		}
	}

	@Override
	public void a() {
		batch = new h();

		sceneManager = new SceneManager(this);

		MenuScreen screen = new MenuScreen(sceneManager);
		// The menu is pushed before input is installed, since the handlers call currentScene(),
		// which needs a non-empty stack.
		sceneManager.pushScene(screen);

		j multiplexer = new j();

		com.badlogic.gdx.d.a_2 gDetector = new com.badlogic.gdx.d.a_2( new GestureHandler(sceneManager) );

		InputHandler inputHandler = new InputHandler(sceneManager);

		multiplexer.a(gDetector);
		multiplexer.a(inputHandler);

		f.d.a(true);
		f.d.a(multiplexer);
		loadSettings();
	}

	@Override
	public void a(int width, int height) {
		super.a(width, height);
		// Only the top scene is resized; a scene below keeps its size until it is pushed again or
		// is on top during a resize.
		sceneManager.resize(width, height);
	}

	@Override
	public void b() {
		f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Frame time is added here and drained below; any leftover smaller than one step carries
		// over to the next frame.
		accumulator += f.b.e();

		// advance the scenes in fixed steps of timeStep
		while (accumulator >= timeStep) {
			// A 0.05 s frame runs three updates (0.046875 s) and keeps 0.003125 s; a frame shorter
			// than one step runs none but still renders.
			accumulator -= timeStep;
			sceneManager.update(timeStep );
		}

		sceneManager.render(batch);
	}
	
	@Override
	public void c() {
		sceneManager.pauseCurrentScene();
	}

	@Override
	public void d() {
		
	}
	
	@Override
	public void e() {
		batch.c();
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
