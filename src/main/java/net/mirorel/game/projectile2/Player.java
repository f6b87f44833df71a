/*
 * The playable piece: a fixed-rotation circular body drawn from a sprite sheet, with a score badge
 * above it. It also holds an attached projectile, either itself or another piece, that receives
 * all touch input. Releasing a touch stores the result of the attached piece's launch in latched.
 * update then advances a small state machine over thrown, spinning, latched and released using
 * airTime and hitTimer, and calls destroy when a state runs out. The punching, charging and
 * spinning modes each change speed or mass, animation row and collision group. While another piece
 * is being aimed the body is static with category 8, and update or needsReset makes it dynamic
 * again.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import net.mirorel.game.actor.Badge;
import net.mirorel.game.actor.ComboTimer;
import net.mirorel.game.actor.GeometryUtils;
import net.mirorel.game.actor.SpriteSheetAnimation;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.projectile.BigArrow;

public class Player extends Projectile {
	
	private int minAirTime = 1;
	/**
	 * Seconds of spinning before the throw starts; hitTimer wraps at 2.2, which leaves a window
	 * from 2 to 2.2 for the test.
	 */
	private int hitLimit = 2;
	private Projectile attached;
	
	private float airTime;
	private float hitTimer;
	/**
	 * Cycles 0 to 4; onGround is cleared when it is 0, 2 or 4, so on three ticks out of every
	 * five.
	 */
	int frameCount = 0;
	
	public boolean latched, punching, charging, spinning, thrown, released;
	
	protected SpriteSheetAnimation animation;
	public int score;
	/**
	 * Damage not yet applied to score; isAlive already subtracts it, so score 100 with pending 100
	 * counts as dead.
	 */
	public int pending;
	
	private Badge scoreLabel;
	private ComboTimer controller;
	
	/**
	 * One filter object, reused by setDynamic for every fixture.
	 */
	private Filter filter;
	
	protected Sound punchSound, jumpSound, hitSound;
	
	public boolean wantsJump, needsReset, onGround, touched;	
	
	protected float speed, mass;
	
	private void resetState() {
		latched = false;
		airTime = 0f;
		hitTimer = 0f;
	}
	
	public Player(GameScreen world, 
			Texture texture, 
			Vector2 position, 
			float width, 
			float height) {
		
		super(world, position, width, height);		
		
		animation = new SpriteSheetAnimation(new Texture("green.png"), world.random.nextFloat(), 6, 4);
		// Width is frame width over frame height times height: frames 64 high and 32 wide with
		// height 1 give width 0.5.
		this.width = animation.getFrameWidth() * height / animation.getFrameHeight();
		this.bodyData = new CollisionGroup(2);
		score = 100;
		
		aimIndicator = new BigArrow(this);
		speed = defaultSpeed();
		mass = defaultMass();
						
		scoreLabel = new Badge(texture);
				
		pending = 0;
		controller = new ComboTimer(this);
		
		// Must come after the width calculation, since createBody and createShape read width.
		body = createBody();
		filter = new Filter();
		
		jumpSound = Gdx.audio.newSound(Gdx.files.internal("sounds/jump.wav"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("sounds/punch.wav"));
		
		punchSound = this.world.getBoomSound();
		
		// Runs last because attach needs the aimIndicator created above.
		attach(this);
	}
	
	@Override
	protected FixtureDef createFixture(float friction, float restitution, float density) {
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.friction = friction;
		fixtureDef.restitution = restitution;
		fixtureDef.density = density;
		fixtureDef.filter.categoryBits = 2;
		// The mask 15 lets the body touch categories 1, 2, 4 and 8, including the static category
		// 8 that setDynamic writes.
		fixtureDef.filter.maskBits = 15;
		return fixtureDef;
	}
	
	public void resetStates() {
		setPunching(false);
		setCharging(false);
		setSpinning(false);
	}

	@Override
	public void update(float delta) {
		
		animation.update(delta);
		
		// 플레이어가 가만히 있는지 체크.
		if (onGround && (world.dragging || (body.getLinearVelocity().x < 0.1f && 
				Math.abs(body.getLinearVelocity().y) < 0.1f))) {
			body.setBullet(false);			
		}
				
		// 스프라이트 맞추기
		float x = (body.getPosition().x - width * 0.5f), y = (body.getPosition().y - height * 0.5f);
		
		// Offsets move only when they are off by more than 0.1, so small body jitter does not
		// shift the sprite.
		if (Math.abs(offsetX - x) > 0.1f) {
			offsetX = x;
		}
		
		if (Math.abs(offsetY - y) > 0.1f) {
			offsetY = y;
		}
		
		if (wantsJump && body.isAwake()) {
			body.setAwake(false);
		}
												
		// 위로 쏘아올린 상태
		if (thrown) {
			
			// 낙하시 특수상태 초기화.
			if (airTime > 0.5f || body.getPosition().y <= width) {
				 // A body lower than its own width also counts as landed; airTime wraps at 2.1,
				 // well after 0.5.
				 release();
			}
			
			airTime = (airTime + delta) % (0.1f + 2.0f);

		// 스핀 상태라면.			
		} else if (spinning && !thrown && latched) {			

			if (hitTimer >= hitLimit) {
				setThrown();
			}
			
			hitTimer = (hitTimer + delta) % (hitLimit + (hitLimit * .1f));
			
		} else if (latched && !spinning) {			
			
			// 공중 시간이 1초가 넘었다면
			if (airTime > 1f) {
				
				// Once airTime passes 1, a body held by a joint only ends the shot. Any other body
				// is destroyed, since airTime above 1 also passes the minAirTime test.
				if (body.getJointList().size > 0) {
					world.endShot();
					resetState();
				} else if ((onGround && body.getLinearVelocity().y > 0f) || airTime > minAirTime) {
					destroy(world);
					resetState();
				}
			}
			
			airTime = (airTime + delta) % (0.1f + 2.0f);
			
		// 땅에 있는 상태라면.	
		} else if (released && onGround && body.getLinearVelocity().y < 0.5f) {
			// A released piece on the ground gets an upward velocity of 18 on every tick its
			// vertical speed is under 0.5.
			body.setLinearVelocity(0, 18f);
		}
		
		/* Clear the 'on ground' flag in alternate ticks.
		 */
		if (frameCount % 2 == 0) {
			onGround = false;
		}
		
		frameCount = ++frameCount % 5;
		
		/* Update the score.
		 */
		if (pending > 0 && score > 0) {
			// One point per tick: score 100 with pending 30 reaches 70 after 30 ticks, and damage
			// beyond the remaining score is dropped.
			score--;
			pending--;
			
			if (score <= 0) {
				score = 0; pending = 0;
			}
		}
		
		scoreLabel.setText(Integer.toString(score));		
		
		// Centers the badge using its label width scaled by 0.1, one and a half heights above
		// offsetY.
		float labelX = offsetX + ((width - scoreLabel.label.width * .1f) * 0.5f);
		float labelY = offsetY + (1.5f * height);
		
		if (Math.abs(scoreLabel.x - labelX) > .1f) {
			scoreLabel.x = labelX;
		}
		
		if (Math.abs(scoreLabel.y - labelY) > .1f) {
			scoreLabel.y = labelY;
		}
		
		// A piece with no body yet sits centered on the player.
		if (attached.getBody() == null) {
			attached.offsetX = offsetX + ((width - attached.width) * 0.5f);
			attached.offsetY = offsetY + ((height - attached.height) * 0.5f);
		} else if (attached.getBody().isAwake() && body.getFixtureList().get(0).getFilterData().categoryBits == 8) {
			if (GeometryUtils.distance(body.getPosition(), 
					attached.getBody().getPosition()) > (width + attached.width) * 0.5f) {			
				setDynamic(true);
				attach(this);
				world.touchingPiece = false;						
			}
		}
		
		// Set when an attached piece is destroyed; handled once here, then cleared.
		if (needsReset) {
			setDynamic(true);
			needsReset = false;
		}
		
		attached.aimIndicator.update(delta);		
		controller.update();
	}

	@Override
	public void render(Batch batch) {
		// Half alpha while the player drags itself as its own attached piece; the batch color is
		// put back afterward.
		if (touched) {
			Color color = batch.getColor();
			batch.setColor(color.r, color.g, 
					color.b, .5f);
			batch.draw(animation.getFrame(), offsetX, offsetY,
					width * 0.5f, height * 0.5f,
					width, height,
					facingLeft ? -1 : 1, 1, 0);
			batch.setColor(color);
		} else {
			batch.draw(animation.getFrame(), offsetX, offsetY,
					width * 0.5f, height * 0.5f,
					width, height,
					facingLeft ? -1 : 1, 1, 0);
		}
	}
	
	public void finishTurn(GameScreen world) {
		world.dragging = true;
		world.endShot();
		world.clearAttachedPiece();
		world.getAimer().hide();
		world.endTurn();		
	}
	
	public void applyPull(Projectile source) {			
		Vector2 you = body.getPosition();
		Vector2 them = source.getBody().getPosition();
		
		// Points from the source to the player, so the impulse pushes the player away from it.
		Vector2 offset = new Vector2(you.x - them.x, you.y - them.y);
						
		float force = source.getRadius() * 360f;
		float distance = (float) Math.sqrt(Math.pow(offset.x, 2) + Math.pow(offset.y, 2));
					
		if ((distance - (0.5f * source.width)) <= source.getRadius()) {
			float value = force / distance;
				
			// With value = force / distance this adds max(1, 100 / distance): a distance of 2 adds
			// 50.
			pending = (int) (pending + Math.max(1, ((100f * value) / force)));
			
			// offset has length distance, so the scaled impulse always has magnitude force; a
			// getRadius of 5 gives 1800.
			offset.set(offset.x * value, offset.y * value);
			body.applyLinearImpulse(offset, you, true);
		}			
	}
	
	public void setCharging(boolean charging) {
		// speed feeds getMaxPower, so charging raises launch power from about 13.2 to 24.
		speed = charging ? 24f : defaultSpeed();
				
		this.charging = charging;
		
		if (charging) {
			animation.setRow(2);
		} else {
			animation.setRow(0);
		}
	}
	
	public void setThrown() {
		thrown = true;
		world.startDigSound();
	}
	
	@Override
	public void destroy(GameScreen world) {
		// Only the first mode found set is unwound, in the order punching, charging, spinning.
		if (punching) {
			setPunching(false);									
			this.owner.notifyController();				
			world.dragging = true;
			resetState();
		} else if (charging) {
			setCharging(false);											
			this.owner.notifyController();
			world.dragging = true;
			resetState();
		} else if (spinning) {
			setSpinning(false);
			thrown = false;
			world.endShot();
			world.dragging = true;
			resetState();
		} else if (!world.getLevel().currentGroup().getItems().contains(this)) {
			// Landed after its side's turn ended: that shot is over, the turn belongs to the other side.
		} else {									
			// The usual landing: the shot ends, the attached piece is cleared, and on a shot turn
			// the aimer is pointed back at this player.
			world.endShot();
			world.clearAttachedPiece();
			if (world.isShotTurn()) {
				world.getAimer().attach(this);
			}
		}				
	}
	
	public void attach(Projectile piece) {
		piece.facingLeft = facingLeft;
		attached = piece;		
		attached.owner = this;
		attached.aimIndicator.setOwner(attached);
	}
	
	public void setPunching(boolean punching) {
		this.punching = punching;
		speed = punching ? 16.8f : defaultSpeed();
				
		if (punching) {						
			animation.setRow(1);
			// The collision group in the user data goes from 2 to 1 while punching, and punchSound
			// switches to the hit sound.
			body.setUserData(new CollisionGroup(1));
			punchSound = hitSound;
		} else {						
			body.setUserData(new CollisionGroup(2));
			animation.setRow(0);			
			punchSound = world.getBoomSound();
		}
	}
	
	public void release() {
		destroy(world);		
		resetState();			
		world.stopDigSound();
	}
	
	public void setSpinning(boolean spinning) {
		this.spinning = spinning;
		
		if (spinning) {			
			// Sets the punching field directly rather than through setPunching, so speed and
			// punchSound are left as they were.
			punching = true;						
			mass = 3f;
			// mass also serves as getRadius, so when this player is a pull source its reach is 3
			// while spinning instead of 5.
			body.setUserData(new CollisionGroup(4));
			animation.setRow(3);
		} else {
			punching = false;			
			mass = defaultMass();
			body.setUserData(new CollisionGroup(2));
			animation.setRow(0);			
		}
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		if (attached.getBody() == null) {
			// The first touch on a piece with no body freezes the player as static with category
			// 8, then builds the piece's body.
			setDynamic(false);
			attached.setBody(attached.createBody());
		}
		return attached.beginDrag();
	}

	@Override
	public boolean onTouchDragged(float x, float y) {
		if (!touched && attached == this) {
			touched = true;
		}
		return attached.updateDrag(x, y);
	}

	@Override
	public boolean onTouchUp(float x, float y) {		
		if (attached == this) {
			touched = false;
		}
		
		// Overwritten on every release, so a failed launch clears latched.
		latched = attached.launch(x, y);
		
		if (latched) {
			hitTimer = 0f;			
			speed = defaultSpeed();
			attach(attached);
			if (!world.muted) {
				jumpSound.play(0.05f);
			}
		}
		
		return latched;
	}

	@Override
	public float getRadius() {
		return mass;
	}
	
	@Override
	public void dispose() {		
		// Only a piece with no score left reports its removal to the screen.
		if ((score - pending) <= 0) {
			world.onPieceRemoved(this);
		}
		bounceSound.dispose();
		aimIndicator.dispose();
		animation.dispose();
		world.getLevel().removeItem(this);
		jumpSound.dispose();
		hitSound.dispose();
	}
	
	@Override
	public float getMaxPower() {
		return speed;
	}
	
	@Override
	protected Shape createShape() {
		CircleShape circle = new CircleShape();
		circle.setRadius(0.4f * width);
		return circle;
	}
	
	@Override
	protected Body createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(offsetX + width * 0.5f, offsetY + height * 0.5f);
		bodyDef.type = BodyDef.BodyType.DynamicBody;				
		Body body = world.getWorld().createBody(bodyDef);
		body.setUserData(bodyData);
		// createFixture takes friction, restitution and density in this order: friction 1,
		// restitution 0.2 and density 5.
		FixtureDef def = createFixture(1f, 0.2f, 5f);
		def.shape = createShape();
		body.createFixture(def);				
		def.shape.dispose();
		// Keeps the body upright to match the unrotated sprite.
		body.setFixedRotation(true);
		return body;
	}

	/**
	 * @return the attached
	 */
	public Projectile getAttached() {
		return attached;
	}
	
	/**
	 * 기본 점프력 반환
	 * @return
	 */
	protected float defaultSpeed() {
		return 13.200001f;
	}
	
	/**
	 * 기본 중량 반환
	 * @return
	 */
	protected float defaultMass() {
		return 5f;
	}
	
	public Badge getScoreLabel() {
		return scoreLabel;
	}
	
	public void notifyController() {		
		controller.start(world);
	}
	
	/**
	 * Checks if the piece is alive (or has more than 0
	 * score).
	 * 
	 * @return
	 */
	public boolean isAlive() {
		return (score - pending) > 0;
	}

	public void detach() {
		released = true;
		attached.aimIndicator.setVisible(false);
	}

	/**
	 * False switches to StaticBody and writes 8 into the
	 * filter; true switches to DynamicBody and writes 2. When the count tested at the top is not
	 * positive, nothing changes.
	 */
	public void setDynamic(boolean dynamic) {
		// A body with no fixtures is left untouched.
		if (body.getFixtureList().size > 0) {
			BodyDef.BodyType type;
			
			if (!dynamic) {
				filter.categoryBits = 8;
				type = BodyDef.BodyType.StaticBody;					
			} else {
				filter.categoryBits = 2;
				type = BodyDef.BodyType.DynamicBody;					
			}
			
			body.setType(type);
			
			for (Fixture f : body.getFixtureList()) {
				f.setFilterData(filter);
			}
		}
	}
	
}
