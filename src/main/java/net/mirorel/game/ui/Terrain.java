/*
 * Keeps the ground in sync between sprites and Box2D physics. setSegments, setHeights and
 * setShapes replace the polygon data and mark it dirty. The next update destroys flagged bodies,
 * plus every group-0 body while the terrain is dirty. It then builds one static body with a
 * chain-loop fixture and a textured sprite for each polygon. addRock adds a separate sine-topped
 * rock body and sprite spanning the terrain bounds. render draws only sprites that overlap the
 * camera's horizontal view.
 */
package net.mirorel.game.ui;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.GameApp;
import net.mirorel.game.scene.base.Drawable;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.collision.PolygonData;
import net.mirorel.game.collision.ShapePolygon;
import net.mirorel.game.terrain.SineTerrain;

public class Terrain implements Drawable {

    private TextureRegion rockRegion;
    private TextureRegion groundRegion;
    private List<PolygonSprite> rockSprites;
    private List<PolygonSprite> groundSprites;

    private EarClippingTriangulator triangulator;
    /**
     * Last array passed to setHeights; getBounds reads its first row as x,y pairs.
     */
    private float[][] heights;

    /**
     * Rectangle covered by the most recent rock, set in addRock.
     */
    Rectangle rockArea;
    /** Terrain data represented as a graph of points **/
    private PolygonData terrainData;
    /**
     * Buffer that World.getBodies refills each update, so no new array is made per frame.
     */
    private Array<Body> bodies;

    /** Flag to indicate a dirty terrain representation **/
    private boolean terrainDirty;
    /**
     * Supplies the physics world and the camera controller used for culling.
     */
    private GameScreen context;

    public Terrain(GameScreen context) {
        this.context = context;
        Texture groundTexture = new Texture("ground.png");
        groundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        groundTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
        groundRegion = new TextureRegion(groundTexture);

        groundSprites = new ArrayList<PolygonSprite>();
        rockSprites = new ArrayList<PolygonSprite>();
        triangulator = new EarClippingTriangulator();
        bodies = new Array<Body>();
    }

    /**
     * Creates a sprite from a given texture region, stretching it to fit the
     * polygon specified by vertices. The vertices are scaled in place.
     *
     * @param texture The sprite's texture
     * @param vertices The vertices of the polygon in world coordinates
     * @return A sprite
     */
    private PolygonSprite createSprite(TextureRegion texture, float[] vertices) {
        // Scales world units by 10 into sprite space, editing the caller's array. Callers must
        // finish any physics use of the array first, or pass a copy.
        for (int i = 0; i < vertices.length; i++)
            vertices[i] *= 10.0f;

        // Ear clipping turns the outline into triangle indices; it expects a simple,
        // non-self-crossing polygon.
        ShortArray triangle = triangulator.computeTriangles(vertices);

        PolygonRegion poly = new PolygonRegion(texture, vertices, triangle.toArray());

        PolygonSprite sprite = new PolygonSprite(poly);

        // Size comes from the whole texture's pixel size times 0.1, not from the polygon's extent.
        sprite.setBounds(0, 0, texture.getTexture().getWidth() * 0.1f, texture.getTexture().getHeight() * 0.1f);

        return sprite;
    }

    /**
     * Only builds the definition; the caller must still pass it to World.createBody.
     */
    private BodyDef createStaticBody(float x, float y) {
        BodyDef body = new BodyDef();
        body.type = BodyDef.BodyType.StaticBody;
        body.position.set(x, y);
        return body;
    }

    /**
     * Skips sprites whose rectangle lies wholly outside a band centred on camera.position.x, as wide
     * as viewport width times camera.zoom. Ground sprites are drawn before rocks.
     */
    private void cullSprites(PolygonSpriteBatch batch) {
        OrthographicCamera camera = context.getCameraController().getCamera();
        
        for (PolygonSprite s : groundSprites) {
            Rectangle rect = s.getBoundingRectangle();
            // Strict comparisons on both sides, so a sprite that only touches a view edge is
            // skipped.
            if (rect.x < camera.position.x + context.getCameraController().getViewWidth() * 0.5f * camera.zoom && camera.position.x - context.getCameraController().getViewWidth() * 0.5f * camera.zoom < rect.x + rect.width) {
                s.draw(batch);
            }
        }

        for (PolygonSprite s : rockSprites) {
            Rectangle rect = s.getBoundingRectangle();
            if (rect.x < camera.position.x + context.getCameraController().getViewWidth() * 0.5f * camera.zoom && camera.position.x - context.getCameraController().getViewWidth() * 0.5f * camera.zoom < rect.x + rect.width) {
                s.draw(batch);
            }
        }
    }


    /**
     * Adds a rock to the terrain.
     * @param terrainBounds The horizontal bounds of the terrain.
     * @return the height of the area covered by the rock.
     */
    public float addRock(Vector2 terrainBounds) {
        float rockHeight = 6;
        float rockOffset = 4;

        // Area covered by the rock
        rockArea = new Rectangle(terrainBounds.x - 15, 0,
                30 + terrainBounds.y - terrainBounds.x, rockOffset);

        // A hundredth of the width, giving about 101 top samples. Bounds (0, 100) make the width
        // 130, with steps of 1.3 starting at x -15.
        float precision = rockArea.width * 0.01f;
        List<Float> vertices = new LinkedList<Float>();

        // Float accumulation can leave the last sample just short of the right edge; the two
        // corners added below still close the outline there.
        for (float x = rockArea.x; x <= rockArea.x + rockArea.width; x += precision) {
            float y = SineTerrain.sineHeight(x, rockHeight);
            vertices.add(x);
            vertices.add(y);
        }

        // Adds the bottom-right then bottom-left corner at y 0, so the loop runs along the top
        // from left to right and returns along the base.
        vertices.add(rockArea.x + rockArea.width);
        vertices.add(rockArea.y);
        vertices.add(rockArea.x);
        vertices.add(rockArea.y);

        float[] vertexArray = new float[vertices.size()];
        for (int i = 0; i < vertexArray.length; ++i)
            vertexArray[i] = vertices.get(i);

        Texture rockTexture = new Texture("rock.png");
        rockTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        rockTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
        rockRegion = new TextureRegion(rockTexture);

        // Cloned because createSprite scales in place; vertexArray stays in world units for the
        // chain shape below.
        rockSprites.add(createSprite(rockRegion, vertexArray.clone()));


        BodyDef rockDef = new BodyDef();
        rockDef.type = BodyDef.BodyType.StaticBody;
        rockDef.position.set(0, 0);
        // Create an empty body that will own all fixtures
        Body rockBody = context.getWorld().createBody(rockDef);

        // Group 6 takes the default branch in update: the body is destroyed whenever its group is
        // marked destroyed and not locked.
        rockBody.setUserData(new CollisionGroup(6));

        FixtureDef rockFixtureDef = new FixtureDef();

        ChainShape chain = new ChainShape();
        // The loop closes from the last vertex back to the first; these unscaled vertices form the
        // physics outline.
        chain.createLoop(vertexArray);
        rockFixtureDef.shape = chain;
        rockBody.createFixture(rockFixtureDef);
        chain.dispose();


        // Always 4, the rockArea height, whatever values the sine samples reach.
        return rockOffset;
    }

    /**
     * With height data, returns the min and max of the even-indexed entries of the first row;
     * [0,5, 10,2, 40,7] gives (0, 40), and an empty row gives (Float.MAX_VALUE, -Float.MAX_VALUE).
     * Without height data, the bounds are 0 to 2.5 times virtualWidth.
     */
    public Vector2 getBounds() {
        Vector2 terrainBounds;

        if (heights != null) {
            float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
            for (int i = 0; i < 0.5f * heights[0].length; ++i) {
                float height = heights[0][i * 2];
                max = max < height ? height : max;
                min = min > height ? height : min;
            }

            terrainBounds = new Vector2(min, max);
        } else {
            float gameViewport = GameApp.virtualWidth;
            terrainBounds = new Vector2(-gameViewport * 0.0f, gameViewport * 2.5f);
        }

        return terrainBounds;
    }

    @Override
    public void update(float dt) {
        // Destroy outdated bodies
        context.getWorld().getBodies(bodies);

        for (Body body : bodies) {
            // Any non-null user data must be a CollisionGroup, or this cast throws.
            CollisionGroup group = (CollisionGroup) body.getUserData();

            // Bodies with no user data are never destroyed here.
            if (group == null)
                continue;

            switch (group.getGroupIndex()) {
                case 0:
                    // Group-0 bodies also go whenever the terrain is dirty, so the old ground is
                    // removed before the rebuild below; a locked body is kept either way.
                    if ((group.destroyed || terrainDirty) && !group.locked) {
                        // Destroying here does not disturb the loop, which walks the copied array.
                        context.getWorld().destroyBody(body);
                    }
                    break;
                default:
                    if (group.destroyed && !group.locked) {
                        context.getWorld().destroyBody(body);
                    }
            }
        }

        if (terrainDirty) {
            // Only ground sprites are rebuilt; rock sprites from addRock persist across terrain
            // changes.
            groundSprites.clear();


            // Create a static body to host terrain fixtures
            BodyDef groundBodyDef = createStaticBody(0, 0);
            Body groundBody = context.getWorld().createBody(groundBodyDef);
            groundBody.setUserData(new CollisionGroup(0));

            List<Fixture> segments = new ArrayList<Fixture>();

            // Add fixtures for each chain

            FixtureDef groundFixtureDef = new FixtureDef();
            groundFixtureDef.friction = 0.6f;
            groundFixtureDef.restitution = 0.1f;
            // Category bit 1 tags ground fixtures for Box2D collision filtering.
            groundFixtureDef.filter.categoryBits = 1;

            for (int i = 0; i < terrainData.getPolygons().size(); ++i) {
                float[] normalizedChain = terrainData.getPolygons().get(i);

                // A loop needs at least three points, which is six floats; shorter polygons get
                // neither a fixture nor a sprite.
                if (normalizedChain.length < 6)
                    continue;

                // Chain shape is a connected set of line segments
                ChainShape groundShape = new ChainShape();
                groundShape.createLoop(normalizedChain);
                groundFixtureDef.shape = groundShape;

                // The fixture is made before createSprite scales normalizedChain in place, so
                // physics keeps world units.
                segments.add(groundBody.createFixture(groundFixtureDef));
                // Box2D copies the shape into the fixture, so the shape can be freed right away.
                groundShape.dispose();
                groundSprites.add(createSprite(groundRegion, normalizedChain));
            }

            // One fixture per accepted polygon, in list order, handed back to the polygon data.
            terrainData.setFixtures(segments);

            // Cleared last, so each change triggers exactly one rebuild.
            terrainDirty = false;
        }
    }


    @Override
    public void resize(int width, int height) {

    }


    @Override
    public void render(Batch batch) {
        // The cast requires a PolygonSpriteBatch; any other Batch throws ClassCastException.
        cullSprites((PolygonSpriteBatch)batch);
    }



    /**
     * Replaces the terrain representation with the specified geometry.
     *
     * @param geometry A list of polygons
     */
    public void setSegments(List<float[]> geometry) {
        // Takes effect at the next update, which rebuilds the ground body and sprites.
        terrainData = new PolygonData(geometry);
        terrainDirty = true;
    }

    /**
     * Replaces the terrain representation
     */
    public void setHeights(float[][] heightData) {
        List<float[]> blobs = new LinkedList<float[]>();

        // Each row becomes one polygon, and the same arrays are also kept in heights for
        // getBounds.
        for (float[] blob : heightData) {
            blobs.add(blob);
        }
        heights = heightData;
        terrainData = new PolygonData(blobs);
        terrainDirty = true;
    }

    /**
     * Replaces the terrain representation
     */
    public void setShapes(List<ShapePolygon> geometry) {
        // Each ShapePolygon is flattened to a float array and then handled like a segment list.
        terrainDirty = true;

        List<float[]> blobs = new ArrayList<float[]>();

        for (ShapePolygon polygon : geometry) {
            blobs.add(polygon.toFloatArray());
        }
        terrainData = new PolygonData(blobs);

    }

    @Override
    public void dispose() {
        // groundRegion is always set by the constructor; rockRegion exists only after addRock.
        groundRegion.getTexture().dispose();
        if (rockRegion != null)
            rockRegion.getTexture().dispose();
    }
}
