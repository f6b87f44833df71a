package net.mirorel.game.ai;

import com.badlogic.gdx.math.MathUtils;

/**
 * Klasa opisująca zależności balistyczne zachodzące w symulacji.
 */

class Ballistics{

	/**
	 * Oblicza kąt rzutu dla niskiego toru lotu pocisku.
	 * @param distance odległość pocisku od obiektu docelowego.
	 * @param height  wysokość obiektu docelowego nad pociskiem.
	 * @param velocity predkość początkowa pocisku.
	 * @param gravity  wartość przyspieszenia grawitacyjnego.
	 * @return  kąt w radianach.
	 */
	public static float lowAngle (float distance, float height, float velocity, float gravity) {
		// A zero distance returns a vertical angle, -pi/2 when the target is above. A negative
		// discriminant gives NaN. For example, d = 10, h = 0, v = 10 and g = 10 give a
		// discriminant of 0 and an angle of atan(1), which is 45 degrees.
		return distance == 0 ? height > 0 ? -MathUtils.HALF_PI : MathUtils.HALF_PI 
				             : (float) Math.atan((velocity * velocity - (float) Math.sqrt (discriminant(distance, height, velocity, gravity))) / (gravity * distance));
	}

	/**
	 * Oblicza kąt rzutu dla wysokiego toru lotu pocisku.
	 * @param distance odległość pocisku od obiektu docelowego.
	 * @param height  wysokość obiektu docelowego nad pociskiem.
	 * @param velocity predkość początkowa pocisku.
	 * @param gravity  wartość przyspieszenia grawitacyjnego.
	 * @return  kąt w radianach.
	 */
	public static float highAngle (float distance, float height, float velocity, float gravity) {
		// A zero distance returns -pi/2 whatever the height is.
		return distance == 0 ? -MathUtils.HALF_PI : (float) Math.atan ( ((float) Math.sqrt (discriminant(distance, height, velocity, gravity)) + velocity * velocity) / (gravity * distance));
	}
	
	/**
	 * Wyróżnik równania toru lotu.
	 */
	private static float discriminant (float dist, float h, float speed, float g) {
		// The discriminant is v^4 - g(g d^2 + 2 h v^2). Negative means the target is out of reach
		// at this speed.
		return 
		     speed * speed *speed * speed - (g * dist * dist + 2  * h * speed * speed) * g;
	}

}
