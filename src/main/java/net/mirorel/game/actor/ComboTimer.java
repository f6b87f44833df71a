package net.mirorel.game.actor;

import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.projectile2.Projectile;

/**
 * Timer die na enkele cycli het schot en de beurt
 * op het speelscherm beëindigt.
 * 
 */
public class ComboTimer {
	
	/**
	 * Actieve toestand.
	 */
	private boolean active;
	
	/**
	 * Nummer van ronde.
	 */
	private int stage;
	
	/**
	 * Aantal ronde stadien.
	 */
	private final int maxStage = 2;
	
	/**
	 * Tijdsduur van ronde.
	 */
	private final int cycleLength = 30;
	
	/**
	 * Aantal tikken.
	 */
	private int tick;
	
	/**
	 * Verwijzing naar projectiel.
	 */
	private Projectile projectile;
	
	/**
	 * Verwijzing naar spel scherm.
	 */
	private GameScreen world;
	
	
	/**
	 * Constructor
	 * 
	 * @param projectile
	 */
	public ComboTimer(Projectile projectile) {
			
		this.projectile = projectile;
		this.active = false;
		this.tick = 1;
		this.stage = 0;
		
	}
	
	/**
	 * Beïndigd ronde.
	 */
	private void finish() {
		
		this.world.dragging = true;
		this.world.endShot();
		this.world.endTurn();
		
	}
	
	/**
	 * Scherm verversing.
	 */
	public void update() {
		
		if(this.active) {
			
			// update ronde stadium
			if(this.tick % cycleLength == 0)
				this.stage++;

			// einde ronde controle
			if(this.stage > this.maxStage) {
				// active is cleared first so finish runs only once. start must run before the
				// first active update, because world is only set there.
				this.active = false;
				this.finish();
			}

			// tick wraps in 0..29, and stage rises on each update that sees tick 0. start sets
			// stage 1 and tick 1, so stage becomes 2 on the 30th update and 3 on the 60th, and
			// that ends the round.
			this.tick = ++this.tick % this.cycleLength;
			
		}
		
	}
	
	/**
	 * Start ronde.
	 * 
	 * @param world verwijzing naar speel scherm
	 */
	public void start(GameScreen world) {
		
		this.active = true;
		this.stage = 1;
		this.tick = 1;
		this.world = world;
		
	}

}
