/*
 * Per-frame contract: update with elapsed time, resize on screen change, render, and finally
 * dispose.
 */
package net.mirorel.game.scene.base;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Drawable {
    public void update(float delta);
    public void resize(int width, int height);
    public void render(Batch batch);
    public void dispose();
}
