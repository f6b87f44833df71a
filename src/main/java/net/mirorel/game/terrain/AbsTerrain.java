/*
 * Builds an arena whose ground follows 2·|sin x| over a base height. The ground is closed into a
 * polygon down to the rock bottom, flanked by rising cliff outlines and topped by six floating
 * blocks. buildPoints fixes the x range at −20..120 and gets the bottom from the renderer's rock.
 * It hands every outline to the renderer, sets the camera bounds and returns points two units
 * above the surface.
 */
package net.mirorel.game.terrain;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.ui.Background;
import net.mirorel.game.ui.ScrollingBanner;

public class AbsTerrain extends Terrain {

    public AbsTerrain(GameScreen gameScreen, Background environment, ScrollingBanner effects) {
        super(gameScreen, environment, effects);
    }


    /**
     * Stays within baseHeight to baseHeight + 2, for example 20 to 22 for the base of 20 used
     * here.
     */
    public static float absWaveHeight(float x, float baseHeight) {
        return 2f * (float)Math.abs(Math.sin(x)) + baseHeight;
    }

    @Override
    public List<Vector2> buildPoints() {
        Vector2 bounds = new Vector2(-20, 120);
        // addRock must run before buildShape because its result is the polygon's bottom.
        float bottom = renderer.addRock(bounds);
        List<Vector2> points = buildShape(bottom, 20.0f, bounds.x, bounds.y);
        world.getCameraController().setBounds(bounds);
        return points;
    }

    public List<Vector2> buildShape(float bottom, float baseHeight, float from, float to) {
        List<float[]> segments = new LinkedList<float[]>();
        List<Float> data = new LinkedList<Float>();
        List<Vector2> points = new LinkedList<>();

        // For −20..120 the step is 7, giving 21 samples, and candidate points come roughly every
        // 140/12 ≈ 11.67 units.
        float step = (to - from) * 0.05f;
        float between = (to - from) / 12;

        float pointAtStep = from;
        // The last increment is clamped to land exactly on to. The break at to ends the loop,
        // which would otherwise keep adding zero.
        for (float i = from; i <= to; i += (i + step <= to) ? step : (to -i)) {
            float waveHeight = absWaveHeight(i, baseHeight);
            data.add(i);
            data.add(waveHeight);
            // pointAtStep moves one gap per added point, so a sample yields at most one point and
            // neither end yields any. With step 7 the first points fall at −13, −6 and 8.
            if (i > pointAtStep && i < to) {
                points.add(new Vector2(i, waveHeight + 2f));
                pointAtStep += between;
            }

            if (i == to) {
                break;
            }
        }

        // Dropping to bottom at to and back at from closes the surface samples into one ground
        // polygon.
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


        // The left cliff leaves the surface at from and climbs outward to height 50 at from − 15.
        segments.add(new float[]{
                from - 15, bottom,
                from, bottom,
                from, absWaveHeight(from, baseHeight),
                from - 2, absWaveHeight(from, baseHeight) + 4f,
                from - 5, absWaveHeight(from, baseHeight) + 8f,
                from - 5, absWaveHeight(from, baseHeight) + 12f,
                from - 8, absWaveHeight(from, baseHeight) + 17f,
                from - 11, absWaveHeight(from, baseHeight) + 24f,
                from - 13, absWaveHeight(from, baseHeight) + 25f,
                from - 15, 50f,
        });

        // The right cliff mirrors it beyond to, reaching 50 at to + 15 before returning to bottom.
        segments.add(new float[]{
                to, bottom,
                to, absWaveHeight(to, baseHeight),
                5 + to, absWaveHeight(to, baseHeight) + 12f,
                8 + to, absWaveHeight(to, baseHeight) + 17f,
                11 + to, absWaveHeight(to, baseHeight) + 24f,
                13 + to, absWaveHeight(to, baseHeight) + 35f,
                15 + to, 50f,
                15 + to, bottom
        });

        float padding;
        // Six 6-wide blocks at height 45 to 51, with gap = (140 − 36)/6 ≈ 17.33 for
        // −20..120.
        float gap = (to - from - (6 * 6)) / 6;
        padding = -gap;
        // Block i starts at 6i + (i − 1)·gap, independent of from: −17.3, 6, 29.3, 52.7, 76, 99.3.
        for (int i = 0; i < 6; ++i) {
            float rx = i * 6 + padding;
            float blockHeight = 6;
            // Block bottoms at 45 stay well clear of the surface, which peaks at baseHeight + 2,
            // or 22 here.
            float blockY = 45;
            segments.add(new float[] {
                    rx, blockY,
                    (i+1) * 6 + padding, blockY,
                    (i+1) * 6 + padding, blockY + blockHeight,
                    rx, blockY + blockHeight
            });

            padding += gap;
        }


        // Every outline goes to the renderer together, while only the surface points are returned.
        renderer.setSegments(segments);

        return points;
    }
}
