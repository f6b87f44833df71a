/*
 * Shows a WaveBoardStage inside a camera screen and passes bet values to it. Back pauses the stage
 * and then pushes an ExitDialog.
 */
package net.mirorel.game.screen;

import net.mirorel.game.arena.WaveBoardStage;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.widget.ToggleButton;

public class ListScreen extends CameraScreen {

    public ListScreen(SceneManager game) {
        super(game);
        scene = new WaveBoardStage(game, mapView, 3);
    }

    public void setBets(int[] bets) {
        ((WaveBoardStage) scene).setScores(bets);
    }

    @Override
    public boolean goBack() {
        boolean handled = true;
        // The dialog is pushed only when a scene lies below and no ExitDialog is showing;
        // otherwise the method returns false.
        if (game.sceneCount() > 1 && !(game.currentScene() instanceof ExitDialog)) {
            onPause();
            scene.getGame().pushScene(new ExitDialog(scene.getGame()));
        } else
            handled = false;
        return handled;
    }

    @Override
    public void onPause() {
        // The pause button's action runs only while the stage is unpaused, so a second call does
        // not run it again.
        if (!scene.isPaused()) {
            ToggleButton pauseButton = (ToggleButton) scene.getPauseButton();
            pauseButton.run();
            pauseButton.setSwitched(true);
        }
    }

}
