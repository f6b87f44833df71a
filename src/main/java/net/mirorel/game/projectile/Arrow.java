/*
 * Draws an aiming arrow that grows out from beside the owner along the owner's angle. Its length
 * is the power-based height times 0.7 times the distance from the owner's box centre to the
 * owner's position. It stays hidden until setVisible(true).
 */
package net.mirorel.game.projectile;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import net.mirorel.game.actor.GeometryUtils;
import net.mirorel.game.projectile2.Projectile;

public class Arrow extends Weapon {
    public Arrow(Projectile owner) {
        // setOwner runs first because it also sets height to maxPower / 6, which drawSprite
        // scales.
        setOwner(owner);
        sprite = new Texture("arrow.png");
        visible = false;

        width = 1;
    }

    @Override
    protected void updateAim() {
    }

    @Override
    protected void drawSprite(Batch spriteBatcher) {
        float angle = owner.getAngle();

        float dis = GeometryUtils.distance(owner.offsetX + owner.width * 0.5f, owner.offsetY + owner.height * 0.5f, owner.getPosition().x, owner.getPosition().y);


        // Arrows of one unit or shorter are skipped; for example, height 2 needs a distance above
        // about 0.71.
        if(height * 0.7f * dis > 1) {
            // The origin is the bottom centre, so the arrow pivots there and starts 1 + half the
            // owner width out along the angle. Rotation −(90 − degrees) turns the upright texture
            // to lie along the angle: angle 0 gives −90, pointing right.
            spriteBatcher.draw(sprite,
                    owner.offsetX + 0.5f * (owner.width - width) + (1f + 0.5f * owner.width) * MathUtils.cos(angle),
                    owner.offsetY + 0.5f * owner.height + (1f + 0.5f * owner.width) * MathUtils.sin(angle),
                    0.5f * width,
                    0f,
                    width,
                    height * 0.7f * dis,
                    1f,
                    1f,
                    -(90f - owner.getAngle() * 180f / MathUtils.PI),
                    0,
                    0,
                    sprite.getWidth(),
                    sprite.getHeight(),
                    false,
                    false);
        }
    }
}
