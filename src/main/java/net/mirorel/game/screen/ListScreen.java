package net.mirorel.game.screen;

import net.mirorel.game.arena.WaveBoardStage;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.widget.ToggleButton;

public class ListScreen extends CameraScreen {

    public ListScreen(SceneManager game) {
        super(game);
        scene = new WaveBoardStage(game, mapView, 3);
    }

    /**
     * The scene must be the WaveBoardStage created in the constructor.
     */
    public void setNumbers(int[] score) {
        ((WaveBoardStage) scene).setScores(score);
    }

    @Override
    public boolean goBack() {
        boolean handled = true;
        // Skipped while an ExitDialog is on top, and pauses before pushing the dialog.
        if (game.sceneCount() > 1 && !(game.currentScene() instanceof ExitDialog)) {
            onEnter();
            scene.getGame().pushScene(new ExitDialog(scene.getGame()));
        } else
            handled = false;
        return handled;
    }

    @Override
    public void onEnter() {
        // Toggles pause only when not paused, so repeated calls stay paused.
        if (!scene.isPaused()) {
            ToggleButton b_ = (ToggleButton) scene.getPauseButton();
            b_.run();
            b_.setSwitched(true);
        }
    }

}
