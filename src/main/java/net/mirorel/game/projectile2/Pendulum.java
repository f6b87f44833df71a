/*
 * An invisible circular projectile driven by explicit release, updateDrag and launch calls rather
 * than touch handlers, which all return false. release records an anchor and puts the body to
 * sleep. updateDrag moves the body away from the anchor by up to 3 units. launch moves it back to
 * the anchor and gives it a velocity from the last angle and power. Its fixture uses custom filter
 * bits and a positive group index.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.actor.GeometryUtils;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.projectile.Arrow;

public class Pendulum extends Projectile
{

	public Pendulum(GameScreen world, Vector2 position, float width, float height, float ropeLength)
	{
		super(world, position, width, height);

		this.width = width;
		this.height = height;
		// createBody, called at the end of the constructor, reads this when setting the body's
		// user data.
		this.bodyData = new CollisionGroup(5);
		this.ropeLength = ropeLength;
		
		aimIndicator = new Arrow(this);
		// The body is built only after ropeLength and bodyData are assigned.
		body = createBody();
	}
	
	@Override
	public void render(Batch batch)
	{
		// Nothing to draw.
	}
	@Override
	protected FixtureDef createFixture(float density, float friction, float restitution)
	{
		FixtureDef fixture = new FixtureDef();
		fixture.density = density;
		fixture.friction = friction;
		fixture.restitution = restitution;
		// In Box2D, two fixtures collide only if each one's category bits share a set bit with the
		// other's mask, so this fixture meets only categories overlapping 7.
		fixture.filter.categoryBits = 7;
		fixture.filter.maskBits = 7;
		return fixture;
	}
	
	public boolean release(float screenX, float screenY)
	{
		// The anchor is both the centre for the drag distance and the spot launch returns the body
		// to.
		dragStart.set(screenX, screenY);
		body.setAwake(false);
		// Clearing launched means the next drag must pass the half-width threshold before the body
		// moves.
		launched = false;
		return true;
		
	}

	private float ropeLength;
	
	@Override
	public boolean updateDrag(float screenX, float screenY)
	{
		dragVector.set(screenX, screenY);
		// Power is the straight-line distance from the anchor, clamped below when the body moves.
		power = GeometryUtils.distance(dragVector, dragStart);

		// Once launched is set, every later drag moves the body, even back inside the threshold.
		if ((power > (0.5f * width)) || (launched))
		{// Only set the angle if the distance is more than power radius.
			angle = GeometryUtils.angle(dragStart, dragVector);
			
			// For example, a drag 5 units from the anchor is cut to 3, so the body never sits more
			// than 3 units away.
			if (power > 3.0f)
				power = 3.0f;
			// The body is offset from the anchor by power along the negated (cos, sin) of the drag
			// angle.
			dragVector.set(dragStart.x + (power * -MathUtils.cos(angle)), dragStart.y + (power * -MathUtils.sin(angle)));
			
			body.setTransform(dragVector, body.getAngle());
			launched = true;
		}
		return true;
	}

	@Override
	public boolean onTouchDown(float screenX, float screenY)
	{

		return false;
	}

	@Override
	public boolean onTouchDragged(float screenX, float screenY)
	{
		return false;
	}

	@Override
	public boolean onTouchUp(float screenX, float screenY)
	{

		return false;
	}

	@Override
	public float getMaxPower()
	{
		return ropeLength;
	}

	@Override
	public float getRadius()
	{
		return 6;
	}
	
	@Override
	public boolean launch(float screenX, float screenY)
	{
		// The method returns whether a drag has positioned the body.
		boolean result = true;

		// Without a qualifying drag, launch leaves the body where it is and reports false.
		if (this.launched)
		{
			// The body is put back at the anchor before the velocity is applied, so the shot
			// starts from there.
			body.setTransform(dragStart, body.getAngle());

			Vector2 velocity = this.launchVelocity(angle, power);
			body.setAwake(true);
			body.setLinearVelocity(velocity.x, velocity.y);

		}
		else
			result = false;

		return result;
	}

	@Override
	protected Shape createShape()
	{
		// Create shape
				Shape shape = new CircleShape();
				shape.setRadius(0.5f * width);
		return shape;
	}

	@Override
	protected Body createBody()
	{
		// Create body def
		BodyDef def = new BodyDef();
		def.position.set(offsetX + 0.5f * width, offsetY + 0.5f * height);
		def.type = BodyType.DynamicBody;
		// Create body
		Body body = world.getWorld().createBody(def);
		body.setUserData(bodyData);

		// Create fixture def
		FixtureDef fixture = createFixture(0.8f, 0.2f, 0.1f);

		// Set fixture def values
		fixture.shape = createShape();
		// In Box2D, fixtures sharing a positive group index always collide with each other,
		// overriding the category and mask check.
		fixture.filter.groupIndex = 4;
		// Create the fixture with fixturedef
		body.createFixture(fixture);
		fixture.shape.dispose();
		return body;
	}

}
