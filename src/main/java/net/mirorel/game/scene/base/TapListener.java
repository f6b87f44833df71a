package net.mirorel.game.scene.base;

/**
 * Zoom and pan-stop callbacks; onPanStop also receives the pointer index and button.
 */
public interface TapListener {
    boolean onZoom(float initialDistance, float distance);
    boolean onPanStop(float screenX, float screenY, int pointer, int button);
}
