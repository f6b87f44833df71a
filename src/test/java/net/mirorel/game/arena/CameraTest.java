/*
 * Tests the arena camera of a two-team match from Match.twoTeams: drags across the top of the
 * screen pan it, pinches zoom it, and shots and turn changes move it. The expected x values follow
 * from the terrain spanning -20 to 120 and a view 54 units wide. With half a view being 27, the
 * centre ranges from -20 + 27 - 20 = -13 to 120 - 27 + 20 = 113. Each touch step is followed by a
 * frame, so every drag stage is handled before the next.
 */
package net.mirorel.game.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.projectile2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pan, zoom and follow in a two-team match. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /** A finger dragged across the sky, the screen's top row where no unit stands. */
    private static void dragSky(Match m, int pixels) {
        // y 40 is in the top row of the 720 pixel screen, so the finger lands on the sky and not
        // on a unit.
        m.play.touch(MotionEvent.ACTION_DOWN, 540, 40);
        m.play.touch(MotionEvent.ACTION_MOVE, 540 + pixels / 2f, 40);
        m.play.touch(MotionEvent.ACTION_MOVE, 540 + pixels, 40);
        m.play.touch(MotionEvent.ACTION_UP, 540 + pixels, 40);
    }

    @Test
    public void draggingTheEmptyMapPansWithinTheTerrain() {
        Match m = Match.twoTeams();
        m.settle();
        OrthographicCamera camera = m.arena.cameraController.getCamera();
        float x = camera.position.x;
        // Pans towards the map's middle so the first drag can't hit an end: a camera left of 50
        // moves right.
        int towardsTheMiddle = x < 50 ? 1 : -1;
        // Dragging left moves the view right, hence the negated pixels.
        dragSky(m, -200 * towardsTheMiddle); // 200 of 1080 pixels: 10 of the view's 54 units
        assertEquals(x + 10 * towardsTheMiddle, camera.position.x, 0.01f);
        // The terrain spans -20 to 120; the view may pass its ends by 20 (view width 54).
        for (int i = 0; i < 4; i++) {
            // Four drags of 1000 px, 50 units each, cover far more than the 126-unit range, so the
            // camera must be held at the left limit.
            dragSky(m, 1000);
        }
        assertEquals(-20 + 27 - 20, camera.position.x, 0.01f);
        for (int i = 0; i < 6; i++) {
            // Six drags the other way reach and stop at the right limit.
            dragSky(m, -1000);
        }
        assertEquals(120 - 27 + 20, camera.position.x, 0.01f);
    }

    /** Two-finger MotionEvents through libGDX's GestureDetector reach CameraScreen.onZoom. */
    @Test
    public void thePinchZoomsBetween1And2point7() {
        Match m = Match.twoTeams();
        m.settle();
        OrthographicCamera camera = m.arena.cameraController.getCamera();
        // pinch takes the fingers' starting and ending spread in pixels, and closing them zooms
        // out to somewhere between the limits.
        m.pinch(600, 400);
        assertTrue(camera.zoom > 1.4f && camera.zoom < 2.7f);
        // A spread of 600 down to 16 would overshoot, so the zoom is held at 2.7.
        m.pinch(600, 16);
        assertEquals(2.7f, camera.zoom, 0);
        // Spreading the fingers instead is held at zoom 1.
        m.pinch(16, 600);
        assertEquals(1f, camera.zoom, 0);
    }

    @Test
    public void theCameraFollowsAShotThenSlidesToTheNextUnit() {
        Match m = Match.twoTeams();
        OrthographicCamera camera = m.arena.cameraController.getCamera();
        m.fire(5, 0, -3); // straight up, 25 units high
        float y = camera.position.y;
        // until runs frames for up to 1 s, waiting for the condition.
        assertTrue(m.until(() -> camera.position.y > y + 5, 1));
        assertTrue(m.nextTurn(5));
        m.settle();
        Player next = m.current();
        // After the slide the camera centre is within 0.3 of a view, 16.2 units, of the next unit.
        assertTrue(Math.abs(camera.position.x - next.getBody().getPosition().x) <= 0.3f * 54);
        assertTrue(m.arena.level.currentGroup().getItems().contains(next));
    }

    /** A slide towards a point far past the terrain's end (a shot that flew off the map) stops at the end. */
    @Test
    public void aSlideTowardsAPointOffTheMapStopsAtTheEnd() {
        Match m = Match.twoTeams();
        m.settle();
        OrthographicCamera camera = m.arena.cameraController.getCamera();
        // A slide towards x 400, far past the terrain's end at 120, must stop at the right limit
        // of 113.
        m.arena.cameraController.startDrag(new Vector2(400, camera.position.y));
        assertTrue(m.until(() -> !m.arena.cameraController.isDragging(), 5));
        assertEquals(120 - 27 + 20, camera.position.x, 0.01f);
    }
}
