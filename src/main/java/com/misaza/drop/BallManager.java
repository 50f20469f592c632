/*
 * Keeps the live balls together with one trail manager and one shadow manager per ball, creates
 * balls for input, for a vertical row and for a four-way cross, and each frame advances the
 * effects and balls, pays out energy and coins for a finished ball's hit count and drops it. The
 * static loaders fill shared bitmap tables. Ball reads the animation frames through scaledFrame,
 * and spawnRow reads ballWidth, so loadFrames must run before either is used. Input balls go
 * through spawn with pointer 1 or 2, which parks the ball in leftBall or rightBall. handleInput
 * then forwards later state changes to that parked ball. State 0 is a ball still growing before
 * launch, 1 is in flight and 3 is finished.
 */
package com.misaza.drop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.misaza.util.GameUtils;
import com.braratro.graphics.Graphics;
import com.game.anim.data.PositionedActor;

import game.CGame;
import game.behavior.Actor;
import game.data.GameData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BallManager {

	public BallManager() 
	{
		leftBall = null;
		rightBall = null;
		// The lists start empty. Each spawn adds one ball, one trail manager and one shadow
		// manager, and a manager leaves its list only when update sees its phase reach 2.
		activeBalls = new ArrayList();
		effects = new ArrayList();
		glows = new ArrayList();
	}

	/**
	 * The key is "size index". At getFullSize() the unscaled frame is returned. Other sizes scale
	 * both sides by size / getFullSize() in integer maths, so width 80 at size 50 of 100 gives 40.
	 * With cache false, a new bitmap is made on every call.
	 */
	public static Bitmap scaledFrame(int size, final int frameIndex, final boolean cache) {
		Bitmap bitmap = null;
		final String key = new StringBuilder(String.valueOf(size)).append(" ").append(frameIndex).toString();
		/* 当前大小 等于 原始大小 */
		if (size == Hero.getFullSize()) {
			/* 读取数组中当前索引位置图片 */
			bitmap = frames[0][frameIndex];
		}
		/* 需要缩放 */
		else {
			/* 缓存中是否含有大小与索引 */
			if (bitmapCache.containsKey(key))
				/* 取出来 */
				bitmap = (Bitmap) bitmapCache.get(key);
			else {
				// The source is always action 0 of frames, so frameIndex must stay below
				// frames[0].length. Ball keeps it in range by wrapping it modulo length - 1.
				final Bitmap bitmap1 = frames[0][frameIndex];
				/* 生成一张新的图片 */
				bitmap = Bitmap.createScaledBitmap(bitmap1, (bitmap1.getWidth() * size)
						/ Hero.getFullSize(), (bitmap1.getHeight() * size)
						/ Hero.getFullSize(), true);
				
				/* 如果设置缓存 */
				if (cache)
					/* 缓存他 */
					bitmapCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/** 加载帧 */
	public static void loadFrames() {
		final Actor actor = new Actor();
		// Sprite 7 of GameData supplies the ball animation. The temporary Actor only hosts it so
		// that getBounds has an actor to measure.
		actor.anim = new PositionedActor(GameData.sprites[7]);

		final PositionedActor sprite = actor.anim;
		
		/* 
		 * 第一层索引是 动作
		 * 第二层是 该动作的帧
		 * */
		short actionCount = sprite.animation.getActionCount();
	
		// There is one row per animation action, and each row is sized to that action's frame
		// count.
		frames = new Bitmap[actionCount][];
		
		for (int i = 0; i < actionCount; i++) {
			/* 设置播放哪个动作 */
			sprite.setAction(i);
			/* 返回动作的动画帧数 */
			int j = sprite.getCurrentActionLength();
			frames[i] = new Bitmap[j];
			/* 初始化画布 */
			final Canvas canvas = new Canvas();
			
			final Paint paint = new Paint();
			
			final Graphics graphics = new Graphics();
			// For each frame the bounds are read, a bitmap of that size is made and drawn into,
			// and only then is sprite.update() called. Each bitmap therefore holds the sprite as
			// it stood before that update.
			for (int l = 0; l < j; l++) {
				
				/* 初始化矩形 */
				final Rect rect = new Rect();
				rect.left = sprite.getBounds(actor).left;
				rect.right = sprite.getBounds(actor).right;
				rect.top = sprite.getBounds(actor).top;
				rect.bottom = sprite.getBounds(actor).bottom;
				/* 帧数生成图片 设置宽高 */
				frames[i][l] = Bitmap.createBitmap(rect.right - rect.left, rect.bottom - rect.top,
						Bitmap.Config.ARGB_8888);
				/* 设置给画布 */
				canvas.setBitmap(frames[i][l]);
				
				// Only the first frame built, action 0 frame 0, sets the size. For example, bounds
				// left -40 and right 40 give ballWidth 80, and later frames never change it.
				if (ballWidth == -1) {
					ballWidth = rect.right - rect.left;
					ballHeight = rect.bottom - rect.top;
				}
				
				graphics.setCanvas(canvas, paint);
				
				// Moving the sprite by minus the box's top-left corner puts that corner at the
				// bitmap origin. With left -40 and top -40 the sprite is drawn at (40, 40), so the
				// frame fits the bitmap exactly.
				sprite.setX(0 - rect.left);
				sprite.setY(0 - rect.top);
				
				sprite.drawAt(graphics);
				
				sprite.update();
			}
		}
	}

	public static void loadHeads() {
		Bitmap bitmap = null;
		// There are ten sizes from 1.5 down to 0.6 times the source in steps of 0.1, and index 5
		// keeps the source size. A 40 px wide image gives 60 px at index 0.
		heads = new Bitmap[10];
		bitmap = GameUtils.loadAssetBitmap("hong/hong.png");
		int i = bitmap.getHeight();
		int j = bitmap.getWidth();
		heads[0] = Bitmap.createScaledBitmap(bitmap, (int) (1.5 * (double) j),
				(int) (1.5 * (double) i), false);
		heads[1] = Bitmap.createScaledBitmap(bitmap, (int) (1.4 * (double) j),
				(int) (1.4 * (double) i), false);
		heads[2] = Bitmap.createScaledBitmap(bitmap, (int) (1.3 * (double) j),
				(int) (1.3 * (double) i), false);
		heads[3] = Bitmap.createScaledBitmap(bitmap, (int) (1.2 * (double) j),
				(int) (1.2 * (double) i), false);
		heads[4] = Bitmap.createScaledBitmap(bitmap, (int) (1.1 * (double) j),
				(int) (1.1 * (double) i), false);
		heads[5] = Bitmap.createScaledBitmap(bitmap, (int) (1.0 * (double) j),
				(int) (1.0 * (double) i), false);
		heads[6] = Bitmap.createScaledBitmap(bitmap, (int) (0.9 * (double) j),
				(int) (0.9 * (double) i), false);
		heads[7] = Bitmap.createScaledBitmap(bitmap, (int) (0.8 * (double) j),
				(int) (0.8 * (double) i), false);
		heads[8] = Bitmap.createScaledBitmap(bitmap, (int) (0.7 * (double) j),
				(int) (0.7 * (double) i), false);
		heads[9] = Bitmap.createScaledBitmap(bitmap, (int) (0.6 * (double) j),
				(int) (0.6 * (double) i), false);
	}

	public static Bitmap[] getHeads() {
		return heads;
	}

	public static void loadYan() {
		// This first decode only supplies yanWidth and yanHeight. The same file is loaded again
		// for slot 0, and the four loads fill all yanCount slots.
		Bitmap bitmap = GameUtils.loadAssetBitmap("newyan/yan2.png");
		yanWidth = bitmap.getWidth();
		yanHeight = bitmap.getHeight();
		yanBitmaps = new Bitmap[yanCount];
		yanBitmaps[0] = GameUtils.loadAssetBitmap("newyan/yan2.png");
		yanBitmaps[1] = GameUtils.loadAssetBitmap("newyan/yan3.png");
		yanBitmaps[2] = GameUtils.loadAssetBitmap("newyan/yan4.png");
		yanBitmaps[3] = GameUtils.loadAssetBitmap("newyan/yan5.png");
	}

	public static Bitmap[] getYanBitmaps() {
		return yanBitmaps;
	}

	public static void loadTail() {
		Bitmap bitmap = GameUtils.loadAssetBitmap("tail/tail3.png");
		tailWidth = bitmap.getWidth();
		tailHeight = bitmap.getHeight();
		tailBitmaps = new Bitmap[20];
		int i = 0;
		float f;
		/* 从 1.0 每次缩小 0.05 直到 0.5 */
		for (f = 1.0F; f > 0.0F && !(f < 0.5D); i++) {
			tailBitmaps[i] = Bitmap.createScaledBitmap(bitmap,
					(int) (tailWidth * f),
					(int) (tailHeight * f), false);
			f -= 0.05F;
		}
	}

	/**
	 * 生成小球
	 * @param pointer
	 * @param x
	 * @param y
	 * @return
	 */
	public final Ball spawn(int pointer, float x, float y) {
		// At most 10 balls are kept, so an 11th drops the oldest at index 0 even if it is in
		// flight. Its effect managers stay in their lists.
		if (activeBalls.size() >= 10)
			activeBalls.remove(0);
		SparkBurstManager glow = new SparkBurstManager();
		glows.add(glow);

		ParticleBurstManager shadow = new ParticleBurstManager();
		effects.add(shadow);
		
		Ball ball = new Ball(glow, shadow, x, y);
		
		// Pointer 0, used by spawnRow and spawnCross, parks nothing, so handleInput never reaches
		// those balls.
		if (pointer == 1)
			leftBall = ball;
		else if (pointer == 2)
			rightBall = ball;
		// changeState(0) records the spawn time and shifts the position history. Ball later
		// derives launch speed from that history.
		ball.changeState(0, x, y);
		activeBalls.add(ball);
		return ball;
	}

	/**
	 * 更新特效和小球 移除状态2的特效和状态3的小球
	 */
	public final void update() {
		// Every list here is walked from the end so that remove(j) does not skip the element after
		// a removed one.
		for (int j = glows.size() - 1; j >= 0; j--) {
			SparkBurstManager glow = (SparkBurstManager) glows.get(j);
			glow.update();
			if (glow.getState() == 2)
				glows.remove(j);
		}

		for (int i = effects.size() - 1; i >= 0; i--) {
			ParticleBurstManager shadow = (ParticleBurstManager) effects.get(i);
			shadow.update();
			if (shadow.getPhase() == 2)
				effects.remove(i);
		}
		// This is a second pass, so each ParticleBurstManager advances twice per frame.
		for (int l = effects.size() - 1; l >= 0; l--) {
			ParticleBurstManager shadow = (ParticleBurstManager) effects.get(l);
			shadow.update();
			if (shadow.getPhase() == 2)
				effects.remove(l);
		}
		/** 左右都没有待发射的小球时 */
		if (leftBall == null && rightBall == null) {
			// When neither side has a parked ball, any ball still in state 0 is removed before the
			// update pass.
			for (int k = activeBalls.size() - 1; k >= 0; k--)
				/** 没动的都清掉 */
				if (((Ball) activeBalls.get(k)).getState() == 0)
					activeBalls.remove(k);

		}
		/** 所有小球更新 */
		for (int q = activeBalls.size() - 1; q >= 0; q--) {
			Ball ball = (Ball) activeBalls.get(q);
			ball.update();
			/** 状态3的小球结算后移除 */
			if (ball.getState() == 3) {
				// The payout uses the ball's hit count before the ball is removed. A ball dropped
				// by the 10-ball limit in spawn gets no payout.
				Hero.energy += GameUtils.energyForStreak(ball.getHitCount());
				Hero.coins += GameUtils.bonusForStreak(ball.getHitCount());
				// If the finished ball holds the best streak, the best streak and counter return
				// to 4 and the reference is cleared, which stops the fade calls below.
				if (bestBall != null && bestBall == ball) {
					counter = 4;
					bestStreak = 4;
					bestBall = null;
				}
				activeBalls.remove(q);
			}
		}
		// counter climbs by one per frame toward bestStreak and calls CGame.resetFade each time. A
		// best streak of 7 with counter 4 gives three calls over three frames.
		if (counter < bestStreak) {
			counter++;
			CGame.resetFade();
		}
	}

	/**
	 * 生成一排小球
	 * @param y 生成的y位置
	 */
	public final void spawnRow(float y) {
		for (int i = 0; i < count; i++) {
			// x = 30 + ballWidth * i * 50 / getFullSize() in int maths, so width 80 and fullSize
			// 100 put ball 1 at 70. ballWidth is -1 before loadFrames().
			Ball ball = spawn(0, rowStartX + ballWidth * i
					* rowScale / Hero.getFullSize(), y);
			// changeState(1) runs before freeze() and lock(), so its launch code runs. The setters
			// that follow then overwrite the velocity, scale and radius it leaves, so each row
			// ball moves straight along y at rowSpeed.
			ball.changeState(1,
					rowStartX + ballWidth * i
							* rowScale / Hero.getFullSize(), y);
			ball.setVy(rowSpeed);
			ball.setVx(0.0F);
			ball.setScale(rowScale);
			ball.setDefaultRadius();
			/** 停滞状态 */
			ball.freeze();
		}
	}

	/**
	 * 十字架爆炸
	 * @param x 点击坐标
	 * @param y 
	 */
	public final void spawnCross(float x, float y) {
		// This makes four locked balls at the same point, moving left, up, right and down at 35
		// per frame, each with scale 50 and radius 40. Locking keeps them out of streak counting
		// and ends them at the side walls instead of bouncing.
		Ball ball = spawn(0, x, y);
		ball.changeState(1, x, y);
		ball.setVy(0.0F);
		ball.setVx(-35F);
		ball.setScale(50);
		ball.setDefaultRadius();
		ball.lock();
		ball = spawn(0, x, y);
		ball.changeState(1, x, y);
		ball.setVy(-35F);
		ball.setVx(0.0F);
		ball.setScale(50);
		ball.setDefaultRadius();
		ball.lock();
		ball = spawn(0, x, y);
		ball.changeState(1, x, y);
		ball.setVy(0.0F);
		ball.setVx(35F);
		ball.setScale(50);
		ball.setDefaultRadius();
		ball.lock();
		ball = spawn(0, x, y);
		ball.changeState(1, x, y);
		ball.setVy(35F);
		ball.setVx(0.0F);
		ball.setScale(50);
		ball.setDefaultRadius();
		ball.lock();
	}

	/**
	 * 单独处理 还没发射出去的小球
	 * @param pointer 左右
	 * @param state 处理方式
	 * @param x 
	 * @param y
	 */
	public final void handleInput(int pointer, int state, float x, float y) {
		// Only a launch (state 1) or an end (state 3) empties the side's slot. After that, input
		// for that side does nothing until spawn parks a new ball there.
		if (pointer == 1) {
			if (leftBall != null) {
				leftBall.changeState(state, x, y);
				if (state == 1)
					leftBall = null;
				else if (state == 3)
					leftBall = null;
			}
		} else if (pointer == 2 && rightBall != null) {
			rightBall.changeState(state, x, y);
			if (state == 1)
				rightBall = null;
			else if (state == 3)
				rightBall = null;
		}
	}

	/** 渲染 */
	public final void draw(Graphics g) {
		// Trails are drawn first, then shadows, then balls, so the balls paint on top.
		for (int j = glows.size() - 1; j >= 0; j--) {
			SparkBurstManager glow = (SparkBurstManager) glows.get(j);
			glow.draw(g);
		}

		for (int i = effects.size() - 1; i >= 0; i--) {
			ParticleBurstManager shadow = (ParticleBurstManager) effects.get(i);
			shadow.draw(g);
		}
		for (int l = activeBalls.size() - 1; l >= 0; l--) {
			Ball ball = (Ball) activeBalls.get(l);
			ball.draw(g);
		}

	}

	public final List getActiveBalls() {
		// This returns the same list that update and spawn modify, not a copy.
		return activeBalls;
	}

	/** 每个小球的大小 宽 */
	public static int ballWidth = -1;
	/** 每个小球的大小 高 */
	public static int ballHeight = -1;
	/** 这是出球时左还是右 */
	private Ball leftBall;
	private Ball rightBall;
	/** 活跃的小球 */
	private List activeBalls;
	/** 阴影特效 */
	private List effects;
	/** 拖尾特效 */
	private List glows;
	/** 按动作和帧存放的小球图片 */
	public static Bitmap[][] frames;
	/**
	 * This cache gains an entry for each new size and frame pair requested with cache true, and
	 * nothing in this class clears it.
	 */
	private static Map bitmapCache = new HashMap();
	private static Bitmap heads[] = null;
	/** 最高连击 */
	public static int bestStreak = 4;
	
	public static int spawnLimit = 4;
	
	public static int counter = 4;
	/** 最高连击的小球 */
	public static Ball bestBall = null;
	/** 一排小球的竖直速度 */
	private static float rowSpeed = -40F;
	
	/** 一排小球的起始x位置 */
	private static float rowStartX = 30F;
	
	private static int rowScale = 50;
	
	/** 一排生成的小球数 */
	private static int count = 8;
	
	public static Ball balls[] = new Ball[count];
	
	public static int yanWidth = -1;
	
	public static int yanHeight = -1;
	
	public static int yanCount = 4;
	
	public static Bitmap yanBitmaps[] = null;
	
	public static int tailWidth = -1;
	
	public static int tailHeight = -1;
	
	public static int tailCount = 6;
	
	private static Bitmap tailBitmaps[] = null;

}
