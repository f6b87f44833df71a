/*
 * A grappling shot that is pulled back and fired from its owner, drawn as a rope while in flight.
 * updateDrag commits only once the pull passes 2.4 units, caps it at 3 and moves the body to the
 * pulled-back point. launch sets the velocity and stores ten times it as a floor that update
 * reapplies. destroy asks the owner to restore its body, ends the shot and points the camera at
 * the owner. It then attaches a fresh WebShot, or, when the rope has no time left and the shot was
 * not anchored, the owner itself with input locked. onReady sets anchored first, so a timed-out
 * shot always gets a replacement.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.actor.GeometryUtils;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.entity.TimedSprite;
import net.mirorel.game.projectile.Crosshair;

public class WebShot extends TimedSprite {
	
	private GameScreen world;
	private Texture ropeTexture;
	private Vector2 flightVelocity;
	/**
	 * Set only by onReady, and never cleared on this instance.
	 */
	private boolean anchored;
				
	public WebShot(GameScreen world,			
			Vector2 position, float width, float height) {
			super(world, position, width, height);			
			delay = 1;
			period = 30;
			this.world = world;
			sprite = new TextureRegion(new Texture("web.png"));
			ropeTexture = new Texture("rope.png");
			bodyData = new CollisionGroup(3);
			aimIndicator = new Crosshair(this);			
	}
	
	@Override
	protected void onReady() {
		anchored = true;
		destroy(world);		
		reset();
	}

	@Override
	public void update(float delta) {
		if (body != null) {
			
			// The components are tested one at a time, but the whole stored vector is reapplied. A
			// launch velocity of (2, 3) stores (20, 30), and the first update lifts the body to
			// (20, 30).
			if (flightVelocity != null && 
					(body.getLinearVelocity().x < flightVelocity.x || body.getLinearVelocity().y < flightVelocity.y)) {
				body.setLinearVelocity(flightVelocity);
			}
			
			offsetX = body.getPosition().x - width * 0.5f;
			offsetY = body.getPosition().y - height * 0.5f;
			advance(delta);
		}
	}
	
	/**
	 * Draws the rope from the owner while active, otherwise the web sprite.
	 * 	 
	 * @param batch
	 */
	@Override
	public void render(Batch batch) {
		if (this.active) {			
			// The rope starts at the owner's center, with origin 0,0 and width 0.5. Its length is
			// the distance between the two offsets corrected for the height difference. The atan2
			// angle in degrees minus 90, negated, turns the rope toward the shot.
			batch.draw(ropeTexture, 
					owner.offsetX + (0.5f * owner.width), 
					owner.offsetY + (0.5f * owner.height),
					0, 0,
					0.5f, (float) Math.sqrt(Math.pow(owner.offsetX - offsetX, 2) +
							Math.pow((owner.offsetY + (0.5f * (owner.height - height))) - offsetY, 2)), 
					1f, 1f,
					-(90f - (float) Math.atan2(offsetY - owner.offsetY -
							(0.5f * (owner.height - height)), offsetX - owner.offsetX) * 180f / MathUtils.PI), 
					0, 0,
					ropeTexture.getWidth(), ropeTexture.getHeight(),
					false, false);
		} else {
			// Ten times the size, spanning five widths and five heights on either side of offset.
			batch.draw(sprite, offsetX - width * 5f, offsetY - height * 5f, width * 10f, height * 10f);
		}
	}
	
	@Override
	public void destroy(GameScreen world) {				
		// Defaults to the owner, which takes input back when no new shot is made.
		Projectile replacement = owner;
		
		flightVelocity = null;
		active = false;
		// Player.update turns this into setDynamic(true) on its next tick.
		owner.needsReset = true;
		
		world.endShot();		
		world.markBodyDestroyed(getBody());
		world.getCameraController().follow(owner);
		
		if (!world.getRope().hasTimeLeft() && !anchored) {
			world.inputLocked = true;			
		} else {
			replacement = new WebShot(this.world, owner.getBody().getPosition(), width, height);
		}
		
		world.attachPiece(owner, replacement);
	}

	@Override
	public boolean updateDrag(float x, float y) {
		dragVector.set(x, y);
		power = GeometryUtils.distance(dragVector, dragStart);
		
		// Short pulls change nothing until power passes 2.4; once launched, every drag updates. A
		// 4-unit pull is capped to 3.
		if (power > 2.4f || this.launched) {
			angle = GeometryUtils.angle(dragStart, dragVector);
			
			if (power > 3f) {
				power = 3f;
			}

			// Puts the drag point opposite the aim angle, power units from dragStart.
			dragVector.set(dragStart.x + (power * -MathUtils.cos(angle)), 
					dragStart.y + (power * -MathUtils.sin(angle)));
			
			// The body follows the pulled-back point, so the shot is seen drawn back.
			body.setTransform(dragVector, body.getAngle());
			aimIndicator.setVisible(true);
			launched = true;
		}
			
		return true;
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		return beginDrag();
	}

	@Override
	public boolean onTouchDragged(float x, float y) {
		return updateDrag(x, y);
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		return launch(x, y);
	}

	@Override
	public float getRadius() {
		return 6.0f;
	}

	@Override
	public void dispose() {
		super.dispose();
		ropeTexture.dispose();
	}
	
	@Override
	public boolean launch(float x, float y) {
		
		body.setActive(true);
		boolean hit = false;
		aimIndicator.setVisible(false);
		
		if (launched) {		
			
			body.setTransform(dragStart, body.getAngle());
			
			float multiplier = 3f;
			// The magnitudes come from the angle; the signs come from which side of dragStart the
			// drag ended on.
			float xVelocity = Math.abs(-MathUtils.cos(angle) * getMaxPower() * multiplier);
			float yVelocity = Math.abs(-MathUtils.sin(angle) * getMaxPower() * multiplier);
			
			if ((dragStart.x - dragVector.x) < 0) {
				xVelocity = -xVelocity;
			}
			
			if ((dragStart.y - dragVector.y) < 0) {
				yVelocity = -yVelocity;
			}		
			
			body.setAwake(true);
			// Unlike Bullet, there is no scale by 100 and no gravity change: a getMaxPower of p at
			// angle 0 gives a speed of 3p.
			body.setLinearVelocity(xVelocity, yVelocity);			
			active = true;
			flightVelocity = new Vector2(xVelocity * 10f, yVelocity * 10f);
			hit = true;
		} else {
			// A release before the pull arms the shot discards this body and attaches a fresh
			// WebShot at the owner's position.
			owner.getBody().setAwake(true);
			world.markBodyDestroyed(body);
			world.attachPiece(owner, 
					new WebShot(world, owner.getBody().getPosition(), width, height));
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
