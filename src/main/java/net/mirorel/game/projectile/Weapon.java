/*
 * Base for aiming visuals tied to an owner. Each update recomputes the aim through the subclass,
 * and render hands drawing to the subclass only while visible is set.
 */
package net.mirorel.game.projectile;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import net.mirorel.game.projectile2.Projectile;
import net.mirorel.game.scene.base.Drawable;

public abstract class Weapon implements Drawable {
    protected float x, y, width, height;

    protected boolean visible;

    protected Projectile owner;

    protected Texture sprite;

    abstract protected void updateAim();

    @Override
    public void update(float delta) {
        updateAim();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void render(Batch spriteBatcher) {
        if (visible) {
            drawSprite(spriteBatcher);
        }
    }

    public void setOwner(Projectile owner) {
        this.owner = owner;
        // Height follows the owner's maximum power, maxPower / 6, so 24 gives 4; the owner must be
        // non-null here.
        this.height = 4f * this.owner.getMaxPower() / 24f;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    protected abstract void drawSprite(Batch spriteBatcher);

    @Override
    public void dispose() {
        // Releases the texture each subclass loads in its constructor.
        sprite.dispose();
    }
}
