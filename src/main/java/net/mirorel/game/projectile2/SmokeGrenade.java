/*
 * Grenade projectile with collision group 2. When ready, it spawns a Smoke into the world's smoke
 * list at its current lower-left corner, passing the turn count plus two. It then resets, runs the
 * inherited destroy and notifies the owner's controller. Its body uses the base fixture settings
 * except for lower friction, and getRadius reports 7 regardless of the body's circle, which is
 * half the width.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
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
import net.mirorel.game.projectile.Crosshair;

public class SmokeGrenade extends TimedSprite {
	private Texture smokeTexture;
	
	// Grenade data
	protected com.badlogic.gdx.audio.Sound hissSound;

	public SmokeGrenade (GameScreen world, Vector2 position, float width,
		float height) {
		super (world, position, width, height);
		sprite = new com.badlogic.gdx.graphics.g2d.TextureRegion (new Texture ("smoke_granade.png"));
		
		smokeTexture = new Texture ("smoke.png");
		bodyData = new CollisionGroup (2);
		aimIndicator = new Crosshair (this);
		hissSound = Gdx.audio.newSound (Gdx.files.internal ("sounds/syk.wav"));
	}

	@Override
	protected void onReady () {
		// The grenade's own smoke texture and hiss sound objects are handed to the Smoke as they
		// are, so both keep using the same instances.
		world.smokes.add (new Smoke (world, smokeTexture, hissSound, new Vector2 (offsetX, offsetY),
			world.getTurnCount () + 2, 30f, 20f));
		
		reset ();
		// Spawning reads offsetX/offsetY, so the smoke is created before the body is given up.
		super.destroy (world);
		owner.notifyController ();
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
		// Active flag and the owner's body are set even when launch returns false for a drag
		// that never reached launch power.
		active = true;
		// Unlike the drill, which waits until it has cleared the owner, this switches the owner's
		// body back on at release.
		owner.getBody ().setActive(true);
		
		return super.launch(x, y);
	}
	
	@Override
	public float getRadius () {
		return 7f;
	}
	
	@Override
	protected Shape createShape () {
		CircleShape circleShape = new CircleShape ();
		circleShape.setRadius(0.5f * width);
		
		return circleShape;
	}
	
	@Override
	protected Body createBody () {
		BodyDef def = new BodyDef ();
		def.position.set (offsetX + width * 0.5f, offsetY + height * 0.5f);
		def.type = BodyType.DynamicBody;
		
		Body body = world.getWorld ().createBody(def);
		body.setUserData(bodyData);
		
		// Same as the base body except friction 0.4 instead of 0.8.
		FixtureDef fixtureDef = createFixture (0.4f, 0.2f, 0.1f);
		fixtureDef.shape = createShape ();
		body.createFixture(fixtureDef);
		fixtureDef.shape.dispose ();
		
		return body;
	}

}
