/*
 * Reacts to Box2D contacts by reading the CollisionGroup index kept as each body's user data,
 * sorting the pair into roles and calling into GameScreen. preSolve lets group 4 bodies tunnel:
 * against group 0 it carves the ground and disables the contact, and against group 2 a Drill is
 * resized and regrouped as 1. postSolve handles landings, explosions with hole carving, rope
 * attachment for group 3 and hand-off of group 5 contacts to onBeginContact. Carving replaces the
 * ground through setGroundShapes.
 */
package net.mirorel.game.collision;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.util.ArrayList;
import java.util.List;

import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.projectile2.Bomb;
import net.mirorel.game.projectile2.Drill;
import net.mirorel.game.projectile2.MissileSalvo;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.projectile2.Projectile;

public class ContactHandler implements com.badlogic.gdx.physics.box2d.ContactListener {
	private GameScreen world;
	/**
	 * Passed to setCircle for every carved piece, together with the impact position.
	 */
	public float wallWidth = 6f;

	public ContactHandler(GameScreen world) {
		this.world = world;
	}
	
	/**
	 * Cuts a circle of the given radius around body out of every fixture of groundBody and passes
	 * all remaining pieces to setGroundShapes in one call. The last argument to circleVertices
	 * grows with the radius, e.g. radius 8 gives 20.
	 */
	private void carveHole(Body groundBody, Body body, float radius) {
		List<ShapePolygon> chunks = new ArrayList<ShapePolygon>();
		float v[] = CircleUtils.circleVertices(body.getPosition().x, body.getPosition().y, radius, (int)(2.5f * radius));
		ChainShape chain = new ChainShape();
		chain.createLoop(v);
		ShapePolygon circle = new ShapePolygon(chain);
		chain.dispose();
		for(Fixture f : groundBody.getFixtureList()) {
			ShapePolygon shape = null;
			if (f.getShape() instanceof PolygonShape)
				shape = new ShapePolygon((PolygonShape)f.getShape());
			else if (f.getShape() instanceof ChainShape)
				shape = new ShapePolygon((ChainShape)f.getShape());
			
			List<ShapePolygon> caveShapes = shape.subtract(circle);
			
			for(int c=0; c<caveShapes.size(); c++) {
				caveShapes.get(c).setCircle(body.getPosition(), wallWidth);
				chunks.add(caveShapes.get(c));
			}
		}
		
		world.setGroundShapes(chunks);
		((CollisionGroup)groundBody.getUserData()).destroyed = true;
	}

	@Override
	public void beginContact(Contact contact) {
		
	}

	@Override
	public void postSolve(Contact contact, com.badlogic.gdx.physics.box2d.ContactImpulse impulse) {
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();

		Body player = null;
		Body piece = null;
		Body ground = null;
		Body hazard = null;
		Body rock = null;
		Body launcher = null;
		
		// assign each body a role from the collision groups of the pair
		if (bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 0 && bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 2) {
			ground = bodyA;
			player = bodyB;			
		}
		else if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 0 && bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 2) {
			ground = bodyB;
			player = bodyA;	
		}
		else if (bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 6 && bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 4) {
			rock = bodyA;
			hazard = bodyB;	
		}
		else if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 6  && bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 4) {
			rock = bodyB;
			hazard = bodyA;	
		}
		else if (bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 6 && bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 1) {
			rock = bodyA;
			hazard = bodyB;	
		}
		else if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 6  && bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 1) {
			rock = bodyB;
			hazard = bodyA;	
		}
		else if (bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 5) {
			piece = bodyB;
			hazard = bodyA;	
		}
		else if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 5) {
			piece = bodyA;
			hazard = bodyB;	
		}
		else if (bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 0 && bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 1) {
			ground = bodyA;
			hazard = bodyB;	
		}
		else if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 0 && bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 1) {
			ground = bodyB;
			hazard = bodyA;	
		}
		else if (bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 1 && bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 2) {
			player = bodyB;
			hazard = bodyA;	
		}
		else if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 1 && bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 2) {
			player = bodyA;
			hazard = bodyB;	
		}
		else if (bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 3 && bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 0) {
			ground = bodyB;
			launcher = bodyA;	
		}
		else if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 3 && bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 0) {
			ground = bodyA;
			launcher = bodyB;	
		}
		else if (bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 3 && bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 6) {
			ground = bodyB;
			launcher = bodyA;	
		}
		else if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 3 && bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 6) {
			ground = bodyA;
			launcher = bodyB;	
		}
		
		// With two group 2 bodies no earlier test matched, so player is still null here. bodyB
		// stays set only for the onGround sharing at the end.
		if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 2
				&& bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 2) {
			Projectile p1 = world.findPieceByBody(bodyA);
			Projectile p2 = world.findPieceByBody(bodyB);

			if (p1 instanceof MissileSalvo) {
				((MissileSalvo)p1).zoomOut();
				// Clearing bodyB skips the onGround sharing once a salvo has zoomed out.
				bodyB = null;
			}
			else if (p2 instanceof MissileSalvo) {
				((MissileSalvo)p2).zoomOut();
				bodyB = null;
			}
			else if (player == null) {
				player = bodyA;
			}
		}
		else
			bodyB = null;
		
		// Only the first matching case of this chain runs. A group 2 body resting on ground or
		// rock marks a Player as grounded, makes a MissileSalvo zoom out and makes any other known
		// piece play its bounce sound.
		if (player != null && (ground != null || rock != null)) {
			Projectile p = world.findPieceByBody(player);
			if (p instanceof Player)
				((Player)p).onGround = true;
			else if (p instanceof MissileSalvo)
				((MissileSalvo)p).zoomOut();
			else if (p != null) {
				p.playBounceSound();
			}
		}
		else if (ground != null && hazard != null) {
			// The hole is cut at the hazard's radius while its body still sits at the impact, then
			// the explosion is raised at the first manifold point; an unknown hazard still
			// explodes, without carving.
			Projectile p = world.findPieceByBody(hazard);
			if (p != null)
				carveHole(ground, hazard, p.getRadius());
			world.explode(hazard, contact.getWorldManifold().getPoints()[0]);
		}
		else if (rock != null && hazard != null) {
			Projectile p = world.findPieceByBody(hazard);
			// Other pieces hitting rock get no handling here and just bounce.
			if (p instanceof Drill || p instanceof Bomb) {
				world.explode(hazard, contact.getWorldManifold().getPoints()[0]);
			}
		}
		else if (player != null && hazard != null) {
			// Skipped while the screen's dragging flag is set. Bodies are listed before explode
			// runs, and afterwards every group 0 body in that list gets a hole at the hazard's
			// position and radius.
			if (!world.dragging) {
				Projectile p = world.findPieceByBody(hazard);
				com.badlogic.gdx.utils.Array<Body> bodies = new com.badlogic.gdx.utils.Array<Body>();
				world.getWorld().getBodies(bodies);
				
				world.explode(hazard, contact.getWorldManifold().getPoints()[0]);
				
				for(Body ch : bodies) {
					if (ch.getUserData() != null &&
							((CollisionGroup)ch.getUserData()).getGroupIndex() == 0) {
						if (p != null)
							carveHole(ch, hazard, p.getRadius());
					}
				}
			}
		}
		else if (launcher != null && ground != null) {
			Projectile p = world.findPieceByBody(launcher);
			if (p != null) {
				// The rope joins the piece to the ground or rock body at the first manifold point.
				world.attachRope(p, ground, contact.getWorldManifold().getPoints()[0]);
				
				// Looked up again because attachRope may already have removed the piece. destroy
				// runs only if it is still registered.
				p = world.findPieceByBody(launcher);
				if (p != null)
					p.destroy(world);
			}
		}
		else if (piece != null && hazard != null) {
			world.onBeginContact(hazard, piece, contact.getWorldManifold().getPoints()[0]);
		}
		
		// If either Player is on the ground the other is marked too, so a Player touching a
		// grounded Player counts as grounded.
		if (player != null && bodyB != null) {
			Projectile p1 = world.findPieceByBody(player);
			Projectile p2 = world.findPieceByBody(bodyB);
			
			if (p1 instanceof Player && p2 instanceof Player) {
				Player player1 = (Player)p1;
				Player player2 = (Player)p2;
				
				if (player1.onGround)
					player2.onGround = true;
				else if (player2.onGround)
					player1.onGround = true;
			}
		}
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();

		Body player = null;
		Body ground = null;
		Body piece = null;
		
		// Only group 4 bodies are handled here; they hold the player role, against group 0 as
		// ground or against group 2 as piece.
		if (bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 0 && bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 4) {
			ground = bodyA;
			player = bodyB;			
		}
		else if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 0 && bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 4) {
			ground = bodyB;
			player = bodyA;	
		}
		else if (bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 4 && bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 2) {
			piece = bodyB;
			player = bodyA;			
		}
		else if (bodyB.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyB.getUserData()).getGroupIndex() == 4 && bodyA.getUserData() instanceof CollisionGroup && ((CollisionGroup)bodyA.getUserData()).getGroupIndex() == 2) {
			piece = bodyA;
			player = bodyB;	
		}
		
		// A group 4 piece touching ground marks a Player as thrown and starts the dig sound for a
		// Drill. Any known piece carves a hole of its radius and has this contact disabled, so the
		// solver lets it pass through the ground this step.
		if (ground != null && player != null) {
			Projectile p = world.findPieceByBody(player);
			if (p instanceof Player)
				((Player)p).setThrown();
			else if (p instanceof Drill) {
				world.startDigSound();
			}
			
			if (p != null) {
				carveHole(ground, player, p.getRadius());
				contact.setEnabled(false);
			}
		}
		else if (piece != null && player != null) {
			Projectile p = world.findPieceByBody(player);
			if (p instanceof Drill) {
				((Drill)p).setRadius(7f);
				// From now on postSolve sees this body as group 1, a hazard, so its next contact
				// with ground, rock or a group 2 body can trigger an explosion.
				player.setUserData(new CollisionGroup(1));
			}
		}
		else if (ground == null && player != null) {
			Projectile p = world.findPieceByBody(player);
			if (p instanceof Player) {
				((Player)p).release();
			}
		}
	}

	@Override
	public void endContact(Contact contact) {
		
	}
}
