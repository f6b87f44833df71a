/*
 * A timed grenade that shows a countdown badge above itself while it is active. After launch it
 * counts down a four-unit delay, switches collision group in its final unit, then explodes and
 * destroys itself. Destruction from any path marks it exploded and notifies the owner, so a
 * grenade removed early never explodes later.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.actor.Badge;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.entity.TimedSprite;
import net.mirorel.game.projectile.Crosshair;

public class Grenade extends TimedSprite
{

	private boolean exploded;

	private Badge label;

	public Grenade(GameScreen world, Vector2 position, float width, float height)
	{
		super(world, position, width, height);

		// Together with elapsed, this drives both the countdown text and the moment onReady fires.
		delay = 4;

		sprite = new Sprite(new Texture("granade.png"));

		bodyData = new CollisionGroup(2);

		label = new Badge(new Texture("header.png"));

		aimIndicator = new Crosshair(this);

	}

	

	@Override
	protected void onReady()
	{
		// destroy sets exploded, so a grenade removed before its timer fires never triggers a late
		// explosion.
		if (!exploded)
		{
			world.explode(body, body.getPosition());
			// Destroying first marks exploded and notifies the owner before the timer is reset.
			destroy(world);
			reset();
		}
	}

	@Override
	public void render(Batch batch)
	{
		// The badge is drawn only while the grenade is active, which begins in onTouchUp.
		if (active)
			label.render(batch);

		// The sprite is drawn rotated by rotation degrees about its centre.
		batch.draw(sprite, offsetX, offsetY, 0.5f * width, 0.5f * height, width, height, 1, 1, rotation);

	}

	@Override
	protected void onStep()
	{
		// For example, delay 4 and elapsed 2.3 give 1.7, which the int cast shows as "1".
		float remaining = delay - elapsed;
		// The label's own width is scaled by 0.1, and half the leftover width centres it over the
		// sprite.
		label.x = offsetX + 0.5f * (width - label.label.width * .1f);
		label.y = offsetY + 2 * height;
		label.setText(Integer.toString((int) remaining));

		// Checking for group 2 makes the switch happen only once. The null check avoids a cast
		// failure if the user data was cleared.
		if (remaining < 1 && body.getUserData() != null && ((CollisionGroup) body.getUserData()).getGroupIndex() == 2)
		{
			body.setUserData(new CollisionGroup(1));

		}

	}

	@Override
	public void destroy(GameScreen world)
	{
		this.exploded = true;
		super.destroy(world);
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
	public boolean onTouchUp(float screenX, float screenY)
	{
		// The owner's body is woken as well as activating the grenade, so both take part in the
		// shot.
		active = true;
		owner.getBody().setAwake(true);
		return super.launch(screenX, screenY);
	}

	@Override
	public float getRadius()
	{

		return 7;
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
		// The body is placed at the sprite centre, because Box2D positions bodies by their centre.
		def.position.set(offsetX + 0.5f * width, offsetY + 0.5f * height);
		def.type = BodyType.DynamicBody;
		// Create body
		Body body = world.getWorld().createBody(def);
		body.setUserData(bodyData);

		// Create fixture def
		FixtureDef fixture = createFixture(0.15f, 0.2f, 0.1f);

		// Set fixture def values
		fixture.shape = createShape();

		// Create the fixture with fixturedef
		body.createFixture(fixture);
		fixture.shape.dispose();
		
		return body;
	}
}
