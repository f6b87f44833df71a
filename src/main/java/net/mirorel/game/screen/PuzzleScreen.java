/*
 * Hosts a SinglePlayerArena built from unit ids and LevelData, or rebuilt from another
 * PuzzleScreen's ids, level data and muted flag. When another scene lies below, back pauses the
 * arena and pushes an ExitDialog.
 */
package net.mirorel.game.screen;

import net.mirorel.game.actor.LevelData;
import net.mirorel.game.arena.SinglePlayerArena;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.widget.ToggleButton;

public class PuzzleScreen extends CameraScreen {

    public PuzzleScreen(SceneManager game, int[] ids, LevelData levelData) {
        super(game);
        // false sits in the argument slot that the copy constructor fills with the old scene's
        // muted value.
        scene = new SinglePlayerArena(game, mapView, ids, levelData, false);
    }

    public PuzzleScreen(PuzzleScreen stage) {
        super(stage.game);
        // Both casts hold because each constructor assigns a SinglePlayerArena to scene.
        scene = new SinglePlayerArena(game, mapView,
                ((SinglePlayerArena) stage.scene).getUnitIds(),
                ((SinglePlayerArena) stage.scene).levelData,
                stage.scene.muted);
    }

    @Override
    public boolean goBack() {
        boolean handled = true;
        // No dialog is stacked on an ExitDialog that is already on top, and a lone scene returns
        // false.
        if (game.sceneCount() > 1 && !(game.currentScene() instanceof ExitDialog)) {
            onPause();
            scene.getGame().pushScene(new ExitDialog(scene.getGame()));
        } else
            handled = false;
        return handled;
    }

    @Override
    public void onPause() {
        // The pause toggle runs only while the arena is unpaused, so repeated pause calls do not
        // run it twice.
        if (!scene.isPaused()) {
            ToggleButton pauseButton = (ToggleButton) scene.getPauseButton();
            pauseButton.run();
            pauseButton.setSwitched(true);
        }
    }
}
