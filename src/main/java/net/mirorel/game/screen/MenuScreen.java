/*
 * Builds the main menu: a looping background track, a swaying logo, a splash background and three
 * buttons that each open another scene. Each button stops the music as it pushes its scene. update
 * advances a shared time value that drives the logo sway, and it restarts the music whenever this
 * menu is the current scene again. render draws the background, logo and buttons in one batch, and
 * the back key asks before exiting.
 */
package net.mirorel.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import net.mirorel.game.GameApp;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.widget.Button;

/**
 * Main menu. Each of the three buttons pushes a new scene and calls music.stop().
 */
public class MenuScreen extends PopupScreen {

    /**
     * Seconds accumulated by update; they feed the cos and sin terms of the logo sway.
     */
    private float time;

    protected Music music;

    private Texture logo;
    private float logoX, logoY;

    private Button singleButton, multiButton, betButton;

    public MenuScreen(final SceneManager game) {

        super(game);

        // Width of the central band that everything is laid out in, 0.1 of virtualWidth.
        float buttonSize = GameApp.virtualWidth * 0.1f;

        Gdx.gl.glClearColor(0.92549019f, 0.87843137f, 0.70196078f, 1f);

        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/background.wav"));
        // Sets looping at 0.15 volume; playback itself only starts in update.
        music.setLooping(true);
        music.setVolume(0.15f);

        logo = new Texture("logo.png");
        // The logo sways slightly over time
        logoX = MathUtils.cos(time) * 0.5f - MathUtils.sin(time) * 0.1f + 0.5f * (viewport.getWorldWidth() - 0.5f * logo.getWidth() * 0.1f);
        // At time 0, logoX is 0.5 plus half of (worldWidth - 0.05*logo width), and logoY is
        // worldHeight + 0.1 - 0.055*logo height. The sin and cos terms then move the logo by about
        // half a unit.
        logoY = MathUtils.sin(time) * 0.5f + MathUtils.cos(time) * 0.1f + viewport.getWorldHeight() - 0.55f * logo.getHeight() * 0.1f;
        background = new Texture("splash.png");
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        singleButton = new Button(new Texture("single.png"));
        multiButton = new Button(new Texture("multi.png"));
        betButton = new Button(new Texture("bet_button.png"));

        singleButton.action = new Runnable() {
            @Override
            public void run() {
                game.pushScene(new LevelSelectScreen(game));
                music.stop();
            }
        };

        multiButton.action = new Runnable() {

            @Override
            public void run() {
                game.pushScene(new TerrainScreen(game));
                music.stop();
            }

        };

        betButton.action = new Runnable() {

            @Override
            public void run() {
                game.pushScene(new BettingScreen(game, new ListScreen(game)));
                music.stop();
            }
        };

        // Clears the list inherited from PopupScreen so that only these three buttons are laid out
        // and drawn.
        buttons.clear();
        buttons.add(singleButton);
        buttons.add(multiButton);
        buttons.add(betButton);

        // Example with a band of 100: spacing = 100/4 = 25 and start x = (100 - 3*25*1.2)/2 = 5.
        // Each step adds 0.2*3*25/2 + 25 = 32.5, so x is 5, 37.5 and 70, and the last button ends
        // at 95, leaving 5 on each side.
        float spacing = buttonSize / (1 + buttons.size());
        float x = (buttonSize - buttons.size() * spacing * 1.2f) / 2f;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setPosition(
                    x,
                    0.03f * GameApp.virtualHeight
                            * 0.1f
            );
            // The new height keeps the button's own height-to-width ratio at the new width.
            buttons.get(i).setSize(spacing,
                    spacing * buttons.get(i).height / buttons.get(i).width);
            // The step divides by buttons.size() - 1, so the formula assumes at least two buttons.
            x += 0.2f * buttons.size() * spacing / (buttons.size() - 1) + spacing;
        }
    }

    @Override
    public void update(float dt) {
        time += dt;
        logoX = MathUtils.cos(time) * 0.5f - MathUtils.sin(time) * 0.1f + 0.5f * (viewport.getWorldWidth() - 0.5f * logo.getWidth() * 0.1f);
        logoY = MathUtils.sin(time) * 0.5f + MathUtils.cos(time) * 0.1f + viewport.getWorldHeight() - 0.55f * logo.getHeight() * 0.1f;
        // The instanceof check keeps the music silent while a pushed scene or the exit dialog is
        // on top; it plays again once this menu is the current scene.
        if (!music.isPlaying() && game.currentScene() instanceof MenuScreen) {
            music.play();
        }

    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // The background is as wide as the band, takes its height from the texture's aspect ratio,
        // and is centred in the world.
        float bgHeight = GameApp.virtualWidth * 0.1f
                * background.getHeight() / background.getWidth();
        batch.draw(background, 0.5f * (viewport.getWorldWidth() - GameApp.virtualWidth
                        * 0.1f), 0.5f * (viewport.getWorldHeight() - bgHeight),
                GameApp.virtualWidth * 0.1f, bgHeight);

        batch.draw(logo, logoX, logoY,
                0.5f * 0.1f * logo.getWidth(), 0.5f * 0.1f * logo.getHeight());

        for (Button b : buttons) {
            // Each frame, position.x is set to the left edge of the band centred in the current
            // world width, so the buttons follow resizes.
            b.position.x = 0.5f
                    * (viewport.getWorldWidth() - GameApp.virtualWidth
                    * 0.1f);
            b.render(batch);
        }
        batch.end();

    }

    @Override
    public boolean goBack() {
        // Back always asks for confirmation. The dialog's action runs Gdx.app.exit().
        game.pushScene(new ExitDialog(game, new Runnable() {

            @Override
            public void run() {
                Gdx.app.exit();
            }
        }));
        // Returns true to consume the key even though exit only happens if the dialog's action
        // runs.
        return true;
    }

    @Override
    public void dispose() {
        // The logo and the music are created in this class, so they are released here after the
        // superclass cleanup.
        super.dispose();
        logo.dispose();
        music.dispose();
    }

}
