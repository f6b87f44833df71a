/*
 * A draggable bunch that the player aims with a crosshair and launches. When its timer fires it
 * spawns four Banana missiles that report back to it as their listener. The bunch counts their
 * destruction in stage and hands control back to its owner after the fourth. If the bunch is
 * destroyed before spawning, it ends its turn at once.
 */
package net.mirorel.game.projectile2;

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
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.entity.TimedSprite;
import net.mirorel.game.kind.Attachable;
import net.mirorel.game.projectile.Crosshair;

import java.util.Random;

public class BananaBunch extends TimedSprite implements Attachable
{

	/**
	 * This must match the loop in onReady, because attach ends the turn only when stage reaches
	 * this count.
	 */
	private final int bananaCount = 4;

	/**
	 * Starts at 1 and rises by one on each banana report. With four bananas the first three
	 * reports raise it to 4, and the fourth report ends the turn.
	 */
	private int stage;

	private GameScreen world;

	/**
	 * Lets destroy tell whether bananas are still in flight to report back.
	 */
	private boolean spawned;

	public BananaBunch(GameScreen world, Vector2 position, float width, float height)
	{
		super(world, position, width, height);
		this.world = world;
		sprite = new Sprite(new Texture("banana.png"));

		bodyData = new CollisionGroup(2);

		stage = 1;

		spawned = false;

		aimIndicator = new Crosshair(this);

	}

	@Override
	protected void onReady()
	{
		
	
		// Horizontal speed is 1.5 * (-12 + 6i), giving -18, -9, 0 and 9, so the spread leans left.
		// Vertical speed is 40 plus 3, 6 or 9, picked at random for each banana.
		Random random = new Random();
		for (int i = 0; i < bananaCount; i++)
		{
			Banana banana = new Banana(world, this, new Texture("banana.png"), new Vector2(offsetX, offsetY + height), width, height);

			banana.getBody().setLinearVelocity(1.5f * (-12 + (6.0f * i)), 40.0f + ((random.nextInt(3) + 1) * 3));
			world.launchedPieces.add(banana);
		}

		// The bunch body's user data changes from group 2 to group 1 once it has released its
		// load.
		body.setUserData(new CollisionGroup(1));
		spawned = true;

		reset();

	}

	

	@Override
	public void attach(GameScreen world)
	{
		// Each destroyed banana calls this. Only the call that finds stage already at bananaCount
		// deactivates the bunch and notifies the owner.
		if (stage == bananaCount)
		{
			active = false;
			owner.notifyController();
		}
		else
			stage++;
	}

	@Override
	public void destroy(GameScreen world)
	{
		owner.needsReset = true;
		world.markBodyDestroyed(getBody());
		// Without spawned bananas no reports would ever arrive, so stage is forced to the last
		// value and attach finishes the turn immediately.
		if (!spawned)
		{
			stage = bananaCount;
			attach(world);
		}
	}

	@Override
	public boolean onTouchDown(float x, float y)
	{
		return super.beginDrag();
	}

	@Override
	public boolean onTouchDragged(float x, float y)
	{
		return super.updateDrag(x, y);
	}

	@Override
	public boolean onTouchUp(float x, float y)
	{
		// The owner's body is woken so it can respond during the shot.
		active = true;
		owner.getBody().setAwake(true);
		return super.launch(x, y);
	}

	@Override
	public float getRadius()
	{
		return 6;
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
		// Box2D positions bodies by their centre, so half the size is added to the lower-left
		// offset.
		def.position.set(offsetX + 0.5f * width, offsetY + 0.5f * height);
		def.type = BodyType.DynamicBody;
		// Create body
		Body body = world.getWorld().createBody(def);
		body.setUserData(bodyData);

		// Create fixture def
		FixtureDef fixture = createFixture(0.4f, 0.6f, 0.1f);

		// Set fixture def values
		fixture.shape = createShape();

		// Create the fixture with fixturedef
		body.createFixture(fixture);
		fixture.shape.dispose();

		return body;
	}
}
