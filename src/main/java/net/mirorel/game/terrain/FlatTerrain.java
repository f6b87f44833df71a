/*
 * Builds a stepped ramp rather than a level floor. The level rises by a tenth of the base until
 * the midpoint of the range, then falls, and the ramp is closed down to the rock bottom between
 * two side outlines. buildPoints fixes −20..120, takes the bottom from the renderer's rock, sets
 * the camera bounds and returns points two units above the ramp.
 */
package net.mirorel.game.terrain;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.ui.Background;
import net.mirorel.game.ui.ScrollingBanner;

public class FlatTerrain extends Terrain {

    public FlatTerrain(GameScreen gameScreen, Background environment, ScrollingBanner effects) {
        super(gameScreen, environment, effects);
    }


    /**
     * Ignores x and returns baseHeight, so the side outlines are fixed offsets above it.
     */
    public static float flatHeight(float x, float baseHeight) {
        return baseHeight;
    }

    @Override
    public List<Vector2> buildPoints() {
        Vector2 bounds = new Vector2(-20, 120);
        float bottom = renderer.addRock(bounds);
        List<Vector2> points = buildShape(bottom, 20.0f, bounds.x, bounds.y);
        world.getCameraController().setBounds(bounds);
        return points;
    }

    public List<Vector2> buildShape(float bottom, float baseHeight, float from, float to) {
        List<float[]> segments = new LinkedList<float[]>();
        List<Float> data = new LinkedList<Float>();
        List<Vector2> points = new LinkedList<>();

        int subSegments = 0;
        // With base 20 the level starts at 6, and samples fall 5.6 apart over −20..120.
        float heightInc = 0.3f * baseHeight;
        float step = (to - from) * 0.04f;
        for (float i = from; i <= to; i += step) {
            // Only even-numbered samples change the level, so each level spans two samples. It
            // climbs while i is below to/2 (60) and falls after: 8 at the first sample, up to 22,
            // and back down to 12 at the right end.
            if (subSegments % 2 == 0) {
                if (i >= to * 0.5f) {
                    heightInc -= 0.1f * baseHeight;

                } else {
                    heightInc += 0.1f * baseHeight;
                }

            }
            ++subSegments;

            data.add(i);
            data.add(heightInc);

            // The window scales the bounds rather than offsetting them, so for −20..120 it is −0.8
            // < i < 108.
            if (i > 0.04f * from && i < 0.9f * to) {
                points.add(new Vector2(i, heightInc + 2f));
            }
        }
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


        // Meets the ground at 0.4·base, 8, which is the first sample's level.
        segments.add(new float[]{
                from - 15, bottom,
                from, bottom,
                from, 0.4f * baseHeight,
                from - 4, 0.4f * baseHeight,
                from - 8, flatHeight(from, baseHeight) + 8f,
                from - 11, flatHeight(from, baseHeight) + 16f,
                from - 15, flatHeight(from, baseHeight) + 24f,
        });

        // Joins at 0.6·base, 12, the level the ramp ends on.
        segments.add(new float[]{
                15 + to, flatHeight(to, baseHeight) + 24f,
                8 + to, flatHeight(to, baseHeight) + 17f,
                5 + to, flatHeight(to, baseHeight) + 12f,
                to, 0.6f * baseHeight,
                to, bottom,
                15 + to, bottom,
        });

        renderer.setSegments(segments);

        return points;
    }
}
