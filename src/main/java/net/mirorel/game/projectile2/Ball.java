/*
 * A launchable circular physics projectile that explodes on a timer. Touch input runs through the
 * inherited drag and launch steps, and releasing the touch arms the timer by setting active. Each
 * advance tick checks two deadlines: the delay of 7, and two seconds of flight counted from the
 * first bounce. Either one sets flying, explodes at the body position, destroys and resets.
 * destroy doubles as a bounce counter: unless flying is set or the body is at or below y 0, a call
 * only increments bounceCount.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.entity.TimedSprite;
import net.mirorel.game.projectile.Crosshair;

public class Ball extends TimedSprite {
	
	/**
	 * Set just before destroy so that destroy's guard passes, and cleared again once the body is
	 * removed.
	 */
	private boolean flying;
	private int bounceCount;
	/**
	 * Grows only while bounceCount is positive; passing 2 triggers the same explosion as onReady.
	 */
	private float flightTime;
	
	/**
	 * Creates a new {@link Ball}.
	 * 
	 * @param world
	 * @param position
	 * @param width
	 * @param height
	 */
	public Ball(GameScreen world,			
			Vector2 position, float width, float height) {			
		super(world, position, width, height);
		
		delay = 7;
		bounceCount = 0;
		sprite = new TextureRegion(new Texture("ball.png"));
		bodyData = new CollisionGroup(1);		
		aimIndicator = new Crosshair(this);		
	}
	
	@Override
	protected void onReady() {
		flying = true;
		world.explode(body, body.getPosition());
		destroy(world);
		reset();
	}
	
	@Override
	protected void advance(float delta) {
		if (active) {
			onStep();
			
			// Both deadlines are checked before elapsed grows, so with delay 7 a tick that brings
			// elapsed to 7.01 explodes on the following tick.
			if (elapsed > delay) {
				onReady();
			} else if (flightTime > 2) {
				flying = true;
				world.explode(body, body.getPosition());
				destroy(world);
				reset();
			}
						
			if (bounceCount > 0) {
				flightTime += delta;
			}
					
			elapsed += delta;
		}
	}

	@Override
	public void destroy(GameScreen world) {
		// Without flying set, a call removes nothing unless the ball has fallen to y 0 or below;
		// either way bounceCount grows.
		if (flying || (body.getPosition().y <= 0)) {
			super.destroy(world);		
			active = false;
			flying = false;
			owner.notifyController();
		}
		bounceCount++;
	}
	
	@Override
	public boolean onTouchDown(float x, float y) {
		return super.beginDrag();
	}

	@Override
	public boolean onTouchDragged(float x, float y) {
		return super.updateDrag(x, y);
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		active = true;
		return super.launch(x, y);
	}

	@Override
	public float getRadius() {
		// A fixed value, independent of the circle radius that createShape builds from width.
		return 6.0f;
	}

	@Override
	protected Shape createShape() {
		Shape shape = new CircleShape();
		shape.setRadius(0.5f * width);
		return shape;
	}

	@Override
	protected Body createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(offsetX + width * 0.5f, offsetY + height * 0.5f);
		bodyDef.type = BodyDef.BodyType.DynamicBody;				
		Body body = world.getWorld().createBody(bodyDef);				
		body.setUserData(bodyData);
		FixtureDef def = createFixture(0.25f, 0.9f, 1);
		def.shape = createShape();
		body.createFixture(def);
		// Box2D copies the shape into the fixture, so the shape can be disposed here.
		def.shape.dispose();
		return body;
	}
}
