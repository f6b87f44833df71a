/*
 * Returns density points of a circle around (x, y) as a flat x,y array. Each point comes from
 * rotating (radius, 0) by 2π/density once more before it is stored.
 */
package net.mirorel.game.collision;

import com.badlogic.gdx.math.MathUtils;

public class CircleUtils {
	
	public static float[] circleVertices (float x, float y, float radius, int density) {
		float angle = MathUtils.PI2 / density;
		float cosTheta = MathUtils.cos(angle);
		float sinTheta = MathUtils.sin(angle);
		
		float px = radius;
		float py = 0;
		
		int pos = 0;
		float[] verts = new float[density * 2];
		for (int i = 0; i < density; i++) {
			float tmp = px;
			// With density 4 and radius 1 the points are (0,1), (-1,0), (0,-1), (1,0), offset by
			// the center.
			px = cosTheta * px - sinTheta * py;
			py = sinTheta * tmp + cosTheta * py;

			verts[pos] = x + px;
			pos++;
			verts[pos] = y + py;
			pos++;
		}
		
		return verts;
	}

}
