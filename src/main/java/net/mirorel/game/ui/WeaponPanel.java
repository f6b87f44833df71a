/*
 * Weapon picker that slides in from the side of the camera view. The constructor cuts 12 equal
 * strips from the left half of weapons.png, builds a Button per slot and gives it an action picked
 * by the slot's WeaponType. Each action calls world.attachPiece with the current worm, so setWorm
 * must be called before a button is used. update moves offset between margin (hidden) and 0
 * (shown) at 5 * margin per second, optionally panning the camera by the same amount, then lays
 * the buttons out relative to the camera.
 */
package net.mirorel.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.LinkedList;

import net.mirorel.game.GameApp;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.kind.WeaponType;
import net.mirorel.game.projectile2.Ball;
import net.mirorel.game.projectile2.BananaBunch;
import net.mirorel.game.projectile2.Bomb;
import net.mirorel.game.projectile2.Bullet;
import net.mirorel.game.projectile2.Drill;
import net.mirorel.game.projectile2.Grenade;
import net.mirorel.game.projectile2.MissileSalvo;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.projectile2.SmokeGrenade;
import net.mirorel.game.projectile2.WebShot;

public class WeaponPanel extends AbstractPanel {
	protected Player worm;
	private com.badlogic.gdx.audio.Sound clickSound;

	public WeaponPanel(final GameScreen world, OrthographicCamera viewport) {
		super(world, viewport);
		TextureRegion[] weaponImages = new TextureRegion[columns * rows];
		Texture weaponsTexture = new Texture(
				"weapons.png");
		// These overwrite the base values: buttonHeight now includes zoom, and margin is
		// buttonHeight times twice the texture's aspect ratio; for a 200 by 1200 texture it is
		// buttonHeight / 3.
		buttonHeight = 0.9f * GameApp.virtualHeight * 0.1f
				* viewport.zoom;
		margin = buttonHeight * (float) weaponsTexture.getWidth()
				/ ((float) weaponsTexture.getHeight() * 0.5f);
		offset = margin * viewport.zoom;
		buttons = new LinkedList<Button>();
		rows = 6;
		columns = 2;
		clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.wav"));
		for (int i = 0; i < columns * rows; i++) {
			// Strip i starts at y = height * i / 12; for a 1200 pixel tall texture, strip 3 covers
			// y 300 to 400.
			weaponImages[i] = new TextureRegion(weaponsTexture, 0,
					weaponsTexture.getHeight() * i / (columns * rows),
					weaponsTexture.getWidth() / 2,
					weaponsTexture.getHeight() / (columns * rows));
			// Grid cell: column i % 2 at x 0 or margin / 2, row i / 2 in steps of buttonHeight /
			// 6, each cell margin / 2 wide.
			Button b = new Button(
					weaponImages[i],
					weaponsTexture.getWidth() / 2,
					weaponsTexture.getHeight() / (columns * rows),
					(i % columns) * 0.5f * margin,
					buttonHeight / rows * (i / columns), margin * 0.5f,
					buttonHeight / rows);

			// Slot i takes the i-th WeaponType constant, so the enum needs at least 12 constants
			// in slot order; a constant with no case here leaves b.action as it was.
			switch (WeaponType.values()[i]) {
			case DIG:
				// The three moves that act on the worm itself reset its states, set one mode and
				// attach the worm as its own piece, without touching the rope.
				b.action = new Runnable() {

					@Override
					public void run() {
						worm.resetStates();
						worm.setSpinning(true);
						world.attachPiece(worm, worm);
					}
				};
				break;

			case LONG_JUMP:
				b.action = new Runnable() {

					@Override
					public void run() {
						worm.resetStates();
						worm.setCharging(true);
						world.attachPiece(worm, worm);
					}
				};
				break;

			case SELF_ATTACK:
				b.action = new Runnable() {

					@Override
					public void run() {
						worm.resetStates();
						worm.setPunching(true);
						world.attachPiece(worm, worm);
					}
				};
				break;

			case WALL_INSENSITIVE:
				b.action = new Runnable() {

					@Override
					public void run() {
						// Projectile actions reset the rope first, then attach a new piece created
						// at the worm's body position.
						world.getRope().reset();
						world.attachPiece(worm, new Drill(world, worm
								.getBody().getPosition(), 2.4f, 2.2f));
					}
				};
				break;

			case GRANADE:
				b.action = new Runnable() {
					@Override
					public void run() {
						world.getRope().reset();
						world.attachPiece(worm, new Grenade(world,
								worm.getBody().getPosition(), 1.6f,
								2.2f));
					}
				};
				break;

			case BOMB:
				b.action = new Runnable() {
					@Override
					public void run() {
						world.getRope().reset();
						world.attachPiece(worm, new Bomb(world,
								worm.getBody().getPosition(), 1.5f,
								1.5f));
					}
				};
				break;

			case SHOTGUN:
				b.action = new Runnable() {
					@Override
					public void run() {
						world.getRope().reset();
						world.attachPiece(worm, new Bullet(world,
								worm.getBody().getPosition(), 1.2f,
								1.0f));
					}
				};
				break;

			case PULGA:
				b.action = new Runnable() {
					@Override
					public void run() {
						world.getRope().reset();
						world.attachPiece(worm, new Ball(world,
								worm.getBody().getPosition(), 1.5f,
								1.5f));
					}
				};
				break;
			case BANANA:
				b.action = new Runnable() {
					@Override
					public void run() {
						world.getRope().reset();
						world.attachPiece(worm, new BananaBunch(world,
								worm.getBody().getPosition(), 1.5f,
								1.5f));
					}
				};
				break;
			case AIRSTRIKE:
				b.action = new Runnable() {
					@Override
					public void run() {
						world.getRope().reset();
						// The extra first argument comes from the camera and the screen: camera y
						// 5 on a 1080 pixel tall screen gives 10 + 108 = 118.
						world.attachPiece(worm, new MissileSalvo(world,
								2.0f * WeaponPanel.this.viewport.position.y + Gdx.graphics
										.getHeight() * 0.1f, worm.getBody()
										.getPosition(), 1.0f,
								worm.height * 0.98f));
					}
				};
				break;
			case SMOKE:
				b.action = new Runnable() {
					@Override
					public void run() {
						world.getRope().reset();
						world.attachPiece(worm, new SmokeGrenade(world,
								worm.getBody().getPosition(), 1.4f,
								1.8f));
					}
				};
				break;
			case ROPE:
				b.action = new Runnable() {
					@Override
					public void run() {
						// The rope shot is the only projectile action that does not reset the rope
						// first.
						world.attachPiece(worm, new WebShot(world,
								worm.getBody().getPosition(), 0.1f, 0.1f));
					}
				};
				break;
			}
			buttons.add(b);
		}
		state = PanelState.HIDDEN;
	}

	@Override
	public void update(float deltaTime) {

		// slides the panel in or out, moving the camera along when requested
		switch (state) {
		case HIDDEN:
			// HIDDEN and APPEARED pin offset each frame to margin and 0, the two ends of the
			// slide.
			offset = margin;
			break;
		case HIDDING:
			// offset may overshoot margin on the last step, and the else branch moves the camera
			// back by the overshoot: with margin 10 and steps of 7.5, offset goes 0, 7.5, 15, the
			// camera moves -15, then +5, a net -10.
			if (offset < margin) {
				offset += 5f * margin * deltaTime;
				viewport.position.x -= 5f * margin * deltaTime;
			} else {
				viewport.position.x -= (margin - offset);
				state = PanelState.HIDDEN;
			}
			break;
		case HIDDING_WITHOUT_MOVING_CAMERA:
			if (offset < margin) {
				offset += 5f * margin * deltaTime;
			} else {
				state = PanelState.HIDDEN;
			}
			break;
		case APPEARED:
			offset = 0f;
			break;
		case APPEARING:
			// Steps only while offset stays above zero; the last step pans by whatever offset is
			// left, so the total pan equals the starting offset, for example 10 as 7.5 then 2.5.
			if (offset - 5f * margin * deltaTime > 0) {
				offset -= 5f * margin * deltaTime;
				viewport.position.x += 5f * margin * deltaTime;
			} else {
				viewport.position.x += offset;
				offset = 0f;
				state = PanelState.APPEARED;
			}
			break;
		case APPEARING_WITHOUT_MOVING_CAMERA:
			if (offset - 5f * margin * deltaTime > 0) {
				offset -= 5f * margin * deltaTime;
			} else {
				offset = 0f;
				state = PanelState.APPEARED;
			}
			break;
		}
		int i = 0;
		for (Button b : buttons) {
			// i % 2 picks the column and i / 2 the row; for example, button 5 sits in column 1,
			// row 2. This matches the constructor's layout with columns = 2.
			b.offsetX = ((i % 2) * 0.5f) * margin * viewport.zoom;
			b.offsetY = (i / 2) * (buttonHeight / rows)
					* viewport.zoom;
			b.width = margin * 0.5f * viewport.zoom;
			b.height = buttonHeight / rows * viewport.zoom;
			// Every button shares this anchor at the bottom of the hit box, 0.1 * zoom left of
			// contains' left edge; offsetX and offsetY place each one in its cell, so changing
			// offset slides the whole grid.
			b.position
					.set(viewport.position.x
							+ viewport.zoom
							* (0.1f * scaledWidth * 0.5f - 0.1f
									- margin + offset),
							viewport.position.y - viewport.zoom
									* GameApp.virtualHeight
									* 0.1f * 0.45f);
			i++;
		}
	}

	@Override
	public void render(Batch batch) {
		// Buttons are not drawn while the world is paused.
		if (!world.isPaused())
			super.render(batch);
	}

	public void setWorm(Player worm) {
		this.worm = worm;
	}

	public void setAvailability(int[] isAvailable) {
		// Index i addresses buttons, enabledSlots, WeaponType.values() and isAvailable alike, so
		// isAvailable needs an entry per button.
		for (int i = 0; i < buttons.size(); i++) {
			switch (WeaponType.values()[i]) {
			// BOMB is always re-enabled; for other slots a zero disables the slot and sets the
			// button to ACTIVE, while a nonzero value keeps the earlier setting, so a disabled
			// slot stays disabled.
			case BOMB:
				enabledSlots[i] = 1;
				break;
			default:
				if (isAvailable[i] == 0) {
					enabledSlots[i] = 0;
					buttons.get(i).state = Button.ButtonState.ACTIVE;
				}
				break;
			}
		}
	}

	@Override
	public boolean contains(float screenX, float screenY) {
		// Because the box uses offset, the touch area follows the slide.
		float left = viewport.position.x
				+ viewport.zoom
				* (0.1f * scaledWidth * 0.5f - margin + offset);
		float right = viewport.position.x
				+ viewport.zoom * (0.1f * scaledWidth * 0.5f + offset);
		float bottom = viewport.position.y - viewport.zoom
				* GameApp.virtualHeight * 0.1f * 0.45f;
		float top = viewport.position.y + viewport.zoom
				* GameApp.virtualHeight * 0.1f * 0.45f;
		return screenX >= left && screenX <= right && screenY >= bottom
				&& screenY <= top;
	}

	@Override
	public void dispose() {
		super.dispose();
		clickSound.dispose();
	}

	@Override
	public boolean onTouchUp(float screenX, float screenY) {
		// The click plays at volume 0.7 only when a held press was completed and the world is not
		// muted.
		boolean hit = super.onTouchUp(screenX, screenY);
		if (hit)
			if (!world.muted)
				clickSound.play(0.7f);
		return hit;
	}

	@Override
	public PanelState getState() {
		return state;
	}
}
