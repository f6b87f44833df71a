/*
 * Turns a Box2D chain or polygon shape into the ring-based Polygon, clips it against another
 * polygon, and flattens results back into x,y float arrays. Clipping runs the inherited
 * clipAgainst and rebuilds each output outline as a fresh ShapePolygon with no circle set.
 * toFloatArray reuses one scratch list per call and thins out vertices that lie within the
 * squared-distance threshold. When setCircle gave a nonzero radius, it returns nothing if the
 * circle covers every vertex it read. Shapes of any other type leave the polygon with no vertices.
 */
package net.mirorel.game.collision;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShapePolygon extends Polygon {
	Vector2 center = new Vector2();
	float radius = 0;
	private List<Float> vertexFloats = new ArrayList<Float> ();
	
	private float distanceSquared (float x1, float y1, float x2, float y2) {
		float x_d = x2 - x1;
		float y_d = y2 - y1;
		return x_d * x_d + y_d * y_d;
	}
	
	public List<ShapePolygon> subtract (Polygon other) {
		return clipToShapes (other, false, true);
	}
	
	public void setCircle(Vector2 center, float radius) {
		this.center = center;
		this.radius = radius;
	}
	
	public void loadChain (ChainShape chain) {
		float[] vertices;
		
		if (chain.isLooped ()) {
			// When chain.isLooped() holds, the last of the chain's vertices is left out.
			vertices = new float[2 * chain.getVertexCount() - 2];
			
			for (int i = 0, j = 0; i < chain.getVertexCount() - 1; i++) {
				Vector2 vertex = new Vector2 ();
				chain.getVertex(i, vertex);
				vertices[j++] = vertex.x;
				vertices[j++] = vertex.y;
			}
		} else {
			vertices = new float[2 * chain.getVertexCount()];
			
			for (int i = 0, j = 0; i < chain.getVertexCount(); i++) {
				Vector2 vertex = new Vector2 ();
				chain.getVertex(i, vertex);
				vertices[j++] = vertex.x;
				vertices[j++] = vertex.y;
			}
		}
		
		if (vertices.length % 2 == 1) {
			System.out.println("Verts Impairs");
		} else {
			for (int i = 0; i < vertices.length; i++) {
				// The i++ inside the argument reads x at the even index and leaves i on the y
				// index, since Java evaluates arguments left to right; the loop's own i++ then
				// moves to the next pair.
				addVertex(
					new Vertex (vertices[i++], vertices[i + 0]));
			}
		}
	}

	public void loadPolygon (PolygonShape polygon) {
		float[] vertices = new float[2 * polygon.getVertexCount()];

		for (int i = 0, j = 0; i < polygon.getVertexCount(); i++) {
			Vector2 vertex = new Vector2 ();
			polygon.getVertex(i, vertex);
			vertices[j++] = vertex.x;
			vertices[j++] = vertex.y;
		}

		if (vertices.length % 2 == 1) {
			System.out.println("Verts Impairs");
		} else {
			for (int i = 0; i < vertices.length; i++) {
				// Same pairing of x and y as in loadChain.
				addVertex(
					new Vertex (vertices[i++], vertices[i + 0]));
			}
		}
	}
	
	public boolean isPointInCircle (float centerX, float centerY, float radius, float positionX,
			float positionY) {

		double distance = Math.sqrt ((centerX - positionX) * (centerX - positionX) +
				(centerY - positionY) * (centerY - positionY));

		// A distance equal to the radius counts as inside.
		return distance <= radius;
	}
	
	public ShapePolygon (Shape shape) {
		if (shape instanceof ChainShape) {
			loadChain ((ChainShape)shape);
		} else if (shape instanceof PolygonShape) {
			loadPolygon ((PolygonShape)shape);
		}
	}
	
	public ShapePolygon (float[][] coords) {
		super (coords);
	}
	
	public List<ShapePolygon> clipToShapes (Polygon other, boolean invertA, boolean invertB) {
		List<Polygon> polygons = super.clipAgainst (other, invertA, invertB);
		List<ShapePolygon> shapes = new ArrayList<ShapePolygon> ();
		for (int i = 0; i < polygons.size (); i++) {
			shapes.add(new ShapePolygon (polygons.get(i).toVertexArray ()));
		}
		
		return shapes;
	}
	
	public float[] toFloatArray () {
		vertexFloats.clear ();
		
		Vertex vertex = head;
		int vertCount = 0;
		int insideCount = 0;
		for (int i = 0; i < vertexCount - 1; i++) {
			// The head check comes first, so the lookup of the last kept pair is never made on an
			// empty list. A vertex is kept when its squared distance to the last kept one exceeds
			// 0.4: from (0,0), (0.5,0.3) gives 0.34 and is dropped, while (0.6,0.4) gives 0.52 and
			// is kept.
			if (vertex.equals (head)
				|| distanceSquared (vertexFloats.get (vertCount - 2), vertexFloats.get (vertCount - 1),
					vertex.posX, vertex.posY) > 0.4f ) {
				
				vertexFloats.add(vertex.posX);
				vertCount++;
				vertexFloats.add(vertex.posY);
				vertCount++;
			}
			
			if (radius != 0) {
				if (isPointInCircle (center.x, center.y,
						radius,
						vertex.posX, vertex.posY)) {
					
					// Count points inside the circle.
					insideCount++;
				}
			}
			
			vertex = vertex.next;
		}
		
		// The loop closes back on the head, so a last kept vertex too near it is skipped as well.
		while (vertCount > 2 && distanceSquared (vertexFloats.get (0), vertexFloats.get (1),
				vertexFloats.get (vertCount - 2), vertexFloats.get (vertCount - 1)) <= 0.4f) {
			// vertCount is an int, so List.remove(int) drops by index rather than by value: first
			// the y, then the x of the last pair.
			vertexFloats.remove (--vertCount);
			vertexFloats.remove (--vertCount);
		}
		
		// insideCount includes vertices the filter dropped, so the empty result needs every one of
		// the vertexCount - 1 read vertices inside the circle.
		if (insideCount == 0 || radius == 0 || insideCount != vertexCount - 1) {
			float[] arrayVersion = new float[vertexFloats.size ()];
			Iterator<Float> itr = vertexFloats.iterator();
			for (int i = 0; itr.hasNext(); i++) {
				arrayVersion[i] = itr.next ().floatValue ();
			}
			
			return arrayVersion;
		} else {
			// Entire fixture is inside circle, ignore.
			return new float[] {};
		}
	}
}
