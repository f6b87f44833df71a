/*
 * Builds an arena whose ground mixes a short sine ripple with a long, base-scaled swell, closed
 * down to the rock bottom between two cliffs. buildPoints fixes −20..120, takes the bottom from
 * the renderer's rock, sets the camera bounds and returns points two units above the surface.
 */
package net.mirorel.game.terrain;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.ui.Background;
import net.mirorel.game.ui.ScrollingBanner;

public class WaveTerrain extends Terrain {

    private int waveCount;

    public WaveTerrain(GameScreen gameScreen, Background environment, ScrollingBanner effects, int waveCount) {
        super(gameScreen, environment, effects);
        // Stored one higher, so an argument of 0 still gives a swell divisor of 10.
        this.waveCount = waveCount + 1;
    }


    public float waveHeight(float x, float baseHeight) {
        // Base 20 gives 15 ± 5 ± 1, so 9 to 21. A larger waveCount stretches the swell's period,
        // 2π·10·waveCount; with 1 stored, the 140-wide span holds about 2.2 swells.
        return (float)Math.sin(0.25f * x) + 0.25f * baseHeight * (float)Math.sin(x / (waveCount * 10)) + 0.75f * baseHeight;
    }

    @Override
    public List<Vector2> buildPoints() {
        Vector2 bounds = new Vector2(-20, 120);
        // addRock runs first because it supplies the polygon bottom.
        float bottom = renderer.addRock(bounds);
        List<Vector2> points = buildShape(bottom, 20.0f, bounds.x, bounds.y);
        world.getCameraController().setBounds(bounds);
        return points;
    }

    public List<Vector2> buildShape(float bottom, float baseHeight, float from, float to) {
        List<float[]> segments = new LinkedList<float[]>();
        List<Float> data = new LinkedList<Float>();
        List<Vector2> points = new LinkedList<>();

        // Gives a step of 1.4 and about 101 samples for −20..120. Because 1.4 is inexact in float,
        // the clamped final step is what lands on to.
        float step = (to - from) * 0.01f;
        float between = (to - from) / 12;

        float pointAtStep = from;
        // The last increment is cut to to − i so the sample at to is taken, and the break there
        // keeps a zero increment from looping forever.
        for (float i = from; i <= to; i += (i + step <= to) ? step : (to -i)) {
            float waveHeight = waveHeight(i, baseHeight);
            data.add(i);
            data.add(waveHeight);

            // Points are at least one 140/12 ≈ 11.67 gap apart and never at either end.
            if (i > pointAtStep && i < to) {
                points.add(new Vector2(i, waveHeight + 2f));
                pointAtStep += between;
            }

            if (i == to) {
                break;
            }
        }
        // Dropping to bottom at both ends closes the surface into one ground polygon.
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


        // Unlike the other terrains, this left cliff jumps 12 in its first five units and reaches
        // +35 before levelling at 50.
        segments.add(new float[]{
                from - 15, bottom,
                from, bottom,
                from, waveHeight(from, baseHeight),
                from - 5, waveHeight(from, baseHeight) + 12f,
                from - 8, waveHeight(from, baseHeight) + 17f,
                from - 11, waveHeight(from, baseHeight) + 24f,
                from - 13, waveHeight(from, baseHeight) + 35f,
                from - 15, 50f,
        });

        // The right cliff uses the same offsets beyond to, then returns to bottom.
        segments.add(new float[]{
                to, bottom,
                to, waveHeight(to, baseHeight),
                5 + to, waveHeight(to, baseHeight) + 12f,
                8 + to, waveHeight(to, baseHeight) + 17f,
                11 + to, waveHeight(to, baseHeight) + 24f,
                13 + to, waveHeight(to, baseHeight) + 35f,
                15 + to, 50f,
                15 + to, bottom
        });

        // Outlines go to the renderer, while only the surface points are returned.
        renderer.setSegments(segments);

        return points;
    }
}
