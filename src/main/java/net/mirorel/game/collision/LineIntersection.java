/*
 * Intersects segments A1→A2 and B1→B2 in parametric form. It stores the fraction along each
 * segment, and the crossing point measured along A only when both fractions lie strictly inside.
 */
package net.mirorel.game.collision;

/**
 * Helper class capturing interpolation factors for two lines 
 * intersecting in a point.
 */
class LineIntersection {
	float ratioA;
	float ratioB;

	float intersectX;
	float intersectY;
	
	LineIntersection (Vertex posA1, Vertex posA2, Vertex posB1, Vertex posB2) {
		float denominator = ((posB2.posY - posB1.posY) * (posA2.posX - posA1.posX))
				- ((posB2.posX - posB1.posX) * (posA2.posY - posA1.posY));

		// A zero denominator means parallel or collinear segments; every field then stays 0 and
		// isOnSegments is false.
		if (denominator != 0) {
			ratioA = ((posB2.posX - posB1.posX) * (posA1.posY - posB1.posY)) -
					((posB2.posY - posB1.posY) * (posA1.posX - posB1.posX));
			ratioA /= denominator;
	
			ratioB = ((posA2.posX - posA1.posX) * (posA1.posY - posB1.posY)) -
					((posA2.posY - posA1.posY) * (posA1.posX - posB1.posX));
			ratioB /= denominator;
	
			if (isOnSegments ()) {
				intersectX = posA1.posX + ratioA * (posA2.posX - posA1.posX);
				intersectY = posA1.posY + ratioA * (posA2.posY - posA1.posY);
			}
		}
	}
	
	final boolean isOnSegments () {
		// Strict bounds, so segments meeting exactly at an endpoint (ratio 0 or 1) are not
		// counted.
		return (0 < ratioA && ratioA < 1) && (0 < ratioB && ratioB < 1);
	}
}
