/*
 * Runs one computer-controlled turn as a state machine that update advances once per frame. It
 * picks one of the current group's units and a set of nearby enemies, pans the camera, and chooses
 * a target point and a projectile. It then sends drag and release events to the arena the way a
 * player would. After each trial drag it reads the arena's predicted contact point and either
 * releases the shot or changes the arc, the aim point or the projectile, down to launching the
 * unit itself. The arena calls startTurn after each shot and deactivate at the end of a turn, and
 * these reset the machine.
 */
package net.mirorel.game.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.mirorel.game.GameApp;
import net.mirorel.game.scene.base.Drawable;
import net.mirorel.game.actor.GeometryUtils;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.kind.TargetType;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.projectile2.Bomb;
import net.mirorel.game.projectile2.Drill;
import net.mirorel.game.projectile2.Pendulum;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.projectile2.Projectile;
import net.mirorel.game.projectile2.Smoke;

public class AiController implements Drawable {

	/**
	 * Current phase. WAITING does nothing until startTurn or deactivate sets READY again.
	 */
	private AiState state;
    /**
     * Projectile the unit fires. When it equals currentUnit, the unit launches itself.
     */
    private Projectile currentShot;
    /**
     * Chosen once per turn. Null makes PLAYER_SELECTION choose a unit, and only deactivate clears
     * it.
     */
    private Player currentUnit;
	private GameScreen arena;
    /**
     * Enemies no farther from currentUnit than the average enemy distance. PLAYER_SELECTION fills
     * it and every later shot of the turn reuses it.
     */
    private List<Player> candidates; 
	private Vector2 targetPoint;
	/**
	 * adjustPoint is a reused buffer that computeAimPoint writes and the drag and touch-end calls
	 * read. lastSavedPoint holds the unit position taken in startTurn.
	 */
	private Vector2 adjustPoint, lastSavedPoint;
	private Vector2 mirroredTarget;
	/**
	 * Unit position at its last self-launch, which startTurn compares against.
	 */
	private Vector2 lastShotPoint;
	/**
	 * Number of re-aims made in SHOOT. Past 3 it forces a release or a weapon change, and only
	 * deactivate resets it.
	 */
	private int attempts;
	private float aimAngle;
	/**
	 * Stays 3. It serves both as the power multiplier in the angle formulas and as the pull
	 * distance in computeAimPoint.
	 */
	private float shotPower;
    private Random random;
	/**
	 * True when the target lies to the right of the unit. It picks the half-plane used by
	 * randomLaunchAngle.
	 */
	private boolean aimRight;
	/**
	 * Advanced by half of deltaTime, so a threshold of 1 takes about two seconds of frames.
	 */
	private float phaseTimer;
	/**
	 * Self-launches since the unit last moved more than 4 units. Above 4, the next self-launch
	 * spins the unit.
	 */
	private int selfLaunchCount;
	/**
	 * Set once a unit is chosen. The arena checks it through isActive to divert touch input.
	 */
	private boolean active;

	/**
	 * Starts in READY with power 3. Allocates the vectors once so that later phases overwrite them
	 * instead of allocating new ones each frame.
	 */
	public AiController(GameScreen arena) {
		this.arena = arena;
		state = AiState.READY;
		shotPower = 3;
		adjustPoint = new Vector2(0, 0);
		lastShotPoint = new Vector2(0, 0);
		lastSavedPoint = new Vector2(0, 0);
		mirroredTarget = new Vector2(0, 0);
		random = new Random();
		candidates = new LinkedList<Player>();
	}
	
	/**
	 * Uses the high arc. Launch speed is the x of arena.getWorld().getGravity() plus maxPower times power,
	 * and 98.1 is passed as gravity. Negative angles get pi added, so -0.5 becomes about 2.64. A
	 * NaN result for an unreachable target is returned unchanged.
	 */
	private float computeAimAngle(Vector2 enemyPosition, Projectile shot, float power) {
		float angle = Ballistics.highAngle(enemyPosition.x - currentUnit.getBody().getPosition().x + 0.5f * currentUnit.width,
				                          enemyPosition.y - currentUnit.getBody().getPosition().y,
				                          arena.getWorld().getGravity().x + shot.getMaxPower() * power,
				                          98.1f);
        return angle > 0 ? angle : angle + MathUtils.PI;
	}

	/**
	 * Low-arc counterpart of computeAimAngle, aimed at targetPoint. It needs targetPoint and
	 * currentUnit set, and it yields NaN when the discriminant is negative, meaning the target
	 * cannot be reached at this speed.
	 */
	private float computeAngleToTarget(Projectile shot, float power) {
		float angle =  Ballistics.lowAngle(targetPoint.x - currentUnit.getBody().getPosition().x + 0.5f * currentUnit.width,
				                          targetPoint.y - currentUnit.getBody().getPosition().y,
				                          arena.getWorld().getGravity().x + shot.getMaxPower() * power,
				                          98.1f);
        return angle > 0 ? angle : angle + MathUtils.PI;
	}
	
	/**
	 * Returns null for an empty list. An enemy scoring above the average gets one reroll, which
	 * may pick the same enemy again. Each smoke whose box covers the target changes the point
	 * through res.add with random values within half of that smoke's size.
	 */
	private Vector2 pickTarget(List<Player> enemies) {
		Vector2 res = null;
		if (enemies.size() > 0) {
		    Player enemy = enemies.get(random.nextInt(enemies.size()));
            float sum = 0;
		    for (Player p : enemies)
                sum += p.score;
            sum /= enemies.size();
		    if (enemy.score > sum)
			    enemy = enemies.get(random.nextInt(enemies.size()));
			// Copies the enemy position, so the smoke offsets below never move the enemy's body.
			res = new Vector2(enemy.getBody().getPosition());
			for (Smoke s : arena.smokes) {
			    Vector2 position = s.getBody().getPosition();
			    Vector2 target = enemy.getBody().getPosition();
			    if (position.x - s.width * 0.75f < target.x &&
		    		position.x + s.width * 0.75f > target.x &&
		    		position.y - s.height < target.y &&
		    		position.y + s.height > target.y) {
                    GameApp.log("ZAKRYTY!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		    	    res.add (randomBetween(-s.width * 0.5f, s.width * 0.5f), randomBetween(-s.height * 0.5f, s.height * 0.5f));
		    	}
		    }
		}
		return res;
	}

	/**
	 * Rotates the point `distance` units left of the unit (3 * d / 3 equals d) about the unit by
	 * angle. Because y equals cy, this gives (cx - d*cos a, cy - d*sin a), a point opposite the
	 * launch direction. For example, d 3 and angle pi/4 give an offset of about (-2.12, -2.12).
	 * Returns the shared adjustPoint.
	 */
	private Vector2 computeAimPoint(float distance, float angle) {
		final float x = currentUnit.getBody().getPosition().x - 3.0f * distance / 3.0f;
		final float y = currentUnit.getBody().getPosition().y;
		final float cx = currentUnit.getBody().getPosition().x;
		final float cy = currentUnit.getBody().getPosition().y;
		adjustPoint.set ((x - cx) * MathUtils.cos (angle) + cx - (y - cy) * MathUtils.sin (angle),
				   (x - cx) * MathUtils.sin (angle) + cy - (y - cy) * MathUtils.cos (angle));
		return adjustPoint;
	}

	/**
	 * This is true only when the last contact was with an enemy and landed farther from the unit
	 * than the attached radius plus the unit's width. Without a contact point this turn it is false.
	 */
	private boolean isOutOfRange() {
		Vector2 hit = arena.getContactPoint();
		return arena.getContactSide() == TargetType.ENEMY && hit != null &&
			   GeometryUtils.distance(currentUnit.getBody().getPosition(), hit) > currentUnit.getAttached().getRadius() + currentUnit.width;
    
	}

	/**
	 * Picks an angle between 0.05*pi and 0.45*pi toward the right, or its mirror between 0.55*pi
	 * and 0.95*pi toward the left. A draw of 0.5 gives 0.25*pi or 0.75*pi.
	 */
	private float randomLaunchAngle() {
       return aimRight ? (0.05f + random.nextFloat() * 0.4f) * MathUtils.PI :
		                 MathUtils.PI - (0.05f + random.nextFloat() * 0.4f) * MathUtils.PI;
	}

	/**
	 * Uniform value in [min, max).
	 */
	public float randomBetween(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	@Override
	public void update(float deltaTime) {
		switch (state) {
		case READY:
			if (!arena.isGameOver() && !arena.getCameraController().isDragging() && arena.getLevel().currentGroup().isFinished()) {
        	    state = AiState.PLAYER_SELECTION;
			}
			break;
		case PLAYER_SELECTION:
			if (currentUnit == null) {
				GameApp.log("Player selection");
			    List<Player> enemies = new LinkedList<Player>();
			    for (ItemGroup group : arena.getLevel().otherGroups()) {
				    enemies.addAll(group.getItems());
				}
                List<Player> players = arena.getLevel().currentGroup().getItems();
                // With exactly one enemy, the shooter is the own unit nearest to it. Otherwise the
                // shooter is random. Both paths need a non-empty current group.
                if (enemies.size() == 1) {
                	float distance = GeometryUtils.distance(players.get(0).getBody().getPosition(), enemies.get(0).getBody().getPosition());
                	currentUnit = players.get(0);
                    for (Player p : players) {
                        final float distanceToEnemy = GeometryUtils.distance(p.getBody().getPosition(), enemies.get(0).getBody().getPosition());
                        if (distanceToEnemy < distance) {
                        	currentUnit = p;
                        	distance = distanceToEnemy;
                        }
                    }
                } else 
                  currentUnit = players.get(random.nextInt(players.size()));
                // Averages the distances to all enemies and keeps the enemies at or below that
                // average. Distances 4, 6 and 11 average 7, which keeps the first two. With no
                // enemies, 0/0 gives NaN, every comparison fails, candidates stays empty, and
                // TARGET_SELECTION returns to READY.
                float sum = 0;
                for (Player p : enemies) 
                	sum += GeometryUtils.distance(currentUnit.getBody().getPosition(), p.getBody().getPosition());
                sum /= enemies.size();
                candidates.clear();
                for (Player p : enemies) {
                	if (GeometryUtils.distance(currentUnit.getBody().getPosition(), p.getBody().getPosition()) <= sum) {
                		candidates.add(p);
                	}
                }
			}
			// Runs on every pass through this phase, including later shots that reuse the same
			// unit, so the aimer is reattached and the camera pans back each time.
			arena.getAimer().attach(currentUnit);
			arena.getCameraController().startDrag(currentUnit.getBody().getPosition());
			active = true;
			state = AiState.WAIT_FOR_CAMERA;
			break;
		case WAIT_FOR_CAMERA:
            // Leaves only after the camera stops and roughly two seconds of half-rate time pass.
            // The modulo wraps the timer while the camera keeps moving.
            if (!arena.getCameraController().isDragging() && phaseTimer > 1.0f) {
            	state = AiState.TARGET_SELECTION;
			    phaseTimer = 0;
            } else {
            	phaseTimer = (phaseTimer + deltaTime / 2) % 2.01f;
            }
		    break;
		case TARGET_SELECTION:
			GameApp.log("target selection");
            targetPoint = pickTarget(candidates);
            if (targetPoint != null) {
            	aimRight = targetPoint.x - currentUnit.getBody().getPosition().x > 0;
                // If the unit still carries a projectile from an earlier shot, weapon selection is
                // skipped and the previous aimAngle is reused.
                if (!currentUnit.getAttached().equals(currentUnit)) {
			    	state = AiState.PREPARE;
                } else {
            	    state = AiState.WEAPON_SELECTION;
                }
                    
            } else {
        	    state = AiState.READY;
            }
            break;
		case WEAPON_SELECTION:
			GameApp.log("Weapon selection");
            // Tries a Bomb on the low arc first. If the target is unreachable, or it sits
            // horizontally within the bomb radius plus the unit width, the unit launches itself
            // instead. When too close, the angle is mirrored away from the target, so 0.3*pi
            // toward the right becomes 0.7*pi toward the left.
            currentShot = new Bomb(arena, currentUnit.getBody().getPosition(), 1.5f, 1.5f);
        	aimAngle = computeAngleToTarget(currentShot, shotPower);
        	boolean tooClose = Math.abs(currentUnit.getBody().getPosition().x - targetPoint.x) <
        			           currentShot.getRadius() + currentUnit.width;
            if (Float.isNaN(aimAngle) || tooClose) {
            	currentShot = currentUnit;
            	aimAngle = randomLaunchAngle();
            	if (tooClose)
            		aimAngle = MathUtils.PI - aimAngle;
            }
            arena.attachPiece(currentUnit, currentShot);
            state = AiState.PREPARE;
			break;
		case PREPARE:
			GameApp.log("Prepare");
            if (!Float.isNaN(aimAngle)) {
			    // While tryLaunch refuses, the state stays PREPARE and the launch is retried on
			    // the next frame.
			    if (arena.tryLaunch(currentUnit)) {
				    computeAimPoint(shotPower, aimAngle);
				    if (!currentUnit.getAttached().equals(currentUnit)) {
				    	// When a projectile is attached, a Pendulum at the unit runs through
				    	// release, drag and launch toward adjustPoint. If its body is asleep
				    	// afterwards, its collision group is flagged destroyed.
				    	Pendulum pendulum = new Pendulum(arena,
						                                 currentUnit.getBody().getPosition(),
						                                 currentShot.width,
						                                 currentShot.height,
						                                 currentShot.getMaxPower());
				        pendulum.release(currentUnit.getAttached().getPosition().x, currentUnit.getAttached().getPosition().y);
                        pendulum.updateDrag(adjustPoint.x, adjustPoint.y);
                        pendulum.launch(adjustPoint.x, adjustPoint.y);
                        if (!pendulum.getBody().isAwake()) {
                            GameApp.log("INACTIVE " + currentUnit.getBody().isAwake() + " " + currentUnit.getBody().getType());
                            ((CollisionGroup)pendulum.getBody().getUserData()).destroyed = true;
                        }
                    }
				    phaseTimer = 0;
                    state = AiState.ADJUST;
			    }
            } else {
            	// An unreachable angle drops any non-Player piece, reattaches the unit to itself,
            	// and restarts from READY, so a new target is drawn.
            	GameApp.log("_angle is NaN");
            	if (!(currentUnit.getAttached() instanceof Player))
			        arena.markBodyDestroyed(currentUnit.getAttached().getBody());
                arena.attachPiece(currentUnit, currentUnit);
            	state = AiState.READY;
            }
			break;
		case ADJUST:
			// Repeats the drag every frame so the arena can update its predicted contact point.
			// After about two seconds the state moves to SHOOT.
			arena.handleTouchDrag(adjustPoint.x, adjustPoint.y);
                if (phaseTimer >= 1) {
			    	state = AiState.SHOOT; 
			    	phaseTimer = 0;
                } else {
			    	state = AiState.ADJUST; 
			    }
                phaseTimer = (phaseTimer + deltaTime / 2) % 1.01f;
		    break;
		case SHOOT:
			// Gap between the target and the predicted contact, less half the unit width. With no
			// contact it stays at MAX_VALUE and never counts as a hit.
			float distanceToEnemy = Float.MAX_VALUE;
			if (arena.getContactPoint() != null)
				distanceToEnemy = GeometryUtils.distance (targetPoint, arena.getContactPoint()) - 0.5f * currentUnit.width;
            // A self-launch is released at once without any range checks. Its start point and
            // count feed startTurn and the spin rule.
            if (currentUnit.getAttached().equals(currentUnit)) {
            	lastShotPoint.set(currentUnit.getBody().getPosition());
            	arena.handleTouchEnd(adjustPoint.x, adjustPoint.y);
            	selfLaunchCount++;
            	if (selfLaunchCount > 4)
            		currentUnit.setSpinning(true);
            	state = AiState.WAITING;
            	break;
            }
			// Releases when the contact is not a friend and it lands within the projectile radius
			// of the target, lands beyond range, or more than 3 attempts have passed.
			if ((arena.getContactSide() != TargetType.FRIEND && (distanceToEnemy <= currentUnit.getAttached().getRadius() || isOutOfRange() || attempts > 3))) {
				// After more than 3 attempts, a Bomb is swapped for a Drill and re-aimed through
				// PREPARE without counting an attempt. At the next SHOOT the Drill is released
				// unless the contact is a friend, because it is no Bomb.
				if (attempts > 3 && currentShot instanceof Bomb) {
				    if (!(currentUnit.getAttached() instanceof Player))
			            arena.markBodyDestroyed(currentUnit.getAttached().getBody());
				    currentShot = new Drill(arena, currentUnit.getBody().getPosition(), 2.4f, 2.2f);
                    arena.attachPiece(currentUnit, currentShot);
                    state = AiState.PREPARE;
			        break;
        		}
				GameApp.log("shot after attempt " + attempts + " " + aimAngle);
        	    arena.handleTouchEnd(adjustPoint.x, adjustPoint.y);
        	    state = AiState.WAITING;
        		break;
			}
			// jezeli trzeba zmienic projectile i kat natarcia
			if (arena.getContactSide() == TargetType.FRIEND || distanceToEnemy > currentUnit.getAttached().getRadius() || !isOutOfRange()) {
				if (!(currentUnit.getAttached() instanceof Player))
        			arena.markBodyDestroyed(currentUnit.getAttached().getBody());
                // Attempt 0 retries on the high arc. Attempts 1 to 3 aim at the target mirrored
                // about the miss: with the target at x 10 and contact at x 12 it aims at x 8.
                // Without a contact point they aim at the target. mirroredTarget serves as scratch.
                switch (attempts) {
		        case 0:
                    // wystrzal ze zmienionym katem
                    currentShot = new Bomb(arena, currentUnit.getBody().getPosition(), 1.5f, 1.5f);
		            aimAngle = computeAimAngle(targetPoint , currentShot, shotPower);
    	     	    break;
	            case 1: case 2: case 3:
		            float dx = arena.getContactPoint() == null ? 0 : targetPoint.x - arena.getContactPoint().x;
		            currentShot = new Bomb(arena, currentUnit.getBody().getPosition(), 1.5f, 1.5f);
                    aimAngle = computeAimAngle (mirroredTarget.set (dx + targetPoint.x, targetPoint.y) , currentShot, shotPower);
                    break;
	            // With 4 or more attempts, the unit launches itself. It charges when the contact
	            // was a friend and spins otherwise, and the release is sent straight away from a
	            // freshly computed aim point.
	            default:
	            	GameApp.log("SHOOT ANYWAY");
             	    currentShot = currentUnit;
                    if (arena.getContactSide() == TargetType.FRIEND) {
                    	GameApp.log("LONG JUMP");
                    	currentUnit.setCharging(true);
                    } else {
                    	GameApp.log("ATTACK");
                    	currentUnit.setSpinning(true);
                    }
                    aimAngle = randomLaunchAngle();
	            	computeAimPoint(shotPower, aimAngle);
                    arena.handleTouchEnd(adjustPoint.x, adjustPoint.y);
			    }
                // Attaches the new choice and returns to PREPARE for another trial drag. The
                // attempt is counted only after the switch has used it.
                arena.attachPiece(currentUnit, currentShot);
	            state = AiState.PREPARE;
	            attempts++;
	            break;
			}
		case WAITING:
			// czeka
			break;
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
	}

	/**
	 * True from unit selection until deactivate.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Called by the arena after each shot.
	 */
	public void startTurn() {
		// Does nothing for a turn the AI never took. selfLaunchCount resets only when the unit moved
		// more than 4 units since its last self-launch.
		if (!isActive())
			return;
		phaseTimer = 0;
		lastSavedPoint.set(currentUnit.getBody().getPosition());
		if (GeometryUtils.distance(lastShotPoint, lastSavedPoint) > 4)
			selfLaunchCount = 0;
		state = AiState.READY;
	}
	
	/**
	 * Clearing currentUnit and attempts makes the next AI turn choose a fresh unit and start with
	 * the Bomb again. PLAYER_SELECTION clears candidates itself.
	 */
	public void deactivate() {
		if (!isActive())
			return;
		active = false;
		selfLaunchCount = 0;
		attempts = 0;
		currentUnit = null;
		state = AiState.READY;
	}

	@Override
	public void dispose() {
	}
	
}
