/*
 * Mutable tag carrying a group index and destroyed/locked flags; projectiles attach instances as
 * Box2D body user data.
 */
package net.mirorel.game.collision;

public class CollisionGroup {
	public boolean destroyed;
	public boolean locked;
	
	public int groupIndex;
	
	public CollisionGroup (int groupIndex) {
		this.groupIndex = groupIndex;
	}
	
	public int getGroupIndex () {
		return groupIndex;
	}
}
