package net.mirorel.game.actor;

import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.c.b;
import net.mirorel.game.projectile2.Projectile;

public class CameraController {
	private j camera;
	private boolean dragging, zooming;
	private Projectile target;
	private Vector2 dragTarget, dragStart, dragOffset;
	private float frameCounter;
	private float stillFrames;
	private float zoomSpeed, targetZoom;
	private float viewWidth;
	private float viewHeight;
	private float minX, maxX;
	private b callback;

	public CameraController(j camera, b callback, float viewWidth, float viewHeight) {
		this.camera = camera;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// Until setBounds is called, the range runs from 0 to 2.5 view widths.
		this.minX = -viewWidth * 0.0f;
		this.maxX = viewWidth * 2.5f;
		this.dragTarget = new Vector2(0, 0);
		this.callback = callback;
	}
	
	/**
	 * Returns true only when the value needed no clamping. The limits reach 20 units past the
	 * bounds, e.g. viewWidth 100 and maxX 250 cap x at 220.
	 */
	private boolean clampX(float value) {
		boolean unmodified = false;
		camera.a.a = value;
		
		float cameraMargin = 0.5f * viewWidth;
		if (camera.a.a > maxX - cameraMargin + 20f) {
			camera.a.a = maxX - cameraMargin + 20f;
		}
		else if (camera.a.a < minX + cameraMargin - 20f) {
			camera.a.a = minX + cameraMargin - 20f;
		}
		else
			unmodified = true;
		
		return unmodified;
	}
	
	/**
	 * Only a lower limit, viewHeight / 2 - 2. There is no upper one.
	 */
	private boolean clampY(float value) {
		camera.a.b = value;
		
		boolean unmodified = true;
		
		if (camera.a.b < viewHeight * 0.5f - 2f) {
			camera.a.b = viewHeight * 0.5f - 2f;
			unmodified = false;
		}
		
		return unmodified;
	}

	public void clearTarget() {
		this.target = null;
	}

	public void update(float delta) {
		// The target may move within ±30% of the view width before the camera follows. The camera
		// then shifts just enough to bring the nearer margin onto it.
		float leftMargin = camera.a.a - viewWidth * 0.3f;
		float rightMargin = camera.a.a + viewWidth * 0.3f;
		
		if (!dragging && target != null) {
			if (target.h < leftMargin
					|| target.h > rightMargin) {
				if (camera.a.a - target.h < 0.0f) {
					camera.a.a += Math.abs(rightMargin - target.h);
				}
				else {
					camera.a.a -= Math.abs(leftMargin - target.h);
				}
			}
			
			float cameraMargin = camera.a.b;
			float topMargin = camera.a.b + viewHeight * 0.3f;
			
			if (target.i < cameraMargin
					|| target.i > topMargin) {
				// allow the camera to move up to be sure that the target is framed
				if (camera.a.b - target.i < 0.0f) {
					camera.a.b += Math.abs(topMargin - target.i);
				}
				// allow the camera to come back down if it no longer needs to show the target
				else if (camera.a.b > viewHeight * 0.5f) {
					float bottomMargin = viewHeight * 0.5f;
					cameraMargin = camera.a.b;
					// The step down is capped so the camera stops at viewHeight / 2.
					camera.a.b -= Math.min(Math.abs(cameraMargin - target.i), camera.a.b - bottomMargin);
				}
			}
			
			// clear the projectile target once its velocity stays near zero
			if (Math.abs(target.getBody().c().d) < 0.5f
					&& Math.abs(target.getBody().c().e) < 0.5f) {

				// frameCounter advances only while the target is slow, and every fifth such frame
				// counts. Starting from 0, the sixth slow frame in a row clears the target.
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

			if (Math.abs(camera.a.a - dragTarget.d) > 0) {

				if (camera.a.a - dragTarget.d < 0) {
					// Each axis moves 0.75 × delta × its initial offset, capped at the remaining
					// distance. The drag takes about 1.33 units of summed delta.
					dragStart.d += Math.min(0.75f * delta * dragOffset.d, dragTarget.d
							- camera.a.a);
				}
				else if (camera.a.a - dragTarget.d > 0) {
					dragStart.d -= Math.min(0.75 * delta * dragOffset.d, camera.a.a
							- dragTarget.d);
				}
				
				hMod = true;
			}

			if (Math.abs(camera.a.b - dragTarget.e) > 0) {

				if (camera.a.b - dragTarget.e < 0) {
					dragStart.e += Math.min(0.75f * delta * dragOffset.e, dragTarget.e
							- camera.a.b);
				}
				else if (camera.a.b - dragTarget.e > 0) {
					dragStart.e -= Math.min(0.75f * delta * dragOffset.e, camera.a.b
							- dragTarget.e);
				}
				
				vMod = true;
			}

			boolean hClamp = clampX(dragStart.d);
			boolean vClamp = clampY(dragStart.e);

			if (!hClamp
					&& (camera.a.a - getViewWidth() * 0.5f < dragTarget.d || camera.a.a
							+ getViewWidth() * 0.5f > dragTarget.d)) {
				camera.a.a = dragStart.d;
				hClamp = true;
			}

			// Dragging continues while some axis moved this frame and stayed within bounds.
			dragging = !((!hMod || !hClamp) && (!vMod || !vClamp));
		}
		
		if (zooming) {
			if (targetZoom > 1.0f) {
				if (getCamera().m + zoomSpeed * delta < targetZoom) {
					getCamera().m += zoomSpeed * delta;
				}
				else {
					getCamera().m = targetZoom;
					zooming = false;
				}
			}
			else {
				if (getCamera().m - zoomSpeed * delta > targetZoom) {
					getCamera().m -= zoomSpeed * delta;
				}
				else {
					getCamera().m = targetZoom;
					zooming = false;
				}
			}
		}
	}

	/**
	 * Positions go through the clamps, so a snap respects the bounds.
	 */
	public void snapTo(float worldX, float worldY) {
		clearTarget();
		dragging = false;
		clampX(worldX);
		clampY(worldY);
	}

	public void setBounds(Vector2 bounds) {
		this.minX = bounds.d;
		this.maxX = bounds.e;
	}
	
	public void follow(Projectile onFollow) {
		dragging = false;
		target = onFollow;
	}
	
	public j getCamera() {
		return this.camera;

	}
	
	public void zoomTo(float zoom) {
		zooming = true;
		targetZoom = zoom;
		// The speed is the whole difference, so the zoom finishes in about one unit of summed
		// delta, e.g. 1.0 to 1.5 at speed 0.5.
		zoomSpeed = Math.abs(camera.m - targetZoom);
	}

	public void startDrag(Vector2 coords) {
		clearTarget();

		// A drag starts only for points outside the central 60% box. Inside it, the call only
		// clears the target.
		if (coords.d < camera.a.a - viewWidth * 0.3f
				|| coords.d > camera.a.a + viewWidth * 0.3f
				|| coords.e > camera.a.b + viewHeight * 0.3f
				|| coords.e < camera.a.b - viewHeight * 0.3f) {
			dragTarget = new Vector2(coords);
			dragStart = new Vector2(camera.a.a, camera.a.b);
			dragOffset = new Vector2(Math.abs(dragStart.d - dragTarget.d),
					Math.abs(dragStart.e - dragTarget.e));

			dragging = true;
		}
	}
	
	public b getCallback() {
		return callback;
	}
	
	public float getViewWidth() {
		return viewWidth;
	}

	public boolean isDragging() {
		return dragging;
	}
}
