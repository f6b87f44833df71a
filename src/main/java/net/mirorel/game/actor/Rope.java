package net.mirorel.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.projectile2.Projectile;

/**
 * Touw dat het lichaam van de eigenaar van een projectiel
 * met een ander lichaam verbindt.
 * 
 */
public class Rope {
	
	/**
	 * Tijdenregister.
	 */
	protected float timer;
	
	/**
	 * Touw aanhangende actie.
	 */
	protected boolean pending;
	
	/**
	 * Touw beschikbaar voor actie.
	 */
	protected boolean active;
	
	/**
	 * Aftelling is ingeschakeld.
	 */
	protected boolean countdown;
	
	/**
	 * Aantal van seconden op de timer voor een touw.
	 */
	private static final int maxSeconds = 15;
	
	/**
	 * Verwijzing naar projectiel.
	 */
	private Projectile projectile;
	
	/**
	 * Lichaam van de eigenaar.
	 */
	private Body bodyA;
	
	/**
	 * Lichaam waaraan het touw hangt.
	 */
	private Body bodyB;
	
	/**
	 * Ankerpunt.
	 */
	private Vector2 anchor;
	
	/**
	 * Plaatje voor touw.
	 */
	private Texture ropeTexture;
	
	/**
	 * Verwijzing naar spel scherm.
	 */
	private GameScreen world;
	
	/**
	 * Etiket voor touw.
	 */
	private LineLabel lineLabel;
	
	/**
	 * Sfx voor gebruik touw.
	 */
	private com.badlogic.gdx.audio.Sound sound;
	
	
	/**
	 * Constructor.
	 * 
	 * @param world
	 */
	public Rope(GameScreen world) {

		this.ropeTexture = new Texture("rope.png");
		this.world = world;
		this.lineLabel = new LineLabel(world, new Texture("line.png"));
		this.sound = Gdx.audio.newSound(Gdx.files.internal("sounds/rope.wav"));
		
	}
	
	/**
	 * Verwijdert alle verbindingen van een gegeven lichaam.
	 * 
	 * @param body lichaam
	 */
	private void detachBodies(Body body) {
		
		for(JointEdge j : body.getJointList()) {
			
			body.getWorld().destroyJoint(j.joint);
			
		}
		
	}
	
	/**
	 * Verbindt de twee gegeven lichamen door een touw met een bepaalde lengte.
	 * 
	 * @param bodyA lichaam 1
	 * @param bodyB lichaam 2
	 * @param joint verbinding
	 * @param length lengte
	 */
	private void attachJoint(Body bodyA, Body bodyB, RopeJointDef joint, float length) {
		
		joint.bodyA = bodyA;
		joint.bodyB = bodyB;
		joint.collideConnected = true;
		joint.maxLength = length;
		
		bodyA.getWorld().createJoint(joint);
		
	}
	
	/**
	 * Verwijderd touw van het speelveld.
	 */
	private void cut() {
		
		this.world.onRopeCut();
		this.timer = 0;
		this.bodyA = null;
		this.world.getAimer().reset();
		
	}
	
	/**
	 * Scherm verversing.
	 * 
	 * @param delta tijd
	 */
	public void update(float delta) {
		
		// attach only records bodies and anchor. The joint is built here on the next update.
		if(this.pending) {
			
			this.active = true;
			
			// All joints of both bodies go first, so a new rope replaces the old one instead of
			// adding to it.
			this.detachBodies(this.bodyB);
			this.detachBodies(this.bodyA);
			
			RopeJointDef joint = new RopeJointDef();
			joint.localAnchorB.set(this.anchor);
			
			// The rope is 60% of the gap between bodyA and the anchor. A gap of 10 gives a length
			// of 6.
			float length = 0.6f * (float) Math.sqrt(
				Math.pow(this.bodyA.getPosition().x - this.anchor.x, 2) + 
				Math.pow(this.bodyA.getPosition().y - this.anchor.y, 2)
			);
			
			this.attachJoint(this.bodyA, this.bodyB, joint, length);
			
			this.pending = false;
			
		}
		
		if(this.countdown) {
			
			// timer sums delta in seconds. It expires after 15 s, and release runs while the joint
			// still exists. cut then clears bodyA, so the next attach starts a fresh countdown.
			if(this.timer >= Rope.maxSeconds) {
				
				this.world.ropeExpired = true;
				this.release();
				this.cut();
				
				this.countdown = false;
				this.lineLabel.visible = false;
				this.lineLabel.setText("");
				
			} else {
				// The label shows whole seconds left. A timer of 3.7 shows "12".
				this.lineLabel.setText(Integer.toString(Rope.maxSeconds - (int) this.timer));
				this.timer += delta;
			}
			
		}
		
	}
	
	public void draw(Batch batch) {
				
		// active is false until the first attach, so bodyB is not read before then. Only the first
		// joint of bodyB is drawn.
		if(this.active && bodyB.getJointList().size > 0) {
			
			Joint joint = bodyB.getJointList().get(0).joint;
			Vector2 anchorA = joint.getAnchorA();
			Vector2 anchorB = joint.getAnchorB();
			
			float length = (float) Math.sqrt(Math.pow(anchorA.x - anchorB.x, 2) + Math.pow(anchorA.y - anchorB.y, 2));
			// The angle is in degrees. It is 0 when the anchors differ only in y and 90 when they
			// differ only in x.
			float angle = 90f - (float) Math.atan2(anchorB.y - anchorA.y, anchorB.x - anchorA.x) * 180f / MathUtils.PI; 

			batch.draw(
				this.ropeTexture, 
				anchorA.x, 
				anchorA.y,
				0f,
				0f,
				0.5f,
				length,
				1f,
				1f,
				-angle,
				0,
				0,
				this.ropeTexture.getWidth(),
				this.ropeTexture.getHeight(),
				false,
				false
			);
			
		}
		
	}
	
	/**
	 * Bevestigd het touw met de gegeven lichamen.
	 * 
	 * @param projectile verwijzing naar projectiel
	 * @param bodyB lichaam 2
	 * @param anchor ankerpunt
	 */
	public void attach(Projectile projectile, Body bodyB, Vector2 anchor) {
		
		this.projectile = projectile;
		
		// The countdown restarts only for a new owner or after cut. Re-attaching the same owner
		// keeps the running timer.
		if(this.bodyA == null || !this.bodyA.equals(projectile.owner.getBody())) {
			this.bodyA = projectile.owner.getBody();
			this.startCountdown();
			this.lineLabel.visible = true;
		}
		
		this.bodyB = bodyB;
		this.anchor = anchor;
		
		if(!this.world.muted)
			sound.play(1f);
		
		this.pending = true;
		
	}
	
	/**
	 * Geeft aan of het touw vastzit.
	 * 
	 * @return touw vast
	 */
	public boolean isAttached() {
		
		return this.active && this.bodyB.getJointList().size > 0;
		
	}

	/**
	 * Kijkt of er meer dan een seconde over is.
	 * 
	 * @return wel tijd of geen tijd
	 */
	public boolean hasTimeLeft() {
		
		// This is true only while timer is below 14.
		return (maxSeconds - this.timer) > 1;
		
	}
	
	/**
	 * Start de tijd van het touw.
	 */
	public void startCountdown() {
		
		this.countdown = true;
		this.timer = 0;
		this.lineLabel.visible = true;
		
	}
	
	/**
	 * Laat het touw los.
	 */
	public void release() {
		
		// This does nothing without a joint on bodyB. Afterwards active is false, so draw and
		// isAttached stop.
		if(this.isAttached()) {
			
			this.world.getCameraController().clearTarget();
			
			this.detachBodies(this.bodyB);
			
			this.projectile.owner.released = true;
			this.world.markBodyDestroyed(this.projectile.getBody());
			this.world.attachPiece(this.projectile.owner, this.projectile.owner);
			
			this.active = false;
			
		}
		
	}
	
	/**
	 * Laat het touw los en stopt de tijd, voordat de speler een ander wapen pakt.
	 */
	public void reset() {
		
		this.release();
		this.countdown = false;
		this.timer = 0;
		this.bodyA = null;
		this.lineLabel.visible = false;
		
	}
	
	public void dispose() {
		
		this.lineLabel.dispose();
		this.sound.dispose();
		this.ropeTexture.dispose();
		
	}
	
	/**
	 * Geef etiket terug.
	 * 
	 * @return etiket
	 */
	public Badge getLabel() {
		
		return this.lineLabel;
		
	}
	
}
