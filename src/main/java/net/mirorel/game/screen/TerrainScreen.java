/*
 * Lets the player pick one of seven terrains before a level. It starts on a random terrain, the
 * arrow buttons cycle through them with wrap-around, and back pops this screen. start replaces
 * this screen with a LevelScreen for the chosen index, preceded by a TutorialScreen when
 * GameSettings.isSupported() holds. The class reuses TutorialScreen's button list and touch
 * handling but replaces its update, render and dispose. terrainIndex is the shared state: the
 * arrows change it, updateTerrainSize recomputes the drawn size from it, and render and the start
 * action read it.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import java.util.LinkedList;
import java.util.Random;
import net.mirorel.game.GameApp;
import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.widget.Button;

public class TerrainScreen extends TutorialScreen {

    /**
     * Drawn size of the selected terrain, kept current by updateTerrainSize.
     */
    private float terrainHeight, terrainWidth;

    private Button backButton, startButton;

    private Texture backgroundTexture, waterTexture;

    private Texture[] terrainTextures;

    private Button nextButton;

    private Button prevButton;

    private Random random;

    private int terrainIndex;

    public TerrainScreen(final SceneManager game) {
        super(game);

        Gdx.gl.glClearColor(0.92549019f, 0.87843137f, 0.70196078f, 1f);
        backgroundTexture = new Texture("bg.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backgroundTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
        waterTexture = new Texture("distant_water.png");
        waterTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        waterTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.MirroredRepeat);

        Texture nextTexture = new Texture("next.png");
        Texture continueTexture = new Texture("continue.png");
        Texture arrowTexture = new Texture("right_arrow.png");
        arrowTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Example: with virtualHeight 1200 the bottom band is 120 units and arrowHeight is 20.
        float arrowHeight = GameApp.virtualHeight * 0.1f / 6f;
        // Half of arrowHeight scaled by the arrow texture's getWidth() to getHeight() ratio.
        float arrowWidth = 0.5f * arrowHeight * arrowTexture.getWidth() / arrowTexture.getHeight();

        // The previous-terrain arrow is the same texture, flipped
        prevButton = new Button(arrowTexture, true,
                0, 0.5f * (GameApp.virtualHeight * 0.1f - arrowHeight), arrowWidth, arrowHeight);

        // A y of 0.5*(band - arrowHeight) centres the arrow vertically in the band; with the
        // 120-unit example that is 50. x is set every frame in render.
        nextButton = new Button(arrowTexture,
                0, 0.5f * (GameApp.virtualHeight * 0.1f - arrowHeight), arrowWidth,
                arrowHeight);

        terrainTextures = new Texture[]{
                new Texture("terrain/l0.png"),
                new Texture("terrain/l1.png"),
                new Texture("terrain/l2.png"),
                new Texture("terrain/l3.png"),
                new Texture("terrain/l4.png"),
                new Texture("terrain/l5.png"),
                new Texture("terrain/l6.png"),
        };
        for (Texture t : terrainTextures) {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        random = new Random();
        // nextInt(7) yields 0 to 6, always a valid index into terrainTextures.
        terrainIndex = random.nextInt(terrainTextures.length);

        // Must run after terrainIndex is set, because render reads terrainWidth and terrainHeight.
        updateTerrainSize();

        // Arrows cycle through the terrains, wrapping around at both ends
        prevButton.action = new Runnable() {
            @Override
            public void run() {
                // Example: from 0 the pre-decrement gives -1, which wraps to 6; from 4 it gives 3.
                terrainIndex = --terrainIndex < 0 ? terrainTextures.length - 1 : terrainIndex;
                updateTerrainSize();
            }
        };

        nextButton.action = new Runnable() {
            @Override
            public void run() {
                // Example: from 6 the pre-increment gives 7, and 7 % 7 = 0; from 2 it gives 3.
                terrainIndex = ++terrainIndex % terrainTextures.length;
                updateTerrainSize();
            }
        };

        backButton = new Button(continueTexture);
        backButton.action = new Runnable() {
            @Override
            public void run() {
                game.popScene();
            }
        };

        startButton = new Button(nextTexture);
        startButton.action = new Runnable() {
            @Override
            public void run() {
                // When supported, the tutorial is shown first and brings in the LevelScreen
                // through its next button. In both branches this screen is replaced, not stacked.
                if (GameSettings.isSupported()) {
                    game.replaceScene(
                            new TutorialScreen(
                                    game, new LevelScreen(game, terrainIndex)));
                } else
                    game.replaceScene(new LevelScreen(game, terrainIndex));
            }
        };

        // The one-argument TutorialScreen constructor leaves buttons unset, so the list is created
        // here.
        buttons = new LinkedList<Button>();
        buttons.add(backButton);
        buttons.add(startButton);
        float buttonSize = GameApp.virtualWidth * 0.1f;
        // Spacing is computed as if for three slots, and back and start take the first and third.
        // Example with a band of 100: spacing is 25, x starts at 5, and the doubled step (7.5 +
        // 25) * 2 = 65 puts start at 70, leaving the middle slot empty.
        float spacing = buttonSize / (1f + 3f);
        float x = (buttonSize - 3f * spacing * 1.2f) / 2f;
        backButton.setPosition(x, 0.03f * GameApp.virtualHeight * 0.1f);
        backButton.setSize(spacing, spacing * backButton.height / backButton.width);
        x += (0.2f * 3f * spacing / (3f - 1f) + spacing) * 2f;
        startButton.setPosition(x, 0.03f * GameApp.virtualHeight * 0.1f);
        startButton.setSize(spacing, spacing * startButton.height / startButton.width);

        // The arrows join the list after the layout, so they are updated, touched and disposed
        // with the others while keeping their own size and position.
        buttons.add(prevButton);
        buttons.add(nextButton);
    }

    private void updateTerrainSize() {
        // Height is fixed at 0.07 of virtualHeight. The width follows the selected texture's getWidth()
        // to getHeight() ratio.
        terrainHeight = 0.7f * GameApp.virtualHeight * 0.1f;
        terrainWidth = terrainHeight * terrainTextures[terrainIndex].getWidth()
                / terrainTextures[terrainIndex].getHeight();
    }

    @Override
    public void update(float dt) {
        // Replaces the tutorial update, which would also advance a tutorial image that this screen
        // never creates.
        for (Button b : buttons)
            b.update(dt);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // The background fills from 0.03 of virtualHeight upward, and the water strip covers the
        // ground below it.
        batch.draw(backgroundTexture, 0,
                GameApp.virtualHeight * 0.3f * 0.1f,
                viewport.getWorldWidth(), viewport.getWorldHeight());
        batch.draw(waterTexture, 0, 0, viewport.getWorldWidth(),
                GameApp.virtualHeight * 0.3f * 0.1f);

        // The terrain sits at 0.025 of virtualHeight, overlapping the top of the water strip, and
        // is centred horizontally.
        batch.draw(terrainTextures[terrainIndex],
                0.5f * (viewport.getWorldWidth() - terrainWidth), 0.25f
                        * GameApp.virtualHeight * 0.1f,
                terrainWidth, terrainHeight);

        // The arrows are re-placed every frame from viewport.getWorldWidth(), so they follow resizes.
        prevButton.position.x = 0.2f * prevButton.width;
        prevButton.render(batch);
        nextButton.position.x = viewport.getWorldWidth() - 1.2f * nextButton.width;
        nextButton.render(batch);

        // Each frame, both bottom buttons get the left edge of the centred band as their x.
        backButton.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
        backButton.render(batch);
        startButton.position.x = (viewport.getWorldWidth() - GameApp.virtualWidth * 0.1f) * 0.5f;
        startButton.render(batch);

        batch.end();
    }

    @Override
    public void dispose() {
        // Releases the buttons, terrain textures, background and water. TutorialScreen's dispose
        // is not called, and this screen never creates a tutorial image.
        for (Button button : buttons)
            button.dispose();
        for (Texture t : terrainTextures)
            t.dispose();
        backgroundTexture.dispose();
        waterTexture.dispose();
    }

}
