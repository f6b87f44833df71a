/*
 * Callback pair that is told when something starts and when it ends.
 */
package net.mirorel.game.entity;

public interface StateListener {
    void onStart();
    void onEnd();
}
