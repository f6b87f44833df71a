package net.mirorel.game.projectile2;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.entity.TimedSprite;
import net.mirorel.game.kind.Attachable;
import net.mirorel.game.projectile.Arrow;

/**
 * Timed projectile that explodes when its five-second delay ends. destroy reports to the listener,
 * which counts finished missiles.
 */
public class Missile extends TimedSprite
{

	public Attachable listener;

	protected GameScreen world;

	public Missile(GameScreen world, Attachable listener, Texture texture, Vector2 position, float width, float height)
	{
		super(world, position, width, height);
		delay = 5;
		this.world = world;
		sprite = new Sprite(texture);
		active = true;
		this.listener = listener;
		aimIndicator = new Arrow(this);
		// The body exists when the constructor returns, so callers can set its velocity or user
		// data right away.
		body = createBody();

	}

	@Override
	protected void onReady()
	{
		world.explode(body, body.getPosition());

		reset();

	}

	@Override
	public void destroy(GameScreen world)
	{

		// The flag is static, so only the first destroyed missile pans the camera to itself. Later missiles skip
		// it while the flag stays true.
		if (!cameraPanned)
		{
			this.world.getCameraController().startDrag(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
			cameraPanned = true;
		}
		world.markBodyDestroyed(getBody());
		// The listener hears about every destroyed missile, including those that did not pan the camera.
		listener.attach(world);
	}
	@Override
	public boolean onTouchDown(float screenX, float screenY)
	{
		// Missiles are not aimed by touch, so all three handlers decline the event.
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
	public float getRadius()
	{
		return 5;
	}

	@Override
	public Sound getImpactSound()
	{
		return world.getSmallBoomSound();
	}

	/**
	 * Shared by all missiles: set to true once a destroyed missile has panned
	 * the camera to its position.
	 */
	public static boolean cameraPanned = false;

	@Override
	protected Shape createShape()
	{
		// Create shape
		Shape shape = new CircleShape();
		// The radius is half the width, so width 2 gives radius 1.
		shape.setRadius(width * 0.5f);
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
		FixtureDef fixture = createFixture(1.0f, 0.1f, 1.0f);

		// Set fixture def values
		fixture.shape = createShape();

		// Create the fixture with fixturedef
		body.createFixture(fixture);
		fixture.shape.dispose();
		return body;
	}
}
