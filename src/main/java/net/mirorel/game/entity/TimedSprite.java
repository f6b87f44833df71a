/*
 * Base for a sprite that follows its physics body each frame and, once active, runs a hook after a
 * delay. update copies the body's centre and angle into the draw offsets and rotation, then
 * advances the timer. The timer counts only while active is set, and reset clears it again.
 */
package net.mirorel.game.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.projectile2.Projectile;

public abstract class TimedSprite extends Projectile {
    protected boolean active;
    protected int delay = 3;
    protected int period = 60;
    protected float elapsed = 0;
    protected float rotation = 0;

    public TimedSprite(GameScreen world, Vector2 position, float x, float y) {
        super(world, position, x, y);
    }


    /**
     * Runs on every active frame once elapsed exceeds delay, not once, until the sprite is reset
     * or made inactive.
     */
    protected abstract void onReady();

    @Override
    public void update(float delta) {
        // Without a body the sprite neither moves nor advances its timer.
        if (body != null) {
            offsetX = body.getPosition().x - width * 0.5f;
            offsetY = body.getPosition().y - height * 0.5f;

            rotation = body.getAngle() * MathUtils.radiansToDegrees;

            advance(delta);
        }
    }


    @Override
    public void render(Batch spriteBatch) {
        spriteBatch.draw(sprite, offsetX, offsetY, width * 0.5f, height * 0.5f, width, height, 1f, 1f, rotation);
    }


    protected void onStep() {
    }

    protected void advance(float delta) {
        if (active) {
            onStep();
            // elapsed is checked before it grows, so with delay 3 and delta 1 starting from 0,
            // onReady first runs on the fifth active frame.
            if (elapsed > delay) {
                onReady();
            }
            elapsed += delta;
        }
    }

    public void reset() {
        active = false;
        // Restarting at 1 rather than 0 shortens the wait: with delta 1, onReady then comes on the
        // fourth active frame.
        elapsed = 1;
    }
}
