package net.mirorel.game.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Geometrie is gebruikt voor het bepalen
 * van afstand en hoek.
 * 
 */
public class GeometryUtils {

	/**
	 * Bereken de afstand tussen twee punten.
	 * 
	 * @param x1 X-waarde punt 1
	 * @param y1 Y-waarde punt 1
	 * @param x2 X-waarde punt 2
	 * @param y2 Y-waarde punt 2
	 * @return afstand
	 */
	public static float distance(float x1, float y1, float x2, float y2) {
		
		// This is the straight-line distance, computed in double and cast to float. (0, 0) and (3,
		// 4) give 5.
		return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
		
	}
	
	/**
	 * Bereken de lengte tussen twee vectoren.
	 * 
	 * @param a vector 1
	 * @param b vector 2
	 * @return afstand
	 */
	public static float distance(Vector2 a, Vector2 b) {
		
		// Same formula as above, using the x and y components.
		return (float) Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
		
	}
	
	/**
	 * Bereken de hoek tussen twee vectoren.
	 * 
	 * @param a vector 1
	 * @param b vector 2
	 * @return hoekgrootte
	 */
	public static float angle(Vector2 a, Vector2 b) {
		
		return MathUtils.atan2(a.y - b.y, a.x - b.x);
		
	}
	
}
