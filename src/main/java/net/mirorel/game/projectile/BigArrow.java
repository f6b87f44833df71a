/*
 * Draws a wider aiming arrow than Arrow, 0.8 of the owner's width. It is scaled the same way, by
 * the power-based height and the distance from the owner's centre to its position, but it appears
 * only past a longer length.
 */
package net.mirorel.game.projectile;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import net.mirorel.game.actor.GeometryUtils;
import net.mirorel.game.projectile2.Projectile;

public class BigArrow extends Weapon {
    public BigArrow(Projectile owner) {
        // Width is set after setOwner because it is read from the owner itself.
        setOwner(owner);
        sprite = new Texture("big_arrow.png");
        visible = false;

        width = 0.8f * owner.width;
    }

    @Override
    protected void updateAim() {
    }

    @Override
    protected void drawSprite(Batch spriteBatcher) {
        float angle = owner.getAngle();

        float dis = GeometryUtils.distance(owner.offsetX + owner.width * 0.5f, owner.offsetY + owner.height * 0.5f, owner.getPosition().x, owner.getPosition().y);


       // Needs a length above 2, so with height 4 the distance must exceed about 0.71 before
       // anything shows.
       if(height * 0.7f * dis > 2) {
           // It starts closer in than Arrow, at 0.5 + half the owner width along the angle. It
           // pivots at its bottom centre, with −(90 − degrees) aligning the upright texture to the
           // aim angle.
           spriteBatcher.draw(sprite,
                   owner.offsetX + 0.5f * (owner.width - width) + (0.5f + 0.5f * owner.width) * MathUtils.cos(angle),
                   owner.offsetY + 0.5f * owner.height + (0.5f + 0.5f * owner.width) * MathUtils.sin(angle),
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
