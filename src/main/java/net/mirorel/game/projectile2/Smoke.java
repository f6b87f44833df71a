/*
 * A non-interactive puff effect: a sleeping circular body whose sprite and a second smoke texture
 * circle around it. The sound passed in plays once at construction unless the screen is muted, and
 * it is disposed along with the puff. The touch handlers always return false. destroy flags the
 * body's collision group as destroyed and removes the puff from world.smokes.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.projectile.Arrow;

/**
 * Smoke
 *  
 */
public class Smoke extends Projectile {
	
	public int lastTurn;
	
	private float smokeX, smokeY, orbitAngle, 
		trailX, trailY, trailAngle;
	
	private Texture smokeTexture;
	private Sound puffSound;
	
	/**
	 * Creates a new {@link Smoke}.
	 */
	public Smoke(GameScreen world, Texture texture, Sound sound, Vector2 position,
			int lastTurn, float width, float height) {
		super(world, position, width, height);				
					
		sprite = new TextureRegion(texture);
		smokeTexture = new Texture("smoke2.png");
		bodyData = new CollisionGroup(2);
		aimIndicator = new Arrow(this);
		this.lastTurn = lastTurn;		
		body = createBody();
		body.setAwake(false);
		puffSound = sound;
		
		if (!this.world.muted) {
			puffSound.play(1f);
		}
	}
	
	@Override
	public void update(float delta) {
		if (body != null) {			
			offsetX = body.getPosition().x - width * 0.5f;
			offsetY = body.getPosition().y - height * 0.5f;
			
			// The sprite orbits a point half a width left of offset and a tenth of a height below
			// it. It sits at the vector (0.5, 0.1) rotated through orbitAngle, about 0.51 units
			// out.
			smokeX = offsetX - (0.5f * width);
			smokeY = offsetY - (0.1f * height);
			
			orbitAngle += delta;					
			// At orbitAngle 0 this adds exactly 0.5 to smokeX and 0.1 to smokeY.
			smokeX += (MathUtils.cos(orbitAngle) * 0.5f) - (MathUtils.sin(orbitAngle) * 0.1f);
			smokeY += (MathUtils.sin(orbitAngle) * 0.5f) + (MathUtils.cos(orbitAngle) * 0.1f);
						
			// The trail turns the opposite way, by delta each tick, around the sprite position at
			// the rotated vector (0.4, 0.1).
			trailAngle -= delta;
			trailX = smokeX + ((MathUtils.cos(trailAngle) * 0.4f) - (MathUtils.sin(trailAngle) * 0.1f));
			trailY = smokeY + ((MathUtils.sin(trailAngle) * 0.4f) + (MathUtils.cos(trailAngle) * 0.1f));
		}
	}
	
	/**
	 * Draws the smoke sprite and its trail.
	 * 	 
	 * @param batch
	 */
	@Override
	public void render(Batch batch) {
		// Both draws use width and height unscaled, so sprite and trail are the same size.
		batch.draw(sprite, smokeX, smokeY, width, height);
		batch.draw(smokeTexture, trailX, trailY, width, height);
	}
	
	@Override
	public void destroy(GameScreen world) {		
		((CollisionGroup) getBody().getUserData()).destroyed = true;
		world.smokes.remove(this);
	}

	@Override
	public boolean onTouchDown(float x, float y) {		
		return false;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The sound comes from the caller but is disposed here, so it cannot be played after this
		// puff is disposed.
		puffSound.dispose();
		smokeTexture.dispose();
	}

	@Override
	public boolean onTouchDragged(float x, float y) {
		return false;
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		return false;
	}
	
	@Override
	public float getRadius() {
		return 5f;
	}

	@Override
	protected Shape createShape() {
		Shape shape = new CircleShape();
		// A fixed 1.5 whatever the width, unlike the width-based circles of the other pieces.
		shape.setRadius(1.5f);
		return shape;
	}
	
}
