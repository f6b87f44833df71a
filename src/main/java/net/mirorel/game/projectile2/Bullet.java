/*
 * A gravity-free bullet that is aimed by dragging and shot from its owner's position, giving two
 * shots per turn. Releasing the touch calls launch. For an armed drag it sets a straight-line
 * velocity; for a drag too short to arm it, it discards the body and spawns a fresh bullet.
 * destroy marks the body for removal and asks the owner to restore its body. While shotCount is
 * below 2 it spawns the next bullet with the count raised; otherwise it hands control back through
 * notifyController.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.entity.TimedSprite;
import net.mirorel.game.projectile.Crosshair;

public class Bullet extends TimedSprite {
	
	private GameScreen world;
	private Sound reloadSound;
	/**
	 * Starts at 1; the first destroy fires a bullet carrying 2, and that bullet's destroy ends the
	 * sequence instead of firing again.
	 */
	private short shotCount;
	
	/**
	 * Creates a new {@link Bullet}.
	 * 
	 * @param world
	 * @param position
	 * @param width
	 * @param height
	 */
	public Bullet(GameScreen world,			
			Vector2 position, float width, float height) {			
		super(world, position, width, height);
		this.world = world;
		sprite = new TextureRegion(new Texture("bullet.png"));
		reloadSound = Gdx.audio.newSound(Gdx.files.internal("sounds/reload.wav"));
		delay = 1;
		shotCount = 1;		
		aimIndicator = new Crosshair(this);		
	}
	
	private void fire(short shotsRemaining) {
		Bullet bullet = new Bullet(world, owner.getBody().getPosition(), width, height);
		bullet.setShotCount(shotsRemaining);
		if (!world.muted) {
			// The sound played belongs to the new bullet, so each shot's sound is released by that
			// bullet's own dispose.
			bullet.reloadSound.play(1f);
		}
		world.attachPiece(owner, bullet);		
	}
	
	@Override
	protected void onReady() {
		destroy(world);
		reset();
	}

	@Override
	public void update(float delta) {
		if (body != null) {			
			offsetX = body.getPosition().x - width * 0.5f;
			offsetY = body.getPosition().y - height * 0.5f;
			advance(delta);
		}
	}
	
	/**
	 * Draws the bullet rotated towards its flight direction.
	 * 	 
	 * @param batch
	 */
	@Override
	public void render(Batch batch) {		
		float angle = getAngle();
		float radians = facingLeft ? 0f : MathUtils.PI;
		// A nonzero aim angle wins; otherwise the angle is PI when facing right and 0 when facing
		// left.
		radians = (angle != 0) ? angle : radians;
		
		// The texture is pushed width/2 - 2 units along the flight direction and rotated by -(90 -
		// degrees), with its origin at the bottom center; for radians PI the rotation is 90
		// degrees.
		batch.draw(sprite.getTexture(), 
				offsetX + ((width * 0.5f) + -2.0f) * 
				(float) Math.cos(radians), 
				offsetY + height * 0.5f + 
				((width * 0.5f) + -2.0f) * 
				(float) Math.sin(radians), 
				width * 0.5f, 0,
				width, 3f * (height * 0.7f),									
				1, 1,
				-(90f - radians * 180f / MathUtils.PI), 
				0, 0,
				sprite.getTexture().getWidth(), sprite.getTexture().getHeight(),
				false, false);				
				
	}
	
	public void setShotCount(short shotCount) {
		this.shotCount = shotCount;
	}
		
	@Override
	public void destroy(GameScreen world) {
		active = false;
		owner.needsReset = true;
		
		world.markBodyDestroyed(body);
		
		if (shotCount < 2) {
			world.endShot();
			this.world.getAimer().reset();			
			
			world.getCameraController().startDrag(owner.getBody().getPosition());
			// The pre-increment passes 2 when the count is 1, and it also stores 2 in this bullet.
			fire(++shotCount);
		} else {
			world.dragging = true;			
			owner.notifyController();
		}
	}
	
	@Override
	public boolean onTouchDown(float x, float y) {
		return super.beginDrag();
	}

	@Override
	public void dispose() {
		super.dispose();
		reloadSound.dispose();
	}

	@Override
	public boolean onTouchDragged(float x, float y) {
		return super.updateDrag(x, y);
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		return launch(x, y);
	}

	@Override
	public float getRadius() {
		return 5.0f;
	}
	
	@Override
	public boolean launch(float x, float y) {
		
		body.setActive(true);
		boolean hit = false;
		aimIndicator.setVisible(false);
		
		if (launched) {
			
			body.setTransform(dragStart, body.getAngle());
			
			float multiplier = 3f;
			// The magnitudes come from the angle and the signs from the side of dragStart where
			// the drag ended. A drag ending right of dragStart gives a negative x, so the bullet
			// flies away from the drag.
			float xVelocity = Math.abs(-MathUtils.cos(angle) * getMaxPower() * multiplier);
			float yVelocity = Math.abs(-MathUtils.sin(angle) * getMaxPower() * multiplier);
			
			if ((dragStart.x - dragVector.x) < 0) {
				xVelocity = -xVelocity;
			}
			
			if ((dragStart.y - dragVector.y) < 0) {
				yVelocity = -yVelocity;
			}		
							
			body.setAwake(true);
			// The velocity is scaled by 3 and then by 100, so a getMaxPower of p at angle 0 gives
			// 300p. A zero gravity scale keeps the path straight.
			body.setLinearVelocity(xVelocity * 100f, yVelocity * 100f);
			body.setGravityScale(0f);
			
			active = true;
			hit = true;			
		} else {
			world.markBodyDestroyed(body);
			owner.getBody().setAwake(true);
			fire(shotCount);
		}
		
		return hit;
	}

	@Override
	protected Shape createShape() {
		Shape shape = new CircleShape();
		shape.setRadius(0.5f * width);
		
		return shape;
	}

}
