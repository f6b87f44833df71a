package net.mirorel.game.scene.base;

/**
 * Tap callbacks; onTapAt also receives the pointer index and button.
 */
public interface TapListener {
    boolean onTap(float screenX, float screenY);
    boolean onTapAt(float screenX, float screenY, int pointer, int button);
}
