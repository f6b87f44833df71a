/*
 * Runs one match of a turn-based physics game: a Box2D world holds the pieces of every group, the
 * objects they throw and smoke, and each unpaused update steps the world, sinks anything below y =
 * 0 and then removes it. Removal is deferred: markBodyDestroyed only queues objects in deadPieces
 * and sets their CollisionGroup destroyed flag, and update takes them out of pieces and
 * launchedPieces after its loops. A shot runs as onTouchDown, then tryLaunch, then
 * handleTouchDrag, then handleTouchEnd, which either launches the held object or drops it and
 * opens the weapon panel. endTurn increments turnCount, rolls new horizontal gravity and hands
 * play to the next group. Once fewer than two groups still have items, the match ends and the
 * result screen replaces this one six seconds later.
 */
package net.mirorel.game.arena;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.mirorel.game.GameApp;
import net.mirorel.game.scene.SceneManager;
import net.mirorel.game.scene.base.BaseScene;
import net.mirorel.game.scene.base.Drawable;
import net.mirorel.game.scene.base.PointerListener;
import net.mirorel.game.scene.widget.Button;
import net.mirorel.game.scene.widget.ToggleButton;
import net.mirorel.game.screen.GameOverDialog;
import net.mirorel.game.screen.LevelScreen;
import net.mirorel.game.ui.AbstractPanel;
import net.mirorel.game.ui.Background;
import net.mirorel.game.ui.MenuScene;
import net.mirorel.game.ui.ScrollingBanner;
import net.mirorel.game.ui.WeaponPanel;
import net.mirorel.game.actor.AnimatedSprite;
import net.mirorel.game.actor.ArrowIndicator;
import net.mirorel.game.actor.CameraController;
import net.mirorel.game.actor.EffectManager;
import net.mirorel.game.actor.GeometryUtils;
import net.mirorel.game.actor.ItemGroup;
import net.mirorel.game.actor.Rope;
import net.mirorel.game.actor.StageManager;
import net.mirorel.game.collision.CollisionGroup;
import net.mirorel.game.collision.ContactHandler;
import net.mirorel.game.collision.ShapePolygon;
import net.mirorel.game.kind.TargetType;
import net.mirorel.game.projectile2.ArmyUnit;
import net.mirorel.game.projectile2.BigUnit;
import net.mirorel.game.projectile2.Player;
import net.mirorel.game.projectile2.Projectile;
import net.mirorel.game.projectile2.Smoke;
import net.mirorel.game.terrain.Terrain;
import net.mirorel.game.terrain.WaveTerrain;

/**
 * The constructors hand this instance to the contact handler, stage manager, rope, terrain, weapon
 * panel and pause menu, so those collaborators hold a reference back to this screen.
 */
public class GameScreen implements Drawable, PointerListener {
	/** 回合计数器 */
	protected int turnCount;

	/** 点中了当前组的角色，但此时不能选择它 */
	protected boolean pieceOutOfRange;

	/** 游戏已经结束 */
	protected boolean gameOver;

	/** 暂停时不更新模拟 */
	protected boolean paused;

	/** 最近一次接触的位置 */
	protected Vector2 contactPoint;

	/** 最近一次接触的对象类型 */
	protected TargetType contactSide;

	/** 暂停按钮 */
	protected Button pauseButton;

	/** 暂停按钮正被按住 */
	protected boolean pauseTouched;

	/** 游戏结束后显示的场景 */
	protected BaseScene resultScreen;

	/** 游戏结束时播放的音效 */
	protected Sound resultSound;

	/** 暂停按钮的基本尺寸 */
	protected float unitSize;

	/** 游戏结束后到显示结果之间的计时器 */
	private float gameOverTimer;

	/** 两次发射之间的冷却计时器 */
	private float cooldownTimer;

	/** 正在等待显示结果 */
	private boolean gameOverPending;

	/** 开始瞄准时的回合数 */
	private int shotTurn;

	public boolean dragging;

	/**
	 * Set by handleTouchEnd when the held object accepted the release and input was not locked,
	 * and cleared by endShot; while it is true, onTouchDown picks no new piece.
	 */
	public boolean touchingPiece;

	/** 冷却期间不接受发射 */
	public boolean inputLocked;

	/** 绳子的时间已用完 */
	public boolean ropeExpired;

	/**
	 * The piece chosen by tryLaunch; endTurn clears it.
	 */
	protected Player selectedPiece;

	/**
	 * The object the selected piece holds while aiming; it is set by tryLaunch and reset to null
	 * by handleTouchEnd and attachPiece.
	 */
	protected Projectile selectedTarget;

	/**
	 * Set together with attachedTarget when a release launches; while set, onTouchDown only starts
	 * a new shot from this same piece.
	 */
	protected Player attachedPiece;

	protected Projectile attachedTarget;

	/** 正在播放的挖掘音效的 ID，未播放时为 -1 */
	private long digSoundId = -1;

	/**
	 * Declared above world because field initializers run in textual order, and world's
	 * initializer calls randomGravityX, which reads this field.
	 */
	public Random random = new Random();

	/**
	 * The vertical gravity is fixed here; only the horizontal part is re-rolled, by endTurn.
	 */
	protected World world = new World(new Vector2(randomGravityX(), -98.1f), true);

	protected EffectManager effects = new EffectManager();

	protected Rope rope = new Rope(this);

	/**
	 * Reused every update and refilled by world.getBodies, so no new array is made each frame.
	 */
	protected Array<Body> worldBodies = new Array<Body>();

	/** 本步骤结束时要移除的对象 */
	protected List<Projectile> deadPieces;

	/** 本步骤中过期的烟雾 */
	protected List<Smoke> expiredSmokes;

	/**
	 * The players of every group; update removes them through deadPieces.
	 */
	protected List<Player> pieces;

	/**
	 * Objects taken from their holders by attachPiece; findPieceByBody searches this list before
	 * pieces.
	 */
	public List<Projectile> launchedPieces;

	/**
	 * update advances each smoke and destroys it once it has sunk or outlived its turn.
	 */
	public List<Smoke> smokes;

	/**
	 * Keeps the groups and which group is current; endTurn moves it on with advance.
	 */
	protected StageManager level;

	protected Texture shadowTexture;

	protected Sound boomSound;

	protected Sound smallBoomSound;

	protected Sound byeByeSound;

	protected Sound splashSound;

	protected Sound bubblesSound;

	protected Sound digSound;

	protected SceneManager game;

	protected CameraController cameraController;

	protected Terrain terrain;

	public int levelNumber;

	public int groupCount;

	protected ArrowIndicator aimer;

	protected WeaponPanel hud;

	protected MenuScene pauseMenu;

	public boolean muted;

	/**
	 * Loads the shared sounds and shadow texture and creates the lists, but leaves game,
	 * cameraController, terrain, aimer, hud, pauseMenu and pauseButton null; update and render use
	 * them, so both full constructors call this one first and then set them.
	 */
	public GameScreen() {
		world.setContactListener(new ContactHandler(this));
		deadPieces = new LinkedList<Projectile>();
		expiredSmokes = new LinkedList<Smoke>();
		pieces = new LinkedList<Player>();
		launchedPieces = new LinkedList<Projectile>();
		smokes = new LinkedList<Smoke>();
		level = new StageManager(this);
		shadowTexture = new Texture("shadow.png");
		boomSound = Gdx.audio.newSound(Gdx.files.internal("sounds/boom.wav"));
		smallBoomSound = Gdx.audio.newSound(Gdx.files.internal("sounds/small_boom.wav"));
		byeByeSound = Gdx.audio.newSound(Gdx.files.internal("sounds/bye_bye.wav"));
		splashSound = Gdx.audio.newSound(Gdx.files.internal("sounds/splash.wav"));
		bubblesSound = Gdx.audio.newSound(Gdx.files.internal("sounds/bubbles.wav"));
		digSound = Gdx.audio.newSound(Gdx.files.internal("sounds/dig.wav"));
	}

	/**
	 * Builds a fresh match. The order matters: terrain must exist before spawnPieces reads its
	 * points, cameraController before initPauseButton reads its viewport, and aimer before
	 * selectFirstPiece attaches to it.
	 */
	public GameScreen(SceneManager game, CameraController cameraController, int levelNumber, int groupCount) {
		this();

		this.game = game;
		this.cameraController = cameraController;
		terrain = new WaveTerrain(this, new Background(cameraController.getCamera(), world.getGravity()), new ScrollingBanner(
		                        new Texture("wave.png"), new Texture("distant_water.png")
			, cameraController.getCamera(), Gdx.graphics.getWidth()*.1f), levelNumber);
		this.levelNumber = levelNumber;
		this.groupCount = groupCount;

		initPauseButton();
		spawnPieces(groupCount);

		aimer = new ArrowIndicator ();
		hud = new WeaponPanel(this, cameraController.getCamera());
		pauseMenu = new MenuScene(this, cameraController.getCamera(), new int[] {1, 1, 1});
		// The camera starts on the current group's current piece.
		cameraController.startDrag(selectFirstPiece ().getBody ().getPosition ());
	}

	/**
	 * Rebuilds the match from the groups of another stage manager instead of spawning new ones,
	 * and carries over the mute setting.
	 */
	public GameScreen(SceneManager game, CameraController cameraController, int levelNumber, int groupCount, StageManager source, boolean muted) {
		this();

		this.game = game;
		this.cameraController = cameraController;
		terrain = new WaveTerrain(this, new Background(cameraController.getCamera(), world.getGravity()), new ScrollingBanner(
		                        new Texture("wave.png"), new Texture("distant_water.png")
			, cameraController.getCamera(), Gdx.graphics.getWidth()*.1f), levelNumber);
		this.levelNumber = levelNumber;
		this.groupCount = groupCount;
		this.muted = muted;

		initPauseButton();
		List<Vector2> terrainPoints = terrain.buildPoints();

		// Integer division shares six items between the groups: 2 groups get 3 each, 4 groups get
		// 1 each, so 4 in total. groupCount must not be 0.
		int itemCount = 6/groupCount;
		level.restoreGroups(itemCount, source.getGroups(), terrainPoints);

		aimer = new ArrowIndicator ();
		hud = new WeaponPanel(this, cameraController.getCamera());
		pauseMenu = new MenuScene(this, cameraController.getCamera(), new int[] {1, 1, 1});
		cameraController.startDrag(selectFirstPiece ().getBody ().getPosition ());
	}

	/** 选出当前组的下一个角色。 */
	public Player selectNextPiece(){
		// The aimer is not moved once the game is over, so the end-of-game camera stays put.
		Player current = level.currentGroup().next();
		if(!gameOver) {aimer.attach (current);}
		return current;
	}

	public Button getPauseButton(){
		return pauseButton;
	}

	/**
	 * True until endTurn runs after the last tryLaunch, because tryLaunch copies turnCount into
	 * shotTurn.
	 */
	public boolean isShotTurn() {
		return shotTurn == turnCount;
	}

	/**
	 * @return -3 到 3 之间的随机水平重力
	 */
	protected float randomGravityX() {
		// nextInt(7) gives 0 to 6, so the result is a whole number from -3 to 3; for example 0
		// gives -3 and 6 gives 3.
		return (random.nextInt (7) - 3);
	}

	/**
	 * 查找属于某个物理体的对象，先找角色，再找被投出的对象。
	 *
	 * @param body 要查找的物理体
	 * @return 对应的对象，或者 {@code null}
	 */
	public Projectile findPieceByBody(Body body) {
		// The player match is only kept as a fallback: a launched object with the same body is
		// returned in its place. The result is null when neither list holds the body.
		Projectile result = null;
		for (Player p : pieces) {
			if (p.getBody ().equals (body)) {
				result = p;
				break;
			}
		}
		// Launched objects without a body are skipped.
		Iterator<Projectile> launchedIterator = launchedPieces.iterator();
		while (launchedIterator.hasNext()) {
			Projectile next = launchedIterator.next();
			if (next.getBody() != null && next.getBody().equals(body)) {
				return next;
			}
		}
		return result;
	}

	@Override
	public void update(float delta) {
		// The button is scaled by the camera zoom so it keeps its on-screen size; for example a
		// zoom of 2 with unitSize 6 gives 12 world units. Its offsets are relative to the camera
		// centre, where render places it.
		pauseButton.width = cameraController.getCamera ().zoom * unitSize;
		pauseButton.height = cameraController.getCamera ().zoom * unitSize;
		pauseButton.offsetX = cameraController.getCamera ().zoom * (unitSize*.1f + pauseMenu.getSlide () - cameraController.getViewWidth () * 0.5f);
		pauseButton.offsetY = cameraController.getCamera ().zoom * .1f * GameApp.virtualHeight * .5f - pauseButton.width - unitSize *
			.1f * cameraController.getCamera ().zoom;
		// The pause menu is updated even while paused, so it can still slide in and out.
		pauseMenu.update (delta);

		if (!paused) {
			// A step of delta with 6 velocity and 2 position iterations.
			world.step (delta, 6, 2);
			effects.update (delta);
			aimer.update (delta);
			hud.update (delta);
			cameraController.update (delta);
			rope.update (delta);
			rope.getLabel ().update (delta);
			worldBodies.clear ();

			world.getBodies (worldBodies);
			// Bodies without user data are skipped; the cast expects a CollisionGroup on every
			// other body.
			for (Body body : worldBodies) {
				CollisionGroup group = (CollisionGroup) body.getUserData ();
				if (group == null) {
					continue;
				}

				switch (group.getGroupIndex ()) {
					case 5:
						// Group 5 bodies are marked destroyed once they reach y <= 0 and are never unmarked
						// here.
						if (body.getPosition ().y <= 0 && !group.destroyed) {
							group.destroyed = true;
						}
						break;
				}
			}

			// 落入水中的角色
			for (Player p : pieces) {
				// A sunk piece that the aimer is on ends its turn before it is marked. Marking
				// only queues it in deadPieces, so the pieces list is not changed during this
				// loop.
				p.update (delta);
				if (p.getBody ().getPosition ().y <= 0) {
					if (p.equals (aimer.getPlayer ())) {
						p.finishTurn (this);
					}
					markBodyDestroyed (p.getBody ());

					if (!muted) {
						bubblesSound.play (1f);
					}
				}
			}
			// deadPieces is kept until both lists have been filtered, because it also holds
			// launched objects.
			pieces.removeAll (deadPieces);

			// 落入水中的被投出对象
			for (int i = 0; i < launchedPieces.size (); i++) {
				Projectile t = launchedPieces.get (i);
				t.update (delta);
				if (t.getBody () != null && t.getBody ().getPosition ().y < 0) {
					t.destroy (this);
					if (!muted) {
						splashSound.play (1f);
					}
				}
			}

			// 落水或已过期的烟雾
			for (int i = 0; i < smokes.size (); i++) {
				Smoke t = smokes.get (i);
				t.update (delta);
				// Smoke expires when it sinks below y = 0 or when its lastTurn is older than the
				// current turn.
				if ((t.getBody () != null && t.getBody ().getPosition ().y < 0) || t.lastTurn < turnCount) {
					expiredSmokes.add (t);
				}
			}
			for (Smoke t : expiredSmokes) {
				t.destroy (this);
			}
			expiredSmokes.clear ();

			// Clearing here makes the next frame start with an empty removal queue.
			launchedPieces.removeAll (deadPieces);
			deadPieces.clear ();
			terrain.update (delta);

			// gameOver latches, so this block runs once. Every remaining piece is detached, and
			// the camera moves to the last one in the list.
			if (!gameOver && isOutOfPieces()) {
				GameApp.log("Game over");
				gameOver = true;
				aimer.hide();
				Player lastPiece = null;
				for (Player p : pieces) {
					lastPiece = p;
					lastPiece.detach();
				}

				if(lastPiece != null) {
					cameraController.startDrag(lastPiece.getBody().getPosition());
				}
				gameOverPending = true;
				showResult(level.findGroup(lastPiece));
			}

			// The result screen appears after 6 seconds of accumulated delta; the timer does not
			// advance while paused, since this is inside the unpaused branch.
			if(gameOverPending){
				gameOverTimer+=delta;
				if(gameOverTimer >= 6){
					gameOverPending = false;
					gameOverTimer = 0;
					showResultScreen();
				}
			}

			// The check comes before the increment, so at a steady 1/60 s per frame the timer
			// first exceeds 0.9 after 55 frames and the lock clears on the 56th.
			if(inputLocked){
				if(cooldownTimer > 0.9f){
					inputLocked = false;
					cooldownTimer = 0f;
				}
				cooldownTimer+=delta;
			}

			// Hook for subclasses; it runs last in every unpaused update.
			updateExtra(delta);
		} else {
			// While paused, any looping dig sound is stopped.
			stopDigSound();
		}
	}

	/**
	 * One set of terrain points is shared by all groups, and each group's items are appended to
	 * pieces in spawn order.
	 */
	protected void spawnPieces(int groupCount){
		List<Vector2> terrainPoints = terrain.buildPoints ();

		// Integer division: 3 groups get 2 items each and 4 groups get 1 each; a groupCount of 0
		// throws.
		int itemCount = 6/groupCount;
		for(int i = groupCount; i>0; i--) {
			ItemGroup group = level.spawnGroup(itemCount, terrainPoints);
			pieces.addAll(group.getItems());
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
		// The background is drawn before batch.begin; everything after is drawn back to front
		// inside the batch.
		terrain.drawBackground ();
		batch.begin ();

		terrain.drawGround (batch);

		for (Player p : pieces) {
			// Pieces flagged wantsJump by endShot are not drawn. Alpha is used only when score
			// minus pending is at most 0: a score of 40 with 40 pending draws at alpha 0.4, while
			// 40 with 10 pending draws normally.
			if(!p.wantsJump) {
				drawHighlighted(p.score - p.pending <= 0, batch, p.score / 100f, p);
			}
		}
		for (Player p : pieces) {
			p.aimIndicator.render (batch);
		}

		rope.draw (batch);
		for (Player p : pieces) {
			// The score label uses the same alpha rule but appears only for a positive score.
			if(!p.wantsJump && p.score >0) {
				drawHighlighted(p.score - p.pending <= 0, batch, p.score / 100f, p.getScoreLabel());
			}
		}
		for (Projectile t : launchedPieces) {
			t.render (batch);
			t.aimIndicator.render (batch);
		}
		for (Smoke t : smokes) {
			t.render (batch);
		}
		terrain.drawEffects (batch);
		renderExtra (batch);

		// The shadow's left edge is the camera x minus half the zoomed world width, and its height
		// is virtualHeight * 0.1 scaled by zoom, the same view height that update uses for the
		// pause button.
		if (!paused) {
			effects.render (batch);
			aimer.render (batch);
		} else {
			// 暂停时用阴影盖住整个画面
			batch.draw (shadowTexture, cameraController.getCamera ().position.x - cameraController.getViewport ().getWorldWidth () * .5f * (cameraController.getCamera ().zoom), cameraController.getCamera
				().position.y - GameApp.virtualHeight * .5f * .1f * (cameraController.getCamera ().zoom), cameraController.getCamera ().zoom * cameraController.getViewport ().getWorldWidth (),
				cameraController.getCamera ().zoom * (GameApp.virtualHeight * .1f));
		}

		hud.render (batch);
		pauseMenu.render (batch);

		rope.getLabel ().render (batch);

		// The button sits at the camera centre, and the offsets set in update move it into its
		// corner.
		pauseButton.position.x = cameraController.getCamera ().position.x;
		pauseButton.position.y = cameraController.getCamera ().position.y;
		pauseButton.render (batch);
		batch.end ();
	}

	/**
	 * 被投出的对象在某处爆炸，其余角色都会受到影响。
	 *
	 * @param obj 爆炸对象的物理体
	 * @param at 爆炸的位置
	 */
	public void explode(Body obj, Vector2 at) {
		// A body that markBodyDestroyed has already handled has destroyed set to true, so it returns
		// here and cannot explode a second time.
		if (obj == null || obj.getUserData() == null || (((CollisionGroup) obj.getUserData ())
			.destroyed)) {
			return;
		}

		// findPieceByBody prefers a launched object over a player with the same body.
		Projectile launched = findPieceByBody(obj);

		if (!muted) {
			launched.getImpactSound().play(0.8f);
		}

		effects.add(new AnimatedSprite(new Texture("boom.png"), at,
			new Vector2(launched.getRadius(), launched.getRadius())));

		// Every player except the exploding object itself is pulled by it.
		for (Player p : pieces) {
			if (!p.equals(launched)) {
				p.applyPull(launched);
			}
		}

		// The object is destroyed only after the pulls, so applyPull still sees it.
		launched.destroy(this);
	}

	/**
	 * 两个物理体开始接触时记录接触的位置和对象类型。
	 *
	 * @param bodyA 第一个物理体
	 * @param bodyB 第二个物理体
	 * @param contactPoint 接触的位置
	 */
	public void onBeginContact(Body bodyA, Body bodyB, Vector2 contactPoint) {
		// Only bodyB's group decides what was hit, and bodyA is marked destroyed on every path.
		// When bodyB has no group, contactPoint and contactSide keep their earlier values.
		CollisionGroup group = (CollisionGroup) bodyB.getUserData ();
		if (group == null) {
			markBodyDestroyed(bodyA);
			return;
		}

		// A new vector is made on each contact, so a vector returned earlier by getContactPoint is
		// not changed. For case 3 and unlisted groups the point stays at (0, 0) and contactSide
		// keeps its previous value.
		this.contactPoint = new Vector2 (0, 0);
		switch (group.getGroupIndex ()) {
			case 0:
				this.contactSide = TargetType.GROUND;
				this.contactPoint.set (contactPoint.x, contactPoint.y);
				break;
			// A hit on a piece counts as FRIEND when that piece belongs to the current group; in
			// both cases the point recorded is bodyA's position, not the contact point.
			case 2:
				Projectile piece = findPieceByBody (bodyB);
				if (level.currentGroup().getItems().contains(piece)) {
					this.contactSide = TargetType.FRIEND;
					this.contactPoint.set (bodyA.getPosition ().x, bodyA.getPosition ().y);
				} else {
					this.contactSide = TargetType.ENEMY;
					this.contactPoint.set (bodyA.getPosition ().x, bodyA.getPosition ().y);
				}
				break;
			case 3:
				break;
		}

		markBodyDestroyed (bodyA);
	}

	public void setGroundShapes(List<ShapePolygon> shapes) {
		terrain.attachShapes(shapes);
	}

	/**
	 * 把一个对象交给角色拿在手上。
	 *
	 * @param holder 拿着对象的角色
	 * @param projectile 要拿的对象
	 */
	public void attachPiece(Player holder, Projectile projectile) {
		// A holder whose attached object is a Player holds nothing to discard; markBodyDestroyed
		// leaves a holder in that state by attaching it to itself. Any other object it held is
		// queued for removal.
		if (!(holder.getAttached () instanceof Player)) {
			deadPieces.add (holder.getAttached ());
		}
		selectedTarget = null;
		holder.attach (projectile);
		// Only a real object is tracked as launched and resets the holder's states.
		if (!(holder.getAttached () instanceof Player)) {
			launchedPieces.add (holder.getAttached ());
			holder.resetStates ();
		}
	}

	protected void detachPiece(Projectile projectile) {
		// Players are never destroyed here, so releasing a piece's own body does nothing.
		if (!(projectile instanceof Player)) {
			markBodyDestroyed (projectile.getBody ());
			attachedPiece = null;
			attachedTarget = null;
		}
	}

	public void attachRope(Projectile projectile, Body body, Vector2 contact) {
		rope.attach (projectile, body, contact);
	}

	/**
	 * 准备结果画面和音效。
	 *
	 * @param of 剩下的组，{@code null} 表示没有
	 */
	protected void showResult(ItemGroup of){
		// The winner is the first item of the remaining group; a null group leaves it null.
		Player winner = of != null?of.getItems().get(0) : null;
		// BigUnit gives 2, ArmyUnit gives 0, and anything else, null included, gives 1.
		int result = winner instanceof BigUnit ? 2 : winner instanceof ArmyUnit ? 0 : 1;
		// update calls this right after isOutOfPieces returned true, so that call takes this
		// branch. When muted, resultSound stays null and nothing plays.
		if(isOutOfPieces()) {
			if(!muted) {
				resultSound = Gdx.audio.newSound(Gdx.files.internal("sounds/applause.wav"));
			}
			resultScreen = new GameOverDialog(game, result, new LevelScreen(game, levelNumber));
		} else {
			if(!muted) {
				resultSound = Gdx.audio.newSound(Gdx.files.internal("sounds/failure.wav"));
			}
			resultScreen = new GameOverDialog(game, -1, new LevelScreen(game, levelNumber));
		}
		if (resultSound != null) {
			resultSound.play(1);
		}
	}

	protected void showResultScreen(){
		// The sound loaded by showResult is released here, before the result screen replaces this
		// one.
		getGame ().game.getAdCallback().showInterstitial();
		if(resultSound != null) {
			resultSound.dispose();
		}
		game.replaceScene(resultScreen);
	}

	/**
	 * 传入 {@code true} 会暂停模拟。
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * 需要时以给定的透明度绘制对象。
	 *
	 * @param enable 是否使用透明度
	 * @param batch 用来绘制的批处理器
	 * @param alpha 透明度
	 * @param item 要绘制的对象
	 */
	public void drawHighlighted(boolean enable,com.badlogic.gdx.graphics.g2d.Batch batch, float alpha, Drawable item) {
		if(enable){
			// Only the alpha is replaced; the batch's r, g and b are kept.
			Color c = batch.getColor();
			batch.setColor(c.r, c.g, c.b, alpha);
			item.render(batch);
			batch.setColor(c);
		} else {
			item.render(batch);
		}
	}

	/**
	 * 还有角色的组少于两个时返回 {@code true}。
	 */
	protected boolean isOutOfPieces(){
		// Counts groups that still have items: sizes 0, 2 and 0 give 1, so the game is over, and
		// all-empty groups give 0, which also counts.
		int groupsLeft = 0;
		for (ItemGroup group : level.getGroups ()) {
			groupsLeft = group.getItems().size() > 0 ? groupsLeft + 1: groupsLeft;
		}
		return groupsLeft < 2;
	}

	public boolean handleTouchDrag(float x, float y) {
		// While aiming, the drag goes to the held object, and the aimer hides once the object
		// takes it; the weapon panel hides on any aiming drag.
		if (selectedTarget != null) {
			if (selectedTarget.onTouchDragged (x, y)) {
				aimer.hide ();
			}
			hud.hide();
		}
		// The drag is consumed while aiming, while a launched piece is touched, after an
		// out-of-range tap, while the panel is shown or while the camera is being dragged.
		return (selectedTarget != null || touchingPiece || pieceOutOfRange || hud.getState() == AbstractPanel.PanelState.APPEARED ||
			cameraController.isDragging ());
	}

	/**
	 * 开始用角色瞄准。
	 *
	 * @param fromPiece 被选中的角色
	 * @return 角色是否接受了触摸
	 */
	public boolean tryLaunch(Player fromPiece) {
		// No shot can start during the cooldown after a launch.
		if(inputLocked){
			return false;
		}

		// Recording the turn lets handleTouchEnd tell whether endTurn ran while this shot was
		// being aimed.
		shotTurn = turnCount;
		// These act on the piece the aimer was on before this call; the aimer moves to fromPiece
		// only at the end.
		aimer.getPlayer ().getBody ().setAwake (true);
		aimer.getPlayer().setDynamic(true);
		// The piece gets its own offsets, not the touch coordinates.
		boolean result = fromPiece.onTouchDown (fromPiece.offsetX, fromPiece.offsetY);
		selectedPiece = fromPiece;
		selectedTarget = fromPiece.getAttached();
		hud.setWorm( fromPiece);
		aimer.attach (selectedPiece);
		return result;
	}

	public void endShot(){
		GameApp.log("Shot end");
		touchingPiece = false;
		// For each dead piece: if it is the aimed one, its held object leaves the launched list
		// and its controller is notified; any other dead piece is flagged wantsJump, which hides
		// it in render.
		for (Player p : pieces) {
			if (!p.isAlive()) {
				if (aimer.getPlayer ().equals (p)) {
					attachedPiece = null;
					attachedTarget = null;
					launchedPieces.remove (p.getAttached ());
					p.notifyController ();
				} else {
					p.wantsJump = true;
				}
			}
		}
	}

	protected void updateExtra(float delta) {

	}

	protected void renderExtra(com.badlogic.gdx.graphics.g2d.Batch batch) {

	}

	/**
	 * 把属于该物理体的对象标记为待移除。
	 *
	 * @param body 要移除的物理体
	 */
	public void markBodyDestroyed(Body body) {
		// Players are searched first, then launched objects; the first match ends each search.
		boolean found = false;
		for (Player p : pieces) {
			if (!p.getBody ().equals (body)) {
				continue;
			}
			deadPieces.add (p);
			((CollisionGroup) p.getBody ().getUserData ()).destroyed = true;
			p.dispose ();
			found = true;
			break;
		}

		// The camera target is cleared on every call, even when the body belongs to nothing.
		cameraController.clearTarget();
		for (Projectile t : launchedPieces) {
			if (t.getBody () == null || !t.getBody ().equals (body)) {
				continue;
			}

			Player holder = t.owner;
			// The contains check keeps an object from being queued and disposed twice; its holder
			// is then attached to itself, which attachPiece treats as holding nothing.
			if (!deadPieces.contains (t)) {
				deadPieces.add (t);
				((CollisionGroup) t.getBody ().getUserData ()).destroyed = true;
				t.dispose ();

				if (holder != null) {
					holder.attach(holder);
				}
			}

			// A body owned by neither list still gets its destroyed flag, so update and explode
			// treat it as gone.
			found = true;
			break;
		}

		// 不属于任何对象的物理体也要标记
		if (!found && body != null && body.getUserData () != null) {
			((CollisionGroup) body.getUserData ()).destroyed = true;
		}
	}

	public void markPieceDestroyed(Player piece)  {
		markBodyDestroyed(piece.getBody());
	}

	public boolean handleTouchEnd(float x, float y) {
		// The release acts only while something is held. In the same turn it either launches the
		// object, when it accepts the release and input is unlocked, or drops it and offers the
		// weapon panel.
		if (selectedTarget != null) {
			if(shotTurn == turnCount) {
				touchingPiece = selectedTarget.onTouchUp (x, y) && !inputLocked;

				if (!touchingPiece && attachedPiece == null) {
					if(!hud.active || hud.getState() == AbstractPanel.PanelState.HIDDEN) {
						if(selectedTarget == null){
							return false;
						}
						// Measures the object's right edge from the left edge of the view: with a
						// view 100 wide centred at x 50, an object at offsetX 70 that is 5 wide
						// gives 75, which is at most 80, so the panel uses show; past 80 % it uses
						// appear.
						if((selectedTarget.offsetX + selectedTarget.width - (cameraController.getCamera ().position.x - 0.5f * cameraController.getViewport
							().getWorldWidth()))<=cameraController.getViewport().getWorldWidth()*0.8f){
							hud.show();
						} else {
							hud.appear();
						}
						aimer.attach (selectedPiece);
					}
					detachPiece (selectedTarget);
				} else if (touchingPiece) {
					cameraController.follow (selectedTarget);
					aimer.hide ();
					attachedPiece = selectedPiece;
					attachedTarget = selectedTarget;
				}
			} else {
				detachPiece (selectedTarget);
			}

			hud.active = false;
			selectedTarget = null;
			dragging = false;
		}

		// A release on the weapon panel makes whatever the selected piece now holds the attached
		// target. The method always reports the touch as handled.
		if(hud.onTouchUp (x, y)){
			attachedTarget = selectedPiece.getAttached();
			hud.hide();
		}

		return true;
	}

	/**
	 * 结束当前回合，改变风向并轮到下一组。
	 */
	public void endTurn() {
		// Incremented before the held object is released below, so isShotTurn is already false
		// when handleTouchEnd runs and the object is dropped through detachPiece rather than
		// launched. Smoke whose lastTurn is now below turnCount expires on the next update.
		turnCount++;
		GameApp.log("Player has ended his move! " + turnCount);
		if (selectedTarget != null) {
			// 把手上的对象放回持有者
			Vector2 release = new Vector2 (0, 0);
			// The owner's position, unprojected through the viewport, is passed to handleTouchEnd
			// as the release point; the object is first moved back onto its owner and woken.
			cameraController.getViewport ().unproject (release.set (selectedTarget.owner.getPosition ()));
			selectedTarget.getBody ().setTransform (selectedTarget.owner.getPosition (), 0f);
			selectedTarget.getBody ().setAwake (true);
			selectedTarget.aimIndicator.setVisible (false);
			selectedTarget.owner.touched = false;
			handleTouchEnd (release.x, release.y);
		}
		// Only the horizontal gravity is re-rolled each turn; the terrain gets the same vector as
		// the world.
		Vector2 gravity = world.getGravity ().set (randomGravityX (), world.getGravity ().y);
		world.setGravity (gravity);
		terrain.setWind (gravity);
		selectedPiece = null;
		attachedPiece = null;
		attachedTarget = null;
		contactPoint = null;
		// The weapon panel belongs to the turn's unit, so it does not stay open into the next turn.
		hud.hide();
		// Dead pieces are marked for removal, and live ones switch to continuous collision as
		// Box2D bullets.
		for (Player p : pieces) {
			if (!p.isAlive ()) {
				markPieceDestroyed (p);
				continue;
			}
			p.getBody ().setBullet (true);
		}
		// Play passes on only while at least two groups remain, and the camera moves only when the
		// new current group has items.
		if (!isOutOfPieces ()) {
			level.advance ();
			if (!level.currentGroup ().getItems ().isEmpty ()) {
				cameraController.startDrag (selectNextPiece ().getBody ().getPosition ());
			}
		}
	}

	public void onPieceRemoved(Player piece) {
		if(!muted) {
			getByeByeSound().play(1);
		}
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		// UI hits are checked first on every touch, so a press on the pause button is recorded
		// even while paused or after the game is over.
		boolean uiOver = isTouchOnUi(x, y);
		boolean result = false;
		if(!paused && !gameOver) {
			pieceOutOfRange = false;
			if (!touchingPiece && !hud.contains(x, y) && !uiOver && !inputLocked) {
				// The view width is the starting upper bound for the nearest-piece search. A piece
				// is hit within half its width times the zoom: a width of 4 at zoom 2 gives a
				// reach of 4.
				float closest = GameApp.virtualWidth;
				Player nearest = null;
				// 找出离触点最近且在范围内的角色
				for (Player piece : level.currentGroup().getItems()) {
					float distance = GeometryUtils.distance(piece.getBody().getPosition().x, piece.getBody().getPosition().y, x, y);
					if (distance <= 0.5f * piece.width * cameraController.getCamera().zoom && closest > distance) {
						nearest = piece;
						closest = distance;
					}
				}

				// A shot may start when no piece is attached or this is the attached one, and when
				// no target is attached or this piece owns it.
				if (nearest != null) {
					if ((nearest.equals (attachedPiece) || attachedPiece == null) && (attachedTarget == null || attachedTarget.owner
						.equals(nearest))) {
						result = tryLaunch (nearest);
					} else if (GeometryUtils.distance (nearest.getBody ().getPosition ().x, nearest.getBody ().getPosition ().y, x, y) < nearest.width) {
						pieceOutOfRange = true;
					}
				}
			}

			// A touch that starts no shot and misses the shown weapon panel closes it.
			if (!result && hud.getState () == AbstractPanel.PanelState.APPEARED && !hud.onTouchDown (x, y)) {
				hud.active = true;
				hud.hide ();
			}

		} else {
			result = false;
		}

		return result;
	}

	@Override
	public void dispose() {
		terrain.dispose ();
		shadowTexture.dispose ();
		aimer.dispose ();
		hud.dispose ();
		pauseMenu.dispose ();
		pauseButton.dispose ();
		effects.dispose ();
		rope.dispose ();
		boomSound.dispose ();
		smallBoomSound.dispose();
		byeByeSound.dispose ();
		splashSound.dispose ();
		bubblesSound.dispose();
		level.disposeAll();

		digSound.dispose();
		for(Smoke smoke : smokes) {
			smoke.dispose();
		}
	}

	@Override
	public boolean onTouchDragged(float x, float y) {
		// The weapon panel sees every drag, even one the controls consume.
		hud.onTouchDragged(x, y);
		// Short-circuit: handleTouchDrag runs only when the drag is over no control and the game
		// is not paused.
		return isOverAnyControl(x, y) || paused || handleTouchDrag (x, y);
	}

	public SceneManager getGame() {
		return game;
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		// Taps are handled first, so the pause button toggles before the touch-end logic runs.
		handleTap(x, y);
		return handleTouchEnd (x, y);
	}

	protected void initPauseButton() {
		// unitSize sets the button's size and corner margin; the cameraController viewport must
		// already be set.
		unitSize = 6f;
		pauseButton = new ToggleButton(new Texture("pause_button.png"), unitSize - 0.5f * cameraController.getViewport().getWorldWidth(),
			0.05f * GameApp.virtualHeight - unitSize, unitSize, unitSize);
		// 暂停按钮切换暂停菜单
		pauseButton.action = new Runnable() {
			@Override
			public void run() {
				if (pauseMenu.getState() == AbstractPanel.PanelState.HIDDEN) {
					pauseMenu.show();
				} else {
					pauseMenu.hide();
				}
			}
		};
	}

	protected boolean isTouchOnUi(float x, float y) {
		// A press on the pause button is remembered, so drags that start on it stay consumed.
		boolean onButton = pauseButton.onTouchDown(x, y);
		if (onButton) {
			pauseTouched = true;
		}
		return onButton || pauseMenu.onTouchDown(x, y);
	}

	public void toggleMute() {
		muted = !muted;
	}

	protected boolean isOverAnyControl(float x, float y) {
		boolean overMenu = pauseMenu.onTouchDragged(x, y);
		// pauseTouched stays true only while the pause menu keeps reporting the drag; both
		// controls always receive it, the menu first.
		pauseTouched &= overMenu;
		return pauseButton.onTouchDragged(x, y) || pauseTouched || overMenu;
	}

	public void startDigSound(){
		// A non-negative id means the loop is already playing, so only one loop runs at a time, at
		// half volume.
		if(digSoundId<0  && !muted) {
			digSoundId = digSound.loop();
			digSound.setVolume(digSoundId, 0.5f);
		}
	}

	protected void handleTap(float x, float y){
		// The button acts only when released over it; the pause menu gets every release.
		if(pauseButton.onTouchUp(x, y)){
			pauseButton.run();
			pauseTouched = false;
		}
		pauseMenu.onTouchUp(x, y);
	}

	public void stopDigSound() {
		// Resetting to -1 lets startDigSound begin a new loop later.
		if(digSoundId>=0) {
			digSound.stop(digSoundId);
			digSoundId = -1;
		}
	}

	public boolean isGameOver() {
		return gameOver;
	}

	public Sound getBoomSound() {
		return boomSound;
	}

	public Sound getSmallBoomSound() {
		return smallBoomSound;
	}

	public TargetType getContactSide() {
		return contactSide;
	}

	public Vector2 getContactPoint() {
		return contactPoint;
	}

	public ArrowIndicator getAimer() {
		return aimer;
	}

	public Sound getByeByeSound() {
		return byeByeSound;
	}

	public StageManager getLevel() {
		return level;
	}

	public World getWorld() {
		return world;
	}

	public Rope getRope() {
		return rope;
	}

	public CameraController getCameraController() {
		return cameraController;
	}

	public List<Player> getPieces() {
		return pieces;
	}

	public void clearAttachedPiece() {
		this.attachedPiece = null;
	}

	/** 绳子被剪断：结束这次移动，下一次移动重新开始。 */
	public void onRopeCut() {
		// With the attached piece cleared, the next touch may start a shot from any piece of the
		// current group.
		endShot();
		clearAttachedPiece();
	}

	public int getTurnCount() {
		return turnCount;
	}

	public boolean isPaused() {
		return paused;
	}

	/** 选出当前组的第一个角色。 */
	public Player selectFirstPiece() {
		// Unlike selectNextPiece, the group is not advanced, and the aimer is attached even after
		// the game is over.
		Player first = level.currentGroup().current();
		aimer.attach(first);
		return first;
	}
}
