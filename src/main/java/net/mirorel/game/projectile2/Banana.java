/*
 * A missile that begins in collision group 2, switches once to group 1 after more than one second
 * has elapsed, and explodes when its timer fires.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.kind.Attachable;

class Banana extends Missile
{

	public Banana(GameScreen world, Attachable listener, Texture texture, Vector2 position, float width, float height)
	{
		super(world, listener, texture, position, width, height);
			body.setUserData(new CollisionGroup(2));
	}

	/**
	 * Keeps the group switch from being repeated on every later step.
	 */
	private boolean fuseLit;

	@Override
	protected void onReady()
	{

		world.explode(body, body.getPosition());

		reset();
	}

	@Override
	protected void onStep()
	{

		if (elapsed > 1.0f && !fuseLit)
		{
			body.setUserData(new CollisionGroup(1));
			fuseLit = true;
		}
	}

}
