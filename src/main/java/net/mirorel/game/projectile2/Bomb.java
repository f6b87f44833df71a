/*
 * A projectile aimed with an arrow, launched by drag and release, and modelled as a circle. When
 * it is destroyed, its owner is told so play can continue.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.projectile.Arrow;

public class Bomb extends Projectile
{
	
	public Bomb(GameScreen world, Vector2 position, float width, float height)
	{
		super(world, position, width, height);
		sprite = new Sprite(new Texture("bomb.png"));
		// Dragging this shows an arrow rather than the crosshair that the timed projectiles use.
		aimIndicator = new Arrow(this);
	}

	@Override
	public void destroy(GameScreen world)
	{
		// The base destruction runs before the owner is notified, so the owner sees a bomb that
		// has already been removed.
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
		return super.launch(screenX, screenY);
	}
	
	@Override
	public float getRadius()
	{

		// This is fixed at 6 and does not depend on width, which sizes only the physics circle.
		return 6;
	}
	
	@Override
	protected Shape createShape()
	{
		// Create shape
				Shape shape = new CircleShape();
				// Half the width as radius makes the circle's diameter equal to the sprite width.
				shape.setRadius(0.5f * width);
		return shape;
	}
	
}
