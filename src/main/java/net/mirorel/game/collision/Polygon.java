package net.mirorel.game.collision;

import java.util.ArrayList;
import java.util.List;

/**
 * Polygon stored as a circular doubly linked list of vertices, clipped by inserting shared
 * intersection vertices into both lists.
 */
public class Polygon {
	// First vertex of the circular vertex list
	Vertex head;
	int vertexCount = 0;

	Polygon () {}

	/**
	 * Convenience constructor for loading the polygon from a
	 * multi-dimensional array of coordinates.
	 * 
	 * @param coords A float array of coordinate pairs 
	 * describing the polygon, in order.
	 */
	public Polygon (float[][] coords) {
		// Each inner array contributes its first two entries.
		for (int i = 0; i < coords.length;  i++) {
			addVertex(
				new Vertex (coords[i]));
		}
	}

	/**
	 * Clips a given polygon against this polygon.
	 * 
	 * @param other   - The polygon to clip against.
	 * @param invertA - Whether A remains or is pruned. 
	 * @param invertB - Whether B remains or is pruned.
	 * @return A list of polygons containing the result of the 
	 * clipping operation.
	 */
	protected List<Polygon> clipAgainst (Polygon other, boolean invertA, boolean invertB) {
		// Mutates both polygons: intersection vertices and flags stay in their lists afterwards.
		// Needs a non-empty head on both.
		Vertex current = head;
		Vertex otherCurrent = other.head;

		// Generate intersection points and insert them into polygons
		do {
			if (!current.intersection) {
				do {
					if (!otherCurrent.intersection) {
						// Edges run between original vertices only, skipping intersection vertices
						// already inserted, so each edge is tested as a whole.
						LineIntersection hit = new LineIntersection (current,
							nextNonIntersection (current.next), otherCurrent,
							other.nextNonIntersection (otherCurrent.next));

						if (hit.isOnSegments ()) {
							Vertex intersectionA = Vertex.createIntersection (hit.intersectX, hit.intersectY, hit.ratioA);
							Vertex intersectionB = Vertex.createIntersection (hit.intersectX, hit.intersectY, hit.ratioB);

							// Two-way neighbor relationship
							intersectionA.neighbor = intersectionB;
							intersectionB.neighbor = intersectionA;

							// Placed by alpha among other intersections on the same edge.
							insertVertex (intersectionA, current, nextNonIntersection (current.next));
							other.insertVertex (intersectionB, otherCurrent,
								other.nextNonIntersection (otherCurrent.next));
						}
					}
					otherCurrent = otherCurrent.next;
				} while (!otherCurrent.equals (other.head));
			}
			current = current.next;
		} while (!current.equals (head));

		// Check if the first vertex in each poly is inside the other poly
		Vertex a = head;
		Vertex b = other.head;
		// invert flips the starting inside state, which selects whether the part inside or outside
		// the other polygon is kept.
		boolean a_in_b = a.isInside(other) ^ invertA;
		boolean b_in_a = b.isInside(this) ^ invertB;

		// Flip the entering flags starting at the known values of the
		// first vertex
		do {
			if (a.intersection) {
				a.entering = a_in_b;
				// Inside and outside alternate at each crossing along the outline.
				a_in_b = !a_in_b;
			}
			a = a.next;
		} while (!a.equals (head));

		do {
			if (b.intersection) {
				b.entering = b_in_a;
				b_in_a = !b_in_a;
			}
			b = b.next;
		} while (!b.equals (other.head));

		// Dump all the unvisited intersection points into new polygons
		List<Polygon> polys = new ArrayList<Polygon>();

		while (hasUnvisitedIntersection ()) {
			Vertex vertex = nextIntersection ();
			Polygon clipped = new Polygon ();
			clipped.addVertex(new Vertex (vertex.posX, vertex.posY));

			do {
				// We're on an intersection: (un)visit, and then go along the poly.
				vertex.markVisited();

				// Entering follows next, leaving follows prev, then the walk crosses to the other
				// polygon at each intersection.
				if (vertex.entering) {
					do {
						vertex = vertex.next;
						clipped.addVertex(new Vertex (vertex.posX, vertex.posY));
					} while (!vertex.intersection);
				} else {
					do {
						vertex = vertex.prev;
						clipped.addVertex(new Vertex (vertex.posX, vertex.posY));
					} while (!vertex.intersection);
				}

				// Jump to the neighbor
				vertex = vertex.neighbor;
			} while (!vertex.visited);

			polys.add(clipped);
		}

		// With no intersections each polygon lies wholly on one side of the other, and comes back
		// whole when that side is kept. A kept polygon inside the other kept one would be a hole,
		// which a list of outlines can't hold, so only the outer one comes back then. The flags
		// were not flipped, so a kept polygon lies inside the other exactly when its invert is set.
		if (polys.isEmpty ()) {
			if (!a_in_b && (b_in_a || !invertA))
				polys.add(this);
			if (!b_in_a && (a_in_b || !invertB))
				polys.add(other);
		}

		return polys;
	}

	/**
	 * Returns the first unvisited intersection, or head if there is none.
	 */
	Vertex nextIntersection () {
		Vertex result = head;

		while (!result.intersection || result.visited) {
			result = result.next;
			if (result.equals (head)) {
				break;
			}
		}

		return result;
	}

	/**
	 * Appends at the tail, just before head.
	 */
	protected void addVertex (Vertex vertex) {
		if (head == null) {
			head = vertex;
			head.next = vertex;
			head.prev = vertex;
		} else {
			Vertex first = head;
			Vertex last = first.prev;

			first.prev = vertex;
			vertex.next = first;
			vertex.prev = last;
			last.next = vertex;
		}

		++vertexCount;
	}

	/**
	 * Walks from start toward end past vertices with smaller alpha, so several hits on one edge
	 * stay in order along it.
	 */
	void insertVertex (Vertex vertex, Vertex start, Vertex end) {
		Vertex c = start;

		while (!c.equals (end)) {
			if (c.alpha < vertex.alpha) {
				c = c.next;
			} else
				break;
		}
		vertex.next = c;

		Vertex prev = c.prev;
		vertex.prev = prev;
		prev.next = vertex;
		c.prev = vertex;

		++vertexCount;
	}

	Vertex nextNonIntersection (Vertex start) {
		Vertex result = start;

		while (result.intersection)
			result = result.next;

		return result;
	}

	boolean hasUnvisitedIntersection () {
		Vertex c = head;

		while (!c.intersection || c.visited) {
			c = c.next;
			if (c.equals (head))
				return false;
		}

		return true;
	}

	/**
	 * vertexCount includes inserted intersection vertices.
	 */
	public float[][] toVertexArray () {
		final float[][] coords = new float[vertexCount][2];
		Vertex c = head;
		
		for (int i = 0; i < vertexCount; i++) {
			coords[i] = new float[] {c.posX, c.posY};
			c = c.next;
		}
		
		return coords;
	}

	@Override
	public String toString () {
		String result = "Printing polygon:\n";

		Vertex it = head;
		int i = 1;
		do {
			result += String.format ("%02d: %s\n", i++, it);
			it = it.next;
		} while (!it.equals (head));

		return result;
	}
}
