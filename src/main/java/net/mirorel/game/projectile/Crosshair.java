/*
 * A fixed 1×1 marker placed beyond the owner's position, on the line from the owner's centre
 * through that position.
 */
package net.mirorel.game.projectile;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import net.mirorel.game.projectile2.Projectile;

public class Crosshair extends Weapon {
    public Crosshair(Projectile owner) {
        // Assigned directly, like the setOwner override below, so the 1×1 size is not replaced by
        // the power-based height.
        this.owner = owner;
        sprite = new Texture("crossair.png");
        visible = false;

        width = 1;
        height = 1;
    }

    @Override
    protected void updateAim() {
        // centre on the point past the aim position that lies twice as far from the owner's centre
        x = (1f - -2f) * owner.getPosition().x + 0.5f * width + (owner.offsetX + 0.5f * owner.width + 0.5f * width) * -2f;
        // Worked in x: owner centre 0, position 1, width 1 gives x = 3 + 0.5 − 1 = 2.5. The sprite
        // is then centred at 3, three times the position's offset from the centre.
        y = -2f * (owner.offsetY + 0.5f * owner.height + 0.5f * height) + ((1f - -2f) * owner.getPosition().y + 0.5f * height);
    }

    @Override
    public void setOwner(Projectile projectile) {
        this.owner = projectile;
    }

    @Override
    protected void drawSprite(Batch spriteBatcher) {
        spriteBatcher.draw(sprite, x, y, width, height);
    }
}
