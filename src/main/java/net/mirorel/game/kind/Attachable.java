/*
 * Contract for objects that hook themselves into a game screen.
 */
package net.mirorel.game.kind;

import net.mirorel.game.arena.GameScreen;

public interface Attachable {
    void attach(GameScreen world);
}
