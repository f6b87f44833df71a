/*
 * Callbacks through which the rewarded-ad service's load, playback, reward and close events reach
 * the game.
 */
package net.mirorel.game.entity;

/**
 * What the rewarded-ad service reports to the game; AndroidLauncher forwards its listener's calls here.
 */
public interface AdEvents {
    void onLoaded();
    void onFailedToLoad();
    void onRewarded();
    void onOpened();
    void onClosed();
    void onStarted();
    void onLeftApplication();
}
