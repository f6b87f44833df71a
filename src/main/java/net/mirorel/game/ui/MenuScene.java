package net.mirorel.game.ui;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import net.mirorel.game.GameApp;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.scene.widget.ToggleButton;
import net.mirorel.game.screen.ExitDialog;
import net.mirorel.game.screen.RestartDialog;
import net.mirorel.game.arena.GameScreen;

/**
 * Slide-in panel with three slots: exit dialog, restart dialog and mute toggle. Starts hidden.
 */
public class MenuScene extends AbstractPanel {

    private float menuItemWidth;

    public MenuScene(final GameScreen screen, OrthographicCamera camera, final int[] enabledSlots) {
        super(screen, camera);

        this.enabledSlots = enabledSlots;

        // scaledWidth is read here without being set, so it comes from AbstractPanel.
        margin = 0.4f * scaledWidth * 0.1f;
        buttonHeight = GameApp.virtualHeight * 0.1f;
        rows = 3;
        columns = 1;

        // With columns 1 and rows 3 this is buttonHeight / 3; virtualHeight 480 gives buttonHeight
        // 48 and menuItemWidth 16.
        menuItemWidth = buttonHeight / rows;

        TextureRegion[] filledRegions = new TextureRegion[columns * rows];
        
        final Texture menuTexture = new Texture("menu.png");
        menuTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        // Slot i takes band i of menu.png split into columns * rows parts. Only slots 0 and 1 use
        // it; slot 2 loads sound.png instead.
        for (int i = 0; i < columns * rows; ++i) {
            filledRegions[i] = new TextureRegion(menuTexture, 0,
                    i*menuTexture.getHeight() / (columns * rows),
                    menuTexture.getWidth() / 2,
                    menuTexture.getHeight() / (columns * rows));

            Button button = null;

            // Only indices 0 to 2 create a button, so columns * rows must stay 3.
            switch (i) {
                case 0:
                    button = new Button(filledRegions[i],
                            menuTexture.getWidth() / 2,
                            menuTexture.getHeight() / (columns * rows),
                            (i%columns)*0.5f*margin, (i/columns)*(buttonHeight/rows),
                            0.5f*margin, buttonHeight/rows);
                    button.action = new Runnable() {
                        public void run() { if (enabledSlots[0] > 0) world.getGame().pushScene(new ExitDialog(world.getGame()));}
                    };
                    break;
                case 1:
                    button = new Button(filledRegions[i],
                            menuTexture.getWidth() / 2,
                            menuTexture.getHeight() / (columns * rows),
                            (i%columns)*0.5f*margin, (i/columns)*(buttonHeight/rows),
                            0.5f*margin, buttonHeight/rows);
                    button.action = new Runnable() {
                        // The actions check enabledSlots themselves, so a disabled slot's tap does
                        // nothing.
                        public void run() { if (enabledSlots[1] > 0) world.getGame().pushScene(new RestartDialog(world.getGame()));}
                    };
                    break;
                case 2:
                    button = new ToggleButton(new Texture("sound.png"),
                            (i%columns)*0.5f*margin, (i/columns)*(buttonHeight/rows),
                            0.5f*margin, buttonHeight/rows);

                    if (screen.muted)
                        button.state = Button.ButtonState.SWITCHED_INACTIVE;

                    button.action = new Runnable() {
                        public void run() { if (enabledSlots[2] > 0) world.toggleMute(); }
                    };
                    break;
            }

            // enabledSlots needs at least columns * rows entries; a zero forces the button to
            // ACTIVE.
            if (enabledSlots[i] == 0) {
                button.state = Button.ButtonState.ACTIVE;
            }

            buttons.add(button);
        }

        state = PanelState.HIDDEN;
    }

    /**
     * Zero while hidden (offset equals menuItemWidth) and menuItemWidth when fully shown.
     */
    public float getSlide() {
        return menuItemWidth - offset;
    }

    @Override
    public void update(float dt) {

        // Recomputed every frame so changes to scaledWidth or virtualHeight take effect.
        margin = 0.4f * scaledWidth * 0.1f;
        buttonHeight = GameApp.virtualHeight * 0.1f;

        // Update the state of the menu, i.e. whether it is appearing or completely visible
        switch(state) {
            case HIDDEN:
                offset = menuItemWidth; break;
            // Offset grows by five menu widths per second, about 0.2 s to hide. It can overshoot
            // menuItemWidth by one step before HIDDEN resets it.
            case HIDDING:
                if (offset < menuItemWidth) {
                    offset += menuItemWidth * 5 * dt;
                } else {
                    state = PanelState.HIDDEN;
                } break;
            // Only this hiding path unpauses the world, matching the pause in show().
            case HIDDING_WITHOUT_MOVING_CAMERA:
                if (offset < menuItemWidth) {
                    offset += menuItemWidth * 5 * dt;
                } else {
                    state = PanelState.HIDDEN;
        		    world.setPaused(false);
                } break;
            case APPEARED:
                offset = 0; break;
            case APPEARING:
                // The final step moves viewport.position.x by the remaining offset, not a full step, so
                // its total shift is exactly menuItemWidth.
                if (offset - menuItemWidth * 5 * dt > 0) {
                    offset -= menuItemWidth * 5 * dt;
                    viewport.position.x += menuItemWidth * 5 * dt;
                } else {
                    viewport.position.x += offset;
                    offset = 0;
                    state = PanelState.APPEARED;
                } break;
            case APPEARING_WITHOUT_MOVING_CAMERA:
                if (offset - menuItemWidth * 5 * dt > 0) {
                    offset -= menuItemWidth * 5 * dt;
                } else {
                    offset = 0;
                    state = PanelState.APPEARED;
                } break;
            default: break;
        }


        // Resize the buttons
        int i = 0;
        // With columns 1, offsetX is always 0 and buttons stack by index through offsetY. Width is
        // split by the button count, not by rows.
        for (Button button : buttons) {
            button.offsetX = (i%columns)*0.5f*margin * viewport.zoom;
            button.offsetY = (i/columns)*(buttonHeight/rows) * viewport.zoom;
            button.width = buttonHeight * viewport.zoom / buttons.size();
            button.height = buttonHeight / rows * viewport.zoom;
            button.position.set(
                    viewport.position.x - viewport.zoom * (scaledWidth *0.1f*0.5f + offset),
                    viewport.position.y - viewport.zoom * GameApp.virtualHeight * 0.1f * 0.5f);
            
            i++;
        }
    }

    @Override
    public boolean contains(float screenX, float screenY) {
        // The hit area starts at the panel's left edge and adds margin on the right. It covers 90%
        // of the virtual height, 0.45 on each side of viewport.position.y.
        float left = viewport.position.x - viewport.zoom * (scaledWidth * 0.1f * 0.5f + offset);
        float right = viewport.position.x + viewport.zoom * (scaledWidth * 0.1f * 0.5f + margin + offset);

        float bottom = viewport.position.y - viewport.zoom * GameApp.virtualHeight * 0.1f * 0.45f;
        float top = viewport.position.y + viewport.zoom * GameApp.virtualHeight * 0.1f * 0.45f;

        return screenX >= left && screenX <= right && screenY >= bottom && screenY <= top;
    }

    @Override
    public void show() {
        // Opens without moving the camera. The world stays paused until
        // HIDDING_WITHOUT_MOVING_CAMERA completes.
        state = PanelState.APPEARING_WITHOUT_MOVING_CAMERA;
        world.setPaused(true);
    }


}
