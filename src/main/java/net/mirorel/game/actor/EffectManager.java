/*
 * Runs a list of animated effects, updating and drawing each one per frame and disposing and
 * dropping an effect once it reports finished. add resets a sprite so it plays from its start.
 */
package net.mirorel.game.actor;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.scene.base.Drawable;

public class EffectManager implements Drawable {
	protected List<AnimatedSprite> effects = new LinkedList<AnimatedSprite>();
	protected List<AnimatedSprite> finished = new LinkedList<AnimatedSprite>();
	
	@Override
	public void update(float delta) {
		for(AnimatedSprite effect : effects) {
			effect.update(delta);
			
			if (effect.finished) {
				// Finished effects are collected here and removed after the loop, since removing
				// during the for-each would throw ConcurrentModificationException.
				finished.add(effect);
				effect.dispose();
			}
		}
		
		if (finished.size() > 0) {
			effects.removeAll(finished);
			finished.clear();
		}
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
		for(AnimatedSprite effect : effects)
			effect.render(batch);
	}

	public void add(AnimatedSprite effect) {
		effect.reset();
		effects.add(effect);
	}

	@Override
	public void dispose() {
		for(AnimatedSprite effect : effects)
			effect.dispose();
	}
}
