/*
 * Base for projectiles the player aims by dragging and fires by releasing, each backed by one
 * dynamic Box2D body. beginDrag stores the body's position as the anchor and deactivates the body.
 * updateDrag pulls the body back from that anchor along the aim angle, and launch returns it to
 * the anchor and sets its velocity from angle and power. update keeps offsetX/offsetY as the
 * lower-left corner of the body, which createBody centers on the same box. Subclasses supply the
 * fixture shape and radius.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.actor.GeometryUtils;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.projectile.Weapon;
import net.mirorel.game.scene.base.BoundedActor;
import net.mirorel.game.scene.base.Drawable;

public abstract class Projectile extends BoundedActor implements Drawable {
    protected com.badlogic.gdx.graphics.g2d.TextureRegion sprite;
    
    protected Body body;
    protected CollisionGroup bodyData;
    
    protected com.badlogic.gdx.audio.Sound bounceSound;
    protected GameScreen world;
    /**
     * Starts at 0.8 and drops by 0.1 with each bounce played, so bounce sounds get quieter and
     * stop once it is no longer above zero.
     */
    private float volume = 0.8f;
    
    // Launch variables
    protected Vector2 dragVector;
    protected Vector2 dragStart;
    protected boolean launched;
    protected float power;
    protected float angle;
    
    public Player owner;
    public Weapon aimIndicator;
    public boolean facingLeft;
    
    public Projectile (GameScreen world, Vector2 position, float width, float height) {
        offsetX = position.x;
        offsetY = position.y;
        this.width = width;
        this.height = height;
        this.world = world;
        
        bodyData = new CollisionGroup (1);
        dragVector = new Vector2 ();
        dragStart = new Vector2 ();
        bounceSound = Gdx.audio.newSound (Gdx.files.internal ("sounds/bounce.wav"));
    }
    
    protected FixtureDef createFixture (float friction, float restitution, float density) {
        FixtureDef fixtureDef = new FixtureDef ();
        fixtureDef.friction = friction;
        fixtureDef.restitution = restitution;
        fixtureDef.density = density;
        // Category bit 0x4 with mask 0x7 lets these fixtures collide with categories 0x1, 0x2 and
        // 0x4, provided the other fixture's mask also covers 0x4.
        fixtureDef.filter.categoryBits= 0x4;
        fixtureDef.filter.maskBits= 0x7;

        return fixtureDef;    
    }
    
    @Override
    public void update (float delta) {
        if (body != null) {
	        offsetX = body.getPosition().x - width * 0.5f;
	        offsetY = body.getPosition().y - height * 0.5f;
        }
    }
    
    @Override
    public void resize (int width, int height) {}
    
    @Override
    public void render (com.badlogic.gdx.graphics.g2d.Batch spriteBatch) {
    	spriteBatch.draw(sprite, offsetX, offsetY, width, height);
    }
    
    public void setBody (Body body) {
        this.body = body;
    }
        
    public void destroy (GameScreen world) {
        // Flags the owner for reset and leaves the body's removal to the world's
        // markBodyDestroyed.
        owner.needsReset = true;
        world.markBodyDestroyed(getBody ());
    }
    
    public boolean updateDrag (float x, float y) {
        dragVector.set(x, y);
        power = GeometryUtils.distance (dragVector, dragStart);
        
        // Small wiggles under half the width are ignored until launched is set; once it is set,
        // every move updates the aim. launched is recomputed from the clamped power, so pulling
        // back to 0.6 or less cancels it.
        if (power > 0.5f * width || launched) {
            angle = GeometryUtils.angle (dragStart, dragVector);
            if (power > 3.0f) {
                power = 3.0f;
            }
            // Places the body power units from the anchor, opposite the aim direction;
            // launchVelocity later fires along that direction.
            dragVector.set(dragStart.x + power * -MathUtils.cos(angle),
                    dragStart.y + power * -MathUtils.sin(angle));
            body.setTransform(dragVector, body.getAngle());
            aimIndicator.setVisible(true);
            launched = power > 0.6f;
            owner.facingLeft = dragStart.x > x;
        }
        
        return true;
    }

    @Override
    public void dispose () {
        sprite.getTexture().dispose ();
        bounceSound.dispose ();
        aimIndicator.dispose ();
    }
    
    /**
     * @return The max power of the projectile.
     */
    public float getMaxPower () {
        return 24;
    }
    
    /**
     * @return The radius of the projectile.
     */
    public abstract float getRadius ();
    
    /**
     * @return The impact sound of the projectile.
     */
    public com.badlogic.gdx.audio.Sound getImpactSound () {
        return owner.punchSound;
    }
    
    public boolean launch (float x, float y) {
        // The body is reactivated even when the drag never reached launch power; it then stays
        // where the drag left it and false is returned.
        body.setActive(true);
        boolean result = true;

        aimIndicator.setVisible  (false);
        if (launched) {
            body.setTransform(dragStart, body.getAngle());
            final Vector2 velocity = launchVelocity (angle, power);
            body.setAwake(true);
            body.setLinearVelocity(velocity.x, velocity.y);
        } else {
            result = false;
        }
        
        return result;
    }
    
    public Vector2 launchVelocity (float angle, float power) {
        // Speed is maxPower times power: a drag clamped to 3 with the default max of 24 gives 72.
        float vx = MathUtils.cos(angle) * getMaxPower () * power;
        float vy = MathUtils.sin(angle) * getMaxPower () * power;
        
        return new Vector2 (vx, vy);
    }
    
    protected abstract Shape createShape ();
    
    protected Body createBody () {
        BodyDef def = new BodyDef ();
        def.position.set (offsetX + width * 0.5f, offsetY + height * 0.5f);
        def.type = BodyType.DynamicBody;
        
        Body body = world.getWorld ().createBody(def);
        body.setUserData(bodyData);
        
        FixtureDef fixtureDef = createFixture (0.8f, 0.2f, 0.1f);
        fixtureDef.shape = createShape ();
        body.createFixture(fixtureDef);
        // The fixture keeps its own copy of the shape, so the native shape is freed right away.
        fixtureDef.shape.dispose ();
        
        return body;
    }
    
    public boolean beginDrag () {
        dragStart.set(body.getPosition().x, body.getPosition().y);
        body.setAwake(false);
        body.setActive(false);
        launched = false;
        
        return true;
    }
    
    public void playBounceSound () {
        if (!world.muted && volume > 0.0f) {
            bounceSound.play(volume);
            volume -= 0.1f;
        }
    }
    
    public Vector2 getPosition () {
        // Returns the drag anchor vector itself, not the body's live position; changing it moves
        // the anchor used by updateDrag and launch.
        return dragStart;
    }
    
    public Body getBody () {
        return body;
    }
    
    public float getAngle () {
        return angle;
    }
}
