/*
 * A Player variant animated from the big.png sprite sheet, starting from a random value, with its
 * width rescaled from the frame aspect ratio.
 */
package net.mirorel.game.projectile2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import net.mirorel.game.actor.SpriteSheetAnimation;
import net.mirorel.game.arena.GameScreen;

public class BigUnit extends Player
{
	public BigUnit(GameScreen world, Texture texture, Vector2 position, float width, float height)
	{
		super(world, texture, position, width, height);
		
		animation = new SpriteSheetAnimation(new Texture("big.png"), world.random.nextFloat(), 6, 4);

		// Frames 32 wide and 64 tall with height 2 give width 1.
		this.width = height * animation.getFrameWidth() / animation.getFrameHeight();
	}
	
}
