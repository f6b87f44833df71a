/*
 * Moves an orthographic camera in one of two modes, following a projectile or gliding toward a
 * point picked by startDrag, and separately eases the zoom toward a target. update must run every
 * frame to advance whichever mode is active. follow, startDrag and snapTo each cancel the other
 * mode, and dragged or snapped positions pass through clampX and clampY.
 */
package net.mirorel.game.actor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;
import net.mirorel.game.projectile2.Projectile;

public class CameraController {
	private OrthographicCamera camera;
	private boolean dragging, zooming;
	private Projectile target;
	private Vector2 dragTarget, dragStart, dragOffset;
	private float frameCounter;
	private float stillFrames;
	private float zoomSpeed, targetZoom;
	private float viewWidth;
	private float viewHeight;
	private float minX, maxX;
	private Viewport viewport;

	public CameraController(OrthographicCamera camera, Viewport viewport, float viewWidth, float viewHeight) {
		this.camera = camera;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// Default horizontal bounds run from 0 to 2.5 view widths until setBounds replaces them
		// with bounds.x and bounds.y.
		this.minX = -viewWidth * 0.0f;
		this.maxX = viewWidth * 2.5f;
		this.dragTarget = new Vector2(0, 0);
		this.viewport = viewport;
	}
	
	/**
	 * Writes value to the camera, then pulls it into [minX + half view - 20, maxX - half view +
	 * 20], returning true only when no pull was needed; e.g. viewWidth 100, minX 0, maxX 250 gives
	 * 30..220.
	 */
	private boolean clampX(float value) {
		boolean unmodified = false;
		camera.position.x = value;
		
		float cameraMargin = 0.5f * viewWidth;
		if (camera.position.x > maxX - cameraMargin + 20f) {
			camera.position.x = maxX - cameraMargin + 20f;
		}
		else if (camera.position.x < minX + cameraMargin - 20f) {
			camera.position.x = minX + cameraMargin - 20f;
		}
		else
			unmodified = true;
		
		return unmodified;
	}
	
	/**
	 * Sets only a lower limit: with viewHeight 60 the camera centre never goes under 28. Returns
	 * true when value was kept.
	 */
	private boolean clampY(float value) {
		camera.position.y = value;
		
		boolean unmodified = true;
		
		if (camera.position.y < viewHeight * 0.5f - 2f) {
			camera.position.y = viewHeight * 0.5f - 2f;
			unmodified = false;
		}
		
		return unmodified;
	}

	public void clearTarget() {
		this.target = null;
	}

	public void update(float delta) {
		float leftMargin = camera.position.x - viewWidth * 0.3f;
		float rightMargin = camera.position.x + viewWidth * 0.3f;
		
		if (!dragging && target != null) {
			if (target.offsetX < leftMargin
					|| target.offsetX > rightMargin) {
				// Shifts just enough to put the crossed margin on the target, e.g. camera 100 and
				// viewWidth 100 (margins 70 and 130) with target 150 moves the camera to 120.
				if (camera.position.x - target.offsetX < 0.0f) {
					camera.position.x += Math.abs(rightMargin - target.offsetX);
				}
				else {
					camera.position.x -= Math.abs(leftMargin - target.offsetX);
				}
			}
			
			float cameraMargin = camera.position.y;
			float topMargin = camera.position.y + viewHeight * 0.3f;
			
			if (target.offsetY < cameraMargin
					|| target.offsetY > topMargin) {
				// allow the camera to move up to be sure that the target is framed
				if (camera.position.y - target.offsetY < 0.0f) {
					camera.position.y += Math.abs(topMargin - target.offsetY);
				}
				// allow the camera to come back down if it no longer needs to show the target
				else if (camera.position.y > viewHeight * 0.5f) {
					// Descends by the target's distance below centre but never past half the view
					// height, e.g. viewHeight 60, camera 40 and target 20 moves by min(20, 10) to
					// 30.
					float bottomMargin = viewHeight * 0.5f;
					cameraMargin = camera.position.y;
					camera.position.y -= Math.min(Math.abs(cameraMargin - target.offsetY), camera.position.y - bottomMargin);
				}
			}
			
			// clear the projectile target once its velocity stays near zero
			if (Math.abs(target.getBody().getLinearVelocity().x) < 0.5f
					&& Math.abs(target.getBody().getLinearVelocity().y) < 0.5f) {

				// stillFrames rises only on slow frames where frameCounter is a multiple of 5, and
				// frameCounter advances only while slow, so starting from 0 the first slow frame
				// gives 1 and the sixth gives 2, dropping the target. A fast frame resets
				// stillFrames but keeps frameCounter.
				if (frameCounter % 5 == 0)
					stillFrames++;
				
				if (stillFrames >= 2) {
					clearTarget();
					stillFrames = 0;
				}
				
				frameCounter = (frameCounter + 1) % 60;
			}
			else {
				stillFrames = 0;
			}
		}
		else if (dragging) {

			boolean hMod = false, vMod = false;

			// dragStart is the camera's moving goal: each frame it steps toward dragTarget by up
			// to 0.75 × delta × the starting distance on that axis, capped at the camera's
			// remaining distance, so the trip takes about 1.33 seconds.
			if (Math.abs(camera.position.x - dragTarget.x) > 0) {

				if (camera.position.x - dragTarget.x < 0) {
					dragStart.x += Math.min(0.75f * delta * dragOffset.x, dragTarget.x
							- camera.position.x);
				}
				else if (camera.position.x - dragTarget.x > 0) {
					dragStart.x -= Math.min(0.75 * delta * dragOffset.x, camera.position.x
							- dragTarget.x);
				}
				
				hMod = true;
			}

			if (Math.abs(camera.position.y - dragTarget.y) > 0) {

				if (camera.position.y - dragTarget.y < 0) {
					dragStart.y += Math.min(0.75f * delta * dragOffset.y, dragTarget.y
							- camera.position.y);
				}
				else if (camera.position.y - dragTarget.y > 0) {
					dragStart.y -= Math.min(0.75f * delta * dragOffset.y, camera.position.y
							- dragTarget.y);
				}
				
				vMod = true;
			}

			boolean hClamp = clampX(dragStart.x);
			boolean vClamp = clampY(dragStart.y);

			// If x was clamped yet dragTarget.x already lies within the visible width, the
			// unclamped dragStart.x is used and the axis counts as free.
			if (!hClamp
					&& (camera.position.x - getViewWidth() * 0.5f < dragTarget.x && camera.position.x
							+ getViewWidth() * 0.5f > dragTarget.x)) {
				camera.position.x = dragStart.x;
				hClamp = true;
			}

			// Dragging continues while at least one axis both still moved and was not clamped.
			dragging = !((!hMod || !hClamp) && (!vMod || !vClamp));
		}
		
		if (zooming) {
			if (targetZoom > getCamera().zoom) {
				if (getCamera().zoom + zoomSpeed * delta < targetZoom) {
					getCamera().zoom += zoomSpeed * delta;
				}
				else {
					getCamera().zoom = targetZoom;
					zooming = false;
				}
			}
			else {
				if (getCamera().zoom - zoomSpeed * delta > targetZoom) {
					getCamera().zoom -= zoomSpeed * delta;
				}
				else {
					getCamera().zoom = targetZoom;
					zooming = false;
				}
			}
		}
	}

	public void snapTo(float worldX, float worldY) {
		clearTarget();
		dragging = false;
		clampX(worldX);
		clampY(worldY);
	}

	public void setBounds(Vector2 bounds) {
		this.minX = bounds.x;
		this.maxX = bounds.y;
	}
	
	public void follow(Projectile projectile) {
		dragging = false;
		target = projectile;
	}
	
	public OrthographicCamera getCamera() {
		return this.camera;

	}
	
	public void zoomTo(float zoom) {
		zooming = true;
		targetZoom = zoom;
		// Speed is the whole zoom gap per second, so any change takes about one second, e.g. 1 to
		// 2 at 60 fps steps about 0.017 per frame; the last step snaps exactly onto the target.
		zoomSpeed = Math.abs(camera.zoom - targetZoom);
	}

	public void startDrag(Vector2 coords) {
		clearTarget();

		// A press inside the central box of ±0.3 view width and height only drops the follow
		// target and starts no drag.
		if (coords.x < camera.position.x - viewWidth * 0.3f
				|| coords.x > camera.position.x + viewWidth * 0.3f
				|| coords.y > camera.position.y + viewHeight * 0.3f
				|| coords.y < camera.position.y - viewHeight * 0.3f) {
			dragTarget = new Vector2(coords);
			dragStart = new Vector2(camera.position.x, camera.position.y);
			dragOffset = new Vector2(Math.abs(dragStart.x - dragTarget.x),
					Math.abs(dragStart.y - dragTarget.y));

			dragging = true;
		}
	}
	
	public Viewport getViewport() {
		return viewport;
	}
	
	public float getViewWidth() {
		return viewWidth;
	}

	public boolean isDragging() {
		return dragging;
	}
}
