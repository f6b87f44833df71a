/*
 * Wraps a GameScreen in a camera screen, either built fresh or rebuilt from another LevelScreen's
 * settings. The back key pauses the game and then pushes an ExitDialog.
 */
package net.mirorel.game.screen;

import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.widget.ToggleButton;

public class LevelScreen extends CameraScreen {

    /**
     * TerrainScreen passes its terrain index as levelNumber.
     */
    public LevelScreen(SceneManager game, int levelNumber) {
        super(game);
        // The 2 sits in the argument slot that the copy constructor fills from groupCount.
        scene = new GameScreen(game, mapView, levelNumber, 2);
    }

    public LevelScreen(LevelScreen stage) {
        super(stage.game);
        // Copies levelNumber, groupCount, getLevel() and muted from the other stage into a new
        // GameScreen.
        scene = new GameScreen(game, mapView, stage.scene.levelNumber,
                stage.scene.groupCount, stage.scene.getLevel(),
                stage.scene.muted);
    }

    @Override
    public boolean goBack() {
        boolean handled = true;
        // Back is handled only when another scene lies below and no ExitDialog is already on top;
        // otherwise returning false leaves the key to the caller.
        if (game.sceneCount() > 1 && !(game.currentScene() instanceof ExitDialog)) {
            onPause();
            scene.getGame().pushScene(new ExitDialog(scene.getGame()));
        } else
            handled = false;
        return handled;
    }

    @Override
    public void onPause() {
        // The isPaused check stops repeated calls, such as goBack followed by a system pause, from
        // running the pause toggle a second time.
        if (!scene.isPaused()) {
            ToggleButton pauseButton = (ToggleButton) scene.getPauseButton();
            pauseButton.run();
            pauseButton.setSwitched(true);
        }
    }
}
