/*
 * Holds a list of flat x,y polygon arrays plus a Box2D fixture list. The polygon list kept is the
 * caller's list itself, not a copy, so later changes to it show through.
 */
package net.mirorel.game.collision;

import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.ArrayList;
import java.util.List;

public class PolygonData {
	private List<Fixture> fixtures;
	private List<float[]> polygons;

	public PolygonData (List<float[]> polygons) {
		this.polygons = new ArrayList<float[]> ();
		setPolygons (polygons);
	}

	public List<float[]> getPolygons () {
		return polygons;
	}

	public void setFixtures (List<Fixture> fixtures) {
		this.fixtures = fixtures;
	}

	public void setPolygons (List<float[]> polygons) {
		this.polygons = polygons;
	}
}
