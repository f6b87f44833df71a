/*
 * Runs an arena round on sine-wave terrain, where pieces are spawned in groups and an AiController
 * takes a turn after each shot. The constructor builds the terrain first, then spawns the pieces,
 * then points the camera at the first piece and creates the AI. endShot starts the AI turn,
 * updateExtra advances it each frame and endTurn deactivates it. While the AI is active, the three
 * touch handlers bypass the superclass input logic. The scores array, read by showResult and
 * isOutOfPieces, is null until setScores is called, so it must be set before either of them runs.
 */
package net.mirorel.game.arena;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.screen.BettingScreen;
import net.mirorel.game.screen.GameOverDialog;
import net.mirorel.game.screen.ListScreen;
import net.mirorel.game.ui.Background;
import net.mirorel.game.ui.MenuScene;
import net.mirorel.game.ui.ScrollingBanner;
import net.mirorel.game.ui.WeaponPanel;
import net.mirorel.game.actor.ArrowIndicator;
import net.mirorel.game.actor.CameraController;
import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.ai.AiController;
import net.mirorel.game.projectile2.ArmyUnit;
import net.mirorel.game.projectile2.BigUnit;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.terrain.SineTerrain;

public class WaveBoardStage extends GameScreen {

    /**
     * Index 0 holds the score for ArmyUnit groups, 2 for BigUnit groups and 1 for any other kind.
     * showResult also reads index 3 as the base coin count, so the array needs at least four
     * entries.
     */
    private int[] scores;
    protected AiController ai;

    /**
     * Order matters here: spawnPieces reads terrain, and the camera start reads the first spawned
     * piece.
     */
    public WaveBoardStage(SceneManager game, CameraController camera, int groupCount) {
        this.game = game;

        this.cameraController = camera;


        terrain = new SineTerrain(this,
                new Background(cameraController.getCamera(), world.getGravity()),
                new ScrollingBanner(new Texture("wave.png"),
                        new Texture("distant_water.png"), cameraController.getCamera(), Gdx.graphics.getWidth() * 0.1f));

        this.groupCount = groupCount;

        initPauseButton();

        spawnPieces(groupCount);
        aimer = new ArrowIndicator();
        hud = new WeaponPanel(this, cameraController.getCamera());
        pauseMenu = new MenuScene(this, cameraController.getCamera(), new int[] {1, 0, 1});

        cameraController.startDrag(selectFirstPiece().getBody().getPosition());

        ai = new AiController(this);
    }


    @Override
    protected void spawnPieces(int groupCount) {
        List<Vector2> heightList = terrain.buildPoints();
        // Integer division: groupCount=2 gives 3 units per group, groupCount=4 gives 1, and any
        // groupCount above 6 gives 0. groupCount=0 throws ArithmeticException.
        int itemCount = 6/groupCount;

        while(groupCount > 0) {
            // Each group draws from the shared heightList, which then loses itemCount random
            // points. nextInt throws once the list runs empty, so it must hold enough points for
            // every round.
            ItemGroup group = this.level.spawnGroup(itemCount, heightList);
            this.pieces.addAll(group.getItems());

            group.setFinished(true);

            //randomly remove points
            for(int i=0; i<itemCount; i++)
                heightList.remove(random.nextInt(heightList.size()));

            groupCount--;
        }

    }

    @Override
    protected void showResult(ItemGroup group) {

        // Only the first item of the group decides the category. A null or empty group leaves
        // piece null, which falls to index 1 and then to the failure branch.
        Player piece = null;
        if(group != null && group.getItems().size()>0)
            piece = group.getItems().get(0);

        int index = 0;

        if(piece instanceof BigUnit)
            index = 2;
        else if(!(piece instanceof ArmyUnit))
            index = 1;

        // Credit multiplies the category score by the array length minus one. With four scores and
        // scores[index]=5, credit is 15 and scores[3]+15 coins are saved. The coins are saved
        // before the branch below, so the failure path saves them too.
        int credit = (scores.length-1)*scores[index];
        GameSettings.saveCoinCount(scores[3] + credit);

        // A score of zero or less for the category counts as a loss even when a piece remains.
        if(piece==null || scores[index]<=0) {
            if(!muted)
                resultSound = Gdx.audio.newSound(Gdx.files.internal("sounds/failure.wav"));
            resultScreen = new GameOverDialog(game
                    ,-1
                    , new BettingScreen(game, new ListScreen(game)));
        } else {
            if(!muted)
                resultSound = Gdx.audio.newSound(Gdx.files.internal("sounds/applause.wav"));
            resultScreen = new GameOverDialog(game
                    ,index, credit
                    , new BettingScreen(game, new ListScreen(game)));
        }

        if(resultSound != null)
            resultSound.play(1.0f);
    }

    public void setScores(int[] scores) {

        this.scores = scores;
    }

    @Override
    protected boolean isOutOfPieces() {

        // over stays true unless a non-empty group's first item belongs to a category whose score
        // is still positive. Empty groups are skipped, and with no groups at all this check
        // reports the round as over.
        boolean over = true;

        for(ItemGroup group : this.level.getGroups()) {

            if(group.getItems().size()> 0)
                if(group.getItems().get(0) instanceof BigUnit) {
                    if(scores[2]>0) {
                        over = false;
                        break;
                    }
                } else if(group.getItems().get(0) instanceof ArmyUnit) {
                    if(scores[0]>0) {
                        over = false;
                        break;
                    }
                } else {
                    if(scores[1]>0)
                        over = false;
                }
        }

        // The round ends if the superclass condition holds or if no category with a positive score
        // remains.
        return super.isOutOfPieces() || over;
    }

    @Override
    public void endShot() {
        super.endShot();

        // The AI turn starts only after the superclass has finished handling the shot.
        ai.startTurn();
    }

    @Override
    protected void updateExtra(float dt) {
        // Advances the AI by the frame time dt on every update.
        ai.update(dt);
    }

    @Override
    public void endTurn() {
        super.endTurn();

        // Once the AI is deactivated here, the touch handlers below pass input to the superclass
        // again.
        ai.deactivate();
    }

    @Override
    public boolean onTouchDown(float screenX, float screenY) {

        //while the AI plays, touches only move the camera
        if(ai.isActive()) {
            // The UI hit test still runs, but its result is dropped and the event is reported as
            // unhandled.
            isTouchOnUi(screenX, screenY);
            return false;
        }
        return super.onTouchDown(screenX, screenY);
    }

    @Override
    public void dispose() {
        super.dispose();

        // The AI is disposed after the superclass has released its resources.
        ai.dispose();
    }

    @Override
    public boolean onTouchDragged(float x, float y) {

        if(ai.isActive()) {
            isOverAnyControl(x, y);
            // Returns the paused flag rather than false, unlike the other two handlers.
            return paused;
        }
        return super.onTouchDragged(x, y);
    }

    @Override
    public boolean onTouchUp(float x, float y) {

        if(ai.isActive()) {
            handleTap(x, y);
            return false;
        }
        return super.onTouchUp(x, y);
    }
}
