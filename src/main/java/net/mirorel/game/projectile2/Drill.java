/*
 * Drag-and-launch projectile with a circular body whose diameter equals its width. It carries
 * collision group 4 until onReady swaps the body's user data to group 1 and calls reset. While the
 * owner's body is inactive, each step checks the gap between centers and turns the owner back on
 * once the drill is clear. Destroying it stops the dig sound, runs the inherited destroy and then
 * notifies the owner's controller.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.entity.TimedSprite;
import net.mirorel.game.projectile.Arrow;

public class Drill extends TimedSprite {
	private float radius;
	
	public Drill (GameScreen world, Vector2 position, float width, float height) {
		super (world, position, width, height);
		delay = 1;
		period = 30;
		
		sprite = new com.badlogic.gdx.graphics.g2d.TextureRegion (new Texture ("drill.png"));
		bodyData = new CollisionGroup (4);
		radius = 2.2f;
		aimIndicator = new Arrow (this);
	}
	
	@Override
	protected void onReady () {
		body.setUserData(new CollisionGroup (1));

		reset ();
	}
	
	@Override
	protected void onStep () {
		// Re-enable the owner's body once the drill is out of the owner's reach
		if (!owner.getBody ().isActive ()) {
			// Centers are compared against half the summed widths: an owner 2 wide and a drill 1
			// wide reactivate once they are more than 1.5 apart.
			if (Math.sqrt (Math.pow (body.getPosition().x - (owner.offsetX + owner.width * 0.5f), 2)
				+ Math.pow (body.getPosition().y - (owner.offsetY + owner.width * 0.5f), 2))
				> (owner.width + width) * 0.5f) {
				owner.getBody ().setActive(true);
			}
		}
	}
	
	@Override
	public void destroy (GameScreen world) {
		this.world.stopDigSound ();
		super.destroy (world);
		
		owner.notifyController ();
	}
	
	public void setRadius (float radius) {
		this.radius = radius;
	}

	@Override
	public boolean onTouchDown (float x, float y) {
		return super.beginDrag ();
	}
	
	@Override
	public boolean onTouchDragged (float x, float y) {
		return super.updateDrag(x, y);
	}
	
	@Override
	public boolean onTouchUp (float x, float y) {
		// active is set before launch, whether or not the drag reached launch power.
		active = true;
		return super.launch(x, y);
	}
	
	@Override
	public float getRadius () {
		return radius;
	}
	
	@Override
	public com.badlogic.gdx.audio.Sound getImpactSound () {
	    return world.getSmallBoomSound ();
	}
	
	@Override
	protected Shape createShape () {
		CircleShape circleShape = new CircleShape ();
		circleShape.setRadius(0.5f * width);
		
		return circleShape;
	}

}
