/*
 * An actor with a position, a size and an offset that can test whether a point lies inside its
 * box.
 */
package net.mirorel.game.scene.base;

import com.badlogic.gdx.math.Vector2;

public abstract class BoundedActor implements PointerListener {

    public Vector2 position;
    public float width;
    public float height;
    public float offsetX;
    public float offsetY;

    public BoundedActor() {
        position = new Vector2(0, 0);
    }

    /**
     * All four edges are inclusive, so a point exactly on the border counts as inside, and the box
     * starts at position plus offset.
     */
    public boolean contains(float screenX, float screenY) {
        return screenX >= position.x + offsetX &&
                screenX <= position.x + offsetX + width &&
                screenY >= position.y + offsetY &&
                screenY <= position.y + offsetY + height;
    }
}
