/*
 * A launcher that the player aims with a crosshair and fires as a fast box body. After a two-unit
 * delay it drops five Missiles around its x position, each listing the salvo as its listener.
 * Every missile destruction calls attach, which counts up stage. The fifth call destroys the
 * salvo, restores any zoom saved by zoomOut, and hands control back to the owner. Between reports
 * it flags the owner for reset and goes inactive.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.entity.TimedSprite;
import net.mirorel.game.kind.Attachable;
import net.mirorel.game.projectile.Crosshair;

public class MissileSalvo extends TimedSprite implements Attachable
{

	/**
	 * This must equal the five Missile constructions in onReady, or the salvo would never reach
	 * destroy.
	 */
	private final int missileCount = 5;

	/**
	 * Starts at 1, so the first four reports increment it and the fifth finds it equal to
	 * missileCount.
	 */
	private int stage;

	public MissileSalvo(GameScreen world, float launchY, Vector2 position, float width, float height)
	{
		super(world, position, width, height);

		Texture texture = new Texture("point.png");

		// For example, a 16 by 64 texture with height 4 gives width 1.
		this.width = height * texture.getWidth() / texture.getHeight();

		delay = 2;

		sprite = new Sprite(texture);

		// This is the base drop height used to place the missiles in onReady.
		this.launchY = launchY;

		bodyData = new CollisionGroup(2);

		stage = 1;

		aimIndicator = new Crosshair(this);

	}

	/**
	 * With getRadius() 7, the x offsets are -3.5, 0, +3.5, -2.8 and +2.8. The heights are launchY
	 * times 1.1, 1.0, 1.2, 1.6 and 1.5, so launchY 20 gives 22, 20, 24, 32 and 30.
	 */
	@Override
	protected void onReady()
	{
		// Fire missiles.

		world.launchedPieces.add(new Missile(world,
		      this,
		      new Texture("missile.png"),
		      new Vector2(offsetX - (0.5f * getRadius()), launchY * 1.1f),
		      2.0f,
		      2.0f));

		world.launchedPieces.add(new Missile(world, this, new Texture("missile.png"), new Vector2(offsetX, launchY), 2.0f, 2.0f));

		world.launchedPieces.add(new Missile(world,
		      this,
		      new Texture("missile.png"),
		      new Vector2(offsetX + (0.5f * getRadius()), launchY * 1.2f),
		      2.0f,
		      2.0f));

		world.launchedPieces.add(new Missile(world,
		      this,
		      new Texture("missile.png"),
		      new Vector2(offsetX - (0.4f * getRadius()), launchY * 1.6f),
		      2.0f,
		      2.0f));

		world.launchedPieces.add(new Missile(world,
		      this,
		      new Texture("missile.png"),
		      new Vector2(offsetX + (0.4f * getRadius()), launchY * 1.5f),
		      2.0f,
		      2.0f));

		// The timer is reset after spawning so this burst is not repeated on the next ready check.
		reset();
	}

	@Override
	public void update(float delta)
	{
		// Only the offsets are synced from the body centre before advancing the timer. Without a
		// body the salvo stays frozen.
		if (body != null)
		{
			offsetX = body.getPosition().x - (0.5f * width);
			offsetY = body.getPosition().y - (0.5f * height);

			advance(delta);

		}
	}

	@Override
	public void attach(GameScreen world)
	{
		if (stage == missileCount)
			destroy(world);
		else
		{
			// An intermediate report asks the owner to reset and deactivates the salvo without
			// ending the turn.
			owner.needsReset = true;
			active = false;
			stage++;
		}
	}

	@Override
	public void destroy(GameScreen world)
	{

		// This restores the zoom saved by zoomOut(), but only if zoomOut() ran and the camera
		// zoom is still at least 1.5.
		if (zoomedOut && this.world.getCameraController().getCamera().zoom >= 1.5f)
			this.world.getCameraController().zoomTo(savedZoom);

		// Deactivation and body removal come before notifying the owner, so the owner sees a
		// finished salvo.
		active = false;
		world.markBodyDestroyed(getBody());
		owner.notifyController();

	}

	@Override
	public boolean onTouchDown(float screenX, float screenY)
	{
		return super.beginDrag();
	}

	@Override
	public boolean onTouchDragged(float screenX, float screenY)
	{
		return super.updateDrag(screenX, screenY);
	}

	@Override
	public float getMaxPower()
	{
		// Overrides the base maximum drag power for this launcher.
		return 14.400001f;
	}

	@Override
	public boolean onTouchUp(float screenX, float screenY)
	{
		active = true;
		owner.getBody().setAwake(true);
		return super.launch(screenX, screenY);
	}

	/**
	 * Set by zoomOut and read by destroy, so zoom is restored only when it was actually saved.
	 */
	boolean zoomedOut;
	private float savedZoom;

	private float launchY;

	public void zoomOut()
	{

		// Runs at most once per salvo. It remembers the earlier camera zoom and raises it to at least
		// 1.5.
		if (!zoomedOut)
		{
			savedZoom = world.getCameraController().getCamera().zoom;
			if (savedZoom < 1.5f)
				world.getCameraController().zoomTo(1.5f);
			zoomedOut = true;
		}
	}

	@Override
	public float getRadius()
	{
		return 7;

	}

	@Override
	protected Shape createShape()
	{
		PolygonShape poly = new PolygonShape();
		// The half-width is fixed at 0.5, so the box is always 1 wide. Its height follows the
		// sprite height.
		poly.setAsBox(.5f, 0.5f * height);
		return poly;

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
		FixtureDef fixture = createFixture(1.0f, 0.0f, 1.0f);

		// Set fixture def values
		fixture.shape = createShape();
		// Create the fixture with fixturedef
		body.createFixture(fixture);
		fixture.shape.dispose();
		// Box2D bullet mode turns on continuous collision, so a fast-moving body does not pass
		// through thin bodies between steps.
		body.setBullet(true);

		return body;
	}

}
