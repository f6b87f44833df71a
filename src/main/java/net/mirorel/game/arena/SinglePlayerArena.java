/*
 * Runs a single-player level on top of GameScreen. It picks the backdrop and terrain from the
 * level serial, spawns the groups from the level data, and forwards per-frame updates and turn
 * events to an AiController. While the AI is active, touches go only to UI hit tests or handleTap
 * and are not passed to the base handlers. When the level ends, it picks the result screen, awards
 * coins, and on a win writes improved per-piece scores into the next level's config.
 */
package net.mirorel.game.arena;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import net.mirorel.game.GameApp;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.screen.GameOverDialog;
import net.mirorel.game.screen.PuzzleScreen;
import net.mirorel.game.screen.ResultScreen;
import net.mirorel.game.ui.Background;
import net.mirorel.game.ui.MenuScene;
import net.mirorel.game.ui.NightBackground;
import net.mirorel.game.ui.ScrollingBanner;
import net.mirorel.game.ui.WeaponPanel;
import net.mirorel.game.actor.ArrowIndicator;
import net.mirorel.game.actor.CameraController;
import net.mirorel.game.actor.GameSettings;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.actor.LevelData;
import net.mirorel.game.ai.AiController;
import net.mirorel.game.projectile2.ArmyUnit;
import net.mirorel.game.projectile2.BigUnit;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.terrain.AbsTerrain;
import net.mirorel.game.terrain.FlatTerrain;
import net.mirorel.game.terrain.WaveTerrain;

/**
 * Ekran rozgrywki.
 */
public class SinglePlayerArena extends GameScreen{

	/**
	 * Coins earned in this session, passed to the result dialogs. Every reward also adds to the
	 * stored total.
	 */
	private int coins;
	public LevelData levelData;
    protected AiController ai;

    /**
     * Adds 5 coins both to the stored total and to this session.
     */
    private void rewardKill(){
    	GameSettings.saveCoinCount(GameSettings.loadCoinCount() + 5);
    	coins+=5;
        GameApp.log("SinglePlayerArena: dodalem coinsy za zabicie "+coins);
    }
    
    /**
     * Awards the serial times 10, so serial 3 gives 30 and serial 0 gives nothing.
     */
    private void rewardWin(){
    	GameSettings.saveCoinCount(GameSettings.loadCoinCount() + levelData.serial*10);
    	coins+= levelData.serial*10;
        GameApp.log("SinglePlayerArena: dodalem coinsy za wygrana "+coins);
    }

    public int[] getUnitIds() {
    	return unitIds;
    }
    
    /**
     * Set only by the second constructor and stays null after the first one.
     */
    private int[] unitIds;
    
	/**
	 * Order matters here. The terrain must exist before spawnPieces asks it for points, and the
	 * hud must exist before the other constructor calls setAvailability.
	 */
	public SinglePlayerArena (SceneManager game, CameraController cameraController, LevelData levelData, boolean muted) {
		this.levelData = levelData;
		this.game = game;
		this.cameraController = cameraController;
		this.muted = muted;

        Background sky;
        ScrollingBanner back;
        // Serials 0 to 14 get the day backdrop. Higher serials get the night backdrop.
        switch(levelData.serial/15) {
        case 0:
             sky = new Background(cameraController.getCamera(), world.getGravity());
             back = new ScrollingBanner(new Texture("wave.png"),
                                        new Texture("distant_water.png"),
                                        cameraController.getCamera(),
                                        Gdx.graphics.getWidth() * 0.1f);
             break;
        case 1:
             sky = new NightBackground(cameraController.getCamera(), world.getGravity());
             back = new ScrollingBanner(new Texture("wave_night.png"),
                                        new Texture("distant_water_night.png"),
                                        cameraController.getCamera(),
                                        Gdx.graphics.getWidth() * 0.1f);
             break;
        default:
             sky = new NightBackground(cameraController.getCamera(), world.getGravity());
             back = new ScrollingBanner(new Texture("wave_night.png"),
                                        new Texture("distant_water_night.png"),
                                        cameraController.getCamera(),
                                        Gdx.graphics.getWidth() * 0.1f);
             break;
        }
        // Serials 14, 29 and so on get AbsTerrain. Serials 13, 27 and 41 get FlatTerrain unless
        // the first test already matched. The rest get WaveTerrain with the variant serial % 15.
        if ((levelData.serial + 1) % 15 == 0) terrain = new AbsTerrain(this, sky, back);
        else if ((levelData.serial + 1) % 14 == 0) terrain = new FlatTerrain(this, sky, back);
        else terrain = new WaveTerrain(this, sky, back, levelData.serial % 15);

		groupCount = levelData.countSlots();

		initPauseButton();

        spawnPieces(levelData.countSlots());

        aimer = new ArrowIndicator();

		hud = new WeaponPanel(this, cameraController.getCamera());
		pauseMenu = new MenuScene(this, cameraController.getCamera(), new int[]{1,1,1});

		// Pans to the first piece. The AI is created last, after the level is fully built.
		cameraController.startDrag(selectFirstPiece().getBody().getPosition());
		ai = new AiController(this);
	}

    /**
     * Delegates all setup to the main constructor, then limits the weapon panel to the given unit
     * ids.
     */
    public SinglePlayerArena(SceneManager game, CameraController cameraController, int[] unitIds, LevelData levelData, boolean muted) {
    	this(game, cameraController, levelData, muted);
    	this.unitIds = unitIds;
        hud.setAvailability(unitIds);
    }

    @Override
    protected void spawnPieces(int groupCount) {
    	// Spawns a group only for slots with a positive count. Every group except the one from
    	// slot 1 is marked finished, and the items of all groups go into pieces.
    	List<Vector2> terrainPoints = terrain.buildPoints();
    	for (int i = 0; i < levelData.getSlots().length; i++) {
		    if (levelData.getSlots()[i] > 0) {
    		    ItemGroup group = getLevel().spawnFromData(levelData, i, terrainPoints);
    		    pieces.addAll(group.getItems());
    			if (i != 1)
		    	    group.setFinished(true);
    		}
    	}
    	// Makes the first unfinished group in getGroups order current. If every group is finished,
    	// the current group is left unchanged.
    	int id = 0;
    	for (ItemGroup ig : getLevel().getGroups()) {
    		if (!ig.isFinished()) {
    			getLevel().setCurrent(id);
    			break;
    		}
    		id++;
    	}
    }

    @Override
    protected void showResult(ItemGroup ig) {
    	Player unit  = null;
    	if (ig != null) {
    	    unit = ig.getItems().get(0);
    	}
    	int kind = unit instanceof BigUnit ? 2 : unit instanceof ArmyUnit ? 0 : 1;
    	// Counts as a loss when there is no group, the group is finished, or the base class still
    	// reports pieces remaining.
    	if (unit == null || ig.isFinished() || !super.isOutOfPieces()) {
    		if (!muted) {
    		    resultSound = Gdx.audio.newSound(Gdx.files.internal("sounds/failure.wav"));
    		}
    		resultScreen = coins > 0 ? new GameOverDialog(this.game, -1, coins, new PuzzleScreen(this.game, unitIds, levelData)) :
    		                           new GameOverDialog(this.game, -1, new PuzzleScreen(this.game, unitIds, levelData));
    	} else {
			// Touches only the config at serial + 1. Flags are matched to pieces by list position
			// and raised where a piece scored more. For example, flags [3, 5] and scores 4 and 2
			// give [4, 5], with oldTotal 3 and newTotal 4. The flags need at least as many entries
			// as there are pieces.
			LevelData[] configs = GameSettings.loadLevels();
            for (int i = 0; i < configs.length; i++) {
            	if (i != levelData.serial + 1)
            		continue;
                int[] scores = configs[i].getFlags();
                int index = 0;
                int newTotal = 0;
                int oldTotal = 0;
                for(Player p : super.pieces) {
                    if(scores[index] < p.score) {
                        oldTotal += scores[index];
                        newTotal += p.score;
                        scores[index] = p.score;
                    }
                    ++index;
                }
                // Writes the flags back when there are more pieces than that level's slot 1 count,
                // or when the count is equal and the improved total went up.
                if (pieces.size() > configs[i].getSlots()[1] || (newTotal > oldTotal && pieces.size() == configs[i].getSlots()[1])) {
                    configs[i].setFlags(scores);
                }
                break;
            }
            // Clearing the last configured level sets the game-passed flag.
            if (levelData.serial == configs.length - 1) {
       	        GameApp.log("GRA UKONCZONA");
       	        GameSettings.savePassedFlag(true);
            }
            GameApp.log("update configs");
            GameSettings.saveLevels(configs);
            rewardWin();
      		if (!muted) {
      		    resultSound = Gdx.audio.newSound(Gdx.files.internal("sounds/applause.wav"));
      		}
      		resultScreen = new ResultScreen(this.game, kind, coins);
    	}
		// resultSound stays null when muted, so nothing plays.
		if (resultSound != null)
			resultSound.play(1.0f);
    }

    @Override
    protected boolean isOutOfPieces() {
    	// True when no unfinished group has items, which includes the case where every group is
    	// finished.
    	boolean empty = true;
    	for (ItemGroup ig : getLevel().getGroups()) {
	    	if (!ig.isFinished() && ig.getItems().size() > 0)
	    		empty = false;
    	}
        return super.isOutOfPieces() || empty;
    }

    @Override
    public void endShot() {
    	super.endShot();
        ai.startTurn();
    }
    
    @Override
    protected void updateExtra(float delta) {
    	ai.update(delta);
    }

    @Override
    public void endTurn() {
    	super.endTurn();
    	ai.deactivate();
    }
    
	@Override
	public void onPieceRemoved(Player unit) {
		super.onPieceRemoved(unit);
        if (!getLevel().currentGroup().isFinished() && !getLevel().currentGroup().getItems().contains(unit))
    		rewardKill();
	}


    @Override
    public boolean onTouchDown(float screenX, float screenY) {
    	// During an AI turn, the UI hit test runs, its result is ignored, and the touch is never
    	// handed to the base handler.
    	if (ai.isActive()) {
    		isTouchOnUi(screenX, screenY);
    		return false;
    	}
    	return super.onTouchDown(screenX, screenY);
    }

    
    @Override
    public void dispose() {
    	super.dispose();
    	ai.dispose();
   }
    
    @Override
    public boolean onTouchDragged(float screenX, float screenY) {
    	// During an AI turn, the drag is only checked against the controls and the result reflects
    	// the pause state.
    	if (ai.isActive()) {
    		isOverAnyControl(screenX, screenY);
    		return paused;
    	}
    	return super.onTouchDragged(screenX, screenY);
    }


    @Override
    public boolean onTouchUp(float screenX, float screenY) {
    	// During an AI turn, a touch release is handled only as a tap.
    	if (ai.isActive()) {
    		handleTap(screenX, screenY);
        	return false;
    	}
    	return super.onTouchUp(screenX, screenY);
    }

}
