package net.mirorel.game.collision;

class Vertex {
	Vertex next;
	Vertex prev;
	Vertex neighbor;

	/**
	 * Position along the edge; used only to order intersections inserted on the same edge.
	 * Original vertices keep 0.
	 */
	float alpha = 0;
	float posX;
	float posY;

	boolean entering = true;
	boolean intersection = false;
	boolean visited = false;

	public Vertex (float posX, float posY) {
		this.posX = posX;
		this.posY = posY;
	}
	
	public Vertex (float[] vertexFloats) {
		this.posX = vertexFloats[0];
		this.posY = vertexFloats[1];
	}

	static Vertex createIntersection (float x, float y, float alpha) {
		Vertex v = new Vertex (x, y);
		v.alpha = alpha;
		v.intersection = true;
		// Placeholder; the entry/exit pass in clipAgainst overwrites it.
		v.entering = false;
		return v;
	}

	// Recursively mark this node and all his neighbors as visited
	public void markVisited () {
		visited = true;
		if (neighbor != null && !neighbor.visited) {
			neighbor.markVisited ();
		}
	}

	/**
	 * Checks if a vertex lies within a polygon, used to determine
	 * whether an intersection point is an enter or leave.
	 * 
	 * @param polygon The polygon to test against.
	 * @return Whether this vertex lies inside the polygon.
	 */
	boolean isInside (Polygon polygon) {
		boolean result = false;

		// Cast ray from current vertex to far away
		Vertex far = new Vertex (10000, posY);
		Vertex it = polygon.head;
		LineIntersection crossing;
		int intersections = 0;

		do {
			crossing = new LineIntersection (this, far, it,
				polygon.nextNonIntersection (it.next));
			// Only original edges are counted. Crossings exactly through a vertex are missed
			// because of the strict ratio test.
			if (!it.intersection && crossing.isOnSegments ()) {
				++intersections;
			}
			it = it.next;
		} while (!it.equals (polygon.head));

		// Ray intersects s, odd number of intersections: in, even: out
		if (intersections % 2 != 0)
			result = true;

		return result; // Odd/Even
	}

	@Override
	public String toString () {
		// Needs prev and next linked.
		return String
				.format ("(%.2f, %.2f) <-> %s(%.2f, %.2f)%s <-> (%.2f, %.2f) %s",
					prev.posX, prev.posY, intersection ? 'i' : ' ', posX, posY,
					intersection ? entering ? 'e' : 'x' : ' ', next.posX,
					next.posY, (intersection && !visited) ? '!' : ' ');
	}
}
