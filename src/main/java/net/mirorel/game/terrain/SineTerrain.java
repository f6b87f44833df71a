/*
 * Builds an arena whose ground is a gentle sine wave one unit either side of a base height. The
 * ground is closed down to the rock bottom and flanked by two cliff outlines climbing to height
 * 50. buildPoints fixes −20..120, takes the bottom from the renderer's rock, sets the camera
 * bounds and returns points two units above the surface.
 */
package net.mirorel.game.terrain;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.ui.Background;
import net.mirorel.game.ui.ScrollingBanner;

public class SineTerrain extends Terrain {

    public SineTerrain(GameScreen gameScreen, Background environment, ScrollingBanner effects) {
        super(gameScreen, environment, effects);
    }


    public static float sineHeight(float x, float baseHeight) {
        // Stays within baseHeight ± 1. At x = −20 the phase is −4.96, giving about 20.97 for base
        // 20.
        return (float)Math.sin(0.273f * x + 0.5f) + baseHeight;
    }

    @Override
    public List<Vector2> buildPoints() {
        Vector2 bounds = new Vector2(-20, 120);
        // The rock must be added first because its result is the bottom of every outline.
        float bottom = renderer.addRock(bounds);
        List<Vector2> points = buildShape(bottom, 20.0f, bounds.x, bounds.y);
        world.getCameraController().setBounds(bounds);
        return points;
    }

    public List<Vector2> buildShape(float bottom, float baseHeight, float from, float to) {
        List<float[]> segments = new LinkedList<float[]>();
        List<Float> data = new LinkedList<Float>();
        List<Vector2> points = new LinkedList<>();

        // A hundredth of the span gives a step of 1.4 and about 101 samples. 1.4 is not exact in
        // float, so the clamped last step below is what lands on to.
        float step = (to - from) * 0.01f;
        float between = (to - from) / 12;

        float pointAtStep = from;
        // The final increment shrinks to reach to exactly, and the break there stops the loop once
        // the increment would be zero.
        for (float i = from; i <= to; i += (i + step <= to) ? step : (to -i)) {
            float waveHeight = sineHeight(i, baseHeight);
            data.add(i);
            data.add(waveHeight);
            // pointAtStep moves one 140/12 ≈ 11.67 gap per added point, so points come about every
            // eighth or ninth sample and none at either end.
            if (i > pointAtStep && i < to) {
                points.add(new Vector2(i, waveHeight + 2f));
                pointAtStep += between;
            }

            if (i == to) {
                break;
            }
        }

        // These two corners close the wave samples into a ground polygon at the rock bottom.
        data.add(to);
        data.add(bottom);
        data.add(from);
        data.add(bottom);

        float[] result = new float[data.size()];

        int j = 0;
        for (Float f : data) {
            result[j++] = (f != null ? f : Float.NaN);
        }

        segments.add(result);


        // The left cliff starts on the surface at from and widens outward to height 50 at from −
        // 15.
        segments.add(new float[]{
                from - 15, bottom,
                from, bottom,
                from, sineHeight(from, baseHeight),
                from - 2, sineHeight(from, baseHeight) + 4f,
                from - 5, sineHeight(from, baseHeight) + 8f,
                from - 5, sineHeight(from, baseHeight) + 12f,
                from - 8, sineHeight(from, baseHeight) + 17f,
                from - 11, sineHeight(from, baseHeight) + 24f,
                from - 13, sineHeight(from, baseHeight) + 25f,
                from - 15, 50f,
        });

        // The right cliff rises from the surface at to, reaches 50 at to + 15 and drops back to
        // bottom.
        segments.add(new float[]{
                to, bottom,
                to, sineHeight(to, baseHeight),
                5 + to, sineHeight(to, baseHeight) + 12f,
                8 + to, sineHeight(to, baseHeight) + 17f,
                11 + to, sineHeight(to, baseHeight) + 24f,
                13 + to, sineHeight(to, baseHeight) + 35f,
                15 + to, 50f,
                15 + to, bottom
        });



        // The surface polygon and both cliffs go to the renderer as one list.
        renderer.setSegments(segments);

        return points;
    }
}
