/*
 * Touch callbacks in screen coordinates, each returning a boolean to its caller.
 */
package net.mirorel.game.scene.base;

public interface PointerListener {
    boolean onTouchDown(float screenX, float screenY);
    boolean onTouchUp(float screenX, float screenY);
    boolean onTouchDragged(float screenX, float screenY);
}
