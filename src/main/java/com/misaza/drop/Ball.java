package com.misaza.drop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.misaza.util.GameUtils;
import com.misaza.util.Line;
import com.misaza.util.Point;
import com.braratro.graphics.Graphics;
import com.syritia.xstahn.pinball.EngineActivity;

import game.CGame;
import game.behavior.Actor;
import game.behavior.Flyer;
import game.screen.GameTables;

/**
 * One ball. State 0 grows at the spawn point, state 1 is in flight, and state 3 is finished;
 * BallManager scores and removes a ball once it reaches state 3.
 */
public final class Ball {
	/** 倒数第三次状态0生成的时间戳 */
	private long timeOld;
	/** 倒数第二次状态0生成的时间戳 */
	private long timePrev;
	/** 最后一次状态0生成的时间戳 */
	private long timeLast;
	/** 生成的时候 ball 的大小 */
	private int scale;
	/** 范围 用来判断弹起 */
	Rect bounds;
	/** ball x轴的速度 */
	private float vx;
	/** ball y轴的速度 */
	private float vy;
	/** 半径 */
	private float radius;
	/** 小球在世界中的x轴位置 */
	private float x;
	/** 小球在世界中的y轴位置 */
	private float y;
	/** 上一次 x */
	private float prevX;
	/** 上一次 y */
	private float prevY;
	/** 上上次 x */
	private float prevPrevX;
	/** 上上次 y */
	private float prevPrevY;
	/** 弹起的次数 */
	private int bounceCount;
	float angle;
	/** 画笔 */
	Paint paint;
	/** 画板 */
	Canvas canvas;
	/** 是否被冻结 */
	private boolean frozen;
	/** 连击不计数 */
	private boolean locked;
	/** 状态 */
	private int state;
	/** 阴影生成器 */
	private ParticleBurstManager shadow;
	/** 拖尾生成器 */
	private SparkBurstManager glow;
	/** 连击次数 */
	private int hitCount;
	/** 播放音效前的倒计时 */
	private int cooldown;
	/** 发射速度的指数 */
	private float speedExponent;
	/** 角度 */
	private float spin;
	/** 弹起的比例 */
	private float speedFactor;
	/** 发射后经过的帧数 */
	private int flightFrames;
	/** 现在使用的 图片索引 */
	private int frameIndex;
	/** 现在使用的 图片  */
	private Bitmap currentBitmap;

	public Ball() {
		timeOld = 0L;
		timePrev = 0L;
		timeLast = 0L;
		scale = -1;
		bounds = null;
		vx = 0.0F;
		vy = 0.0F;
		radius = 0.0F;
		x = -50F;
		y = -50F;
		prevX = 0.0F;
		prevY = 0.0F;
		prevPrevX = 0.0F;
		prevPrevY = 0.0F;
		bounceCount = 0;
		angle = 0.0F;
		paint = null;
		canvas = null;
		frozen = false;
		locked = false;
		state = -1;
		shadow = null;
		glow = null;
		hitCount = 0;
		cooldown = GameUtils.scaleByFrameRate(0.5F);
		speedExponent = 0.9F;
		spin = 0.0F;
		speedFactor = 1.5F;
		flightFrames = 0;
		frameIndex = 0;
		currentBitmap = null;
		bounds = new Rect(0, 0, GameTables.screenHeight,
				GameTables.screenWidth);
	}

	/**
	 * 实例化小球
	 * @param glow 拖尾生成器
	 * @param shadow 阴影生成器
	 * @param x 发射点
	 * @param y
	 */
	public Ball(SparkBurstManager glow, ParticleBurstManager shadow, float x, float y) {
		this();
		scale = (int) (Hero.getStartScale() * Hero.getFullSize());
		this.shadow = shadow;
		this.glow = glow;
		// BallManager then calls changeState(0), which shifts positions again, so prevX and prevY
		// end up holding the spawn point.
		shiftPosition(x, y);
	}

	/**
	 * 设置 x 和 y 点
	 * @param x
	 * @param y
	 */
	private void shiftPosition(float x, float y) {
		prevPrevX = prevX;
		prevPrevY = prevY;
		prevX = this.x;
		prevY = this.y;
		this.x = x;
		this.y = y;
	}

	public final void update() {
		switch (state) {
		case 0: // '\0'
			frameIndex++;
			/** 逐渐变大 */
			if (frameIndex > Hero.getGrowDelay()
					&& scale < Hero.getFullSize() * Hero.getMaxScale())
				scale += Hero.getGrowStep();
			else
			if (--cooldown <= 0 && !locked && !frozen) {
				// Setting the countdown to max int means this sound plays at most once per ball.
				cooldown = 0x7fffffff;
				EngineActivity.soundPlayer.play(0);
			}
			// The modulo is length - 1, so the last frame of action 0 is never shown. State 0
			// passes cache false because the scale keeps changing while the ball grows.
			frameIndex %= (BallManager.frames[0].length - 1);
			/** 获取当前帧图片 */
			currentBitmap = BallManager.scaledFrame(scale, frameIndex, false);
			radius = ((float) currentBitmap.getWidth()) / 2.0F;
			shadow.spawn(x, y, radius);
			break;

		case 1: // '\001'
			boolean ended = false;
			/** 发射后经过的帧数超过上限则变为状态3 */
			if(!frozen && Hero.getMaxFlightFrames() < flightFrames++) {
				// flightFrames counts up inside the check by post-increment. Frozen balls never
				// time out.
				changeState(3, 0.0F, 0.0F);
				ended = true;
			}
			if (!ended) {
				frameIndex++;
				vx += Hero.getAccelX();
				vy += Hero.getAccelY();
				x += vx;
				y += vy;
				frameIndex %= BallManager.frames[0].length - 1;
				currentBitmap = BallManager.scaledFrame(scale, frameIndex, true);
				/*
				 * x y 是小球的坐标 radius 是小球的半径 bounds 是小球移动的范围
				 */
				if (x - radius < bounds.left) {
					/** 左侧 落入碰撞体热区 */
					if (y >= Hero.getLeftBandTop() && y <= Hero.getLeftBandBottom()) {
						// The left wall bounces the ball only inside the band between
						// getLeftBandTop() and getLeftBandBottom() set by StageScene. Locked balls
						// end here instead of bouncing.
						if (!locked) {
							x = bounds.left + radius;
							vx = -vx;
							// The ball ends below when bounceCount reaches exactly one more than
							// getMaxBounces().
							bounceCount++;
							CGame.setHudPosition((int) (x - 30F), (int) y);
							EngineActivity.soundPlayer.play(1);
						}else {
							changeState(3, 0.0F, 0.0F);
						}
					} 
					/** 消失 */
					else if (x < 0.0F - 2.0F * radius) {
						// Outside the band, the ball ends once its centre is two radii past 0.
						changeState(3, 0.0F, 0.0F);
					}
				} else {
					/** 右侧热区 */
					if (x + radius > bounds.right) {
						// Locked balls end at the right wall whatever their y.
						if (locked) {
							changeState(3, 0.0F, 0.0F);
						} else {
							if (y >= Hero.getRightBandTop() && y <= Hero.getRightBandBottom()) {
								x = bounds.right - radius;
								vx = -vx;
								bounceCount++;
								CGame.setHudPosition((int) (x + 30F), (int) y);
								EngineActivity.soundPlayer.play(1);
							} else if (x > GameTables.screenHeight + 2.0F * radius) {
								changeState(3, 0.0F, 0.0F);
							}
						}
					} else
					/** 置为状态3 */
					if (y - radius < bounds.top) {
						changeState(3, 0.0F, 0.0F);
					} else if (y + radius > bounds.bottom + 2.0F * radius) {
						// This is reached once the centre is more than one radius below the bottom
						// edge.
						changeState(3, 0.0F, 0.0F);
					}
				}
				/** 弹射次数达到上限后强行转为状态3 */
				if (bounceCount == Hero.getMaxBounces() + 1)
					changeState(3, 0.0F, 0.0F);
			}
			float slope;
			// When vx is 0 and vy is not, the slope is infinite and no trail is spawned. 0/0 gives
			// NaN, which passes this check. This step also runs on the frame the ball ended.
			slope = vy / vx;
			if (!Float.isInfinite(slope))
				glow.spawn(x, y, radius, new Line(new Point(x, y), slope));
			break;
		}
	}

	public final void setVy(float vy) {
		this.vy = vy;
	}

	public final void setScale(int i) {
		scale = i;
	}

	/**
	 * 更改小球状态
	 * @param state 状态
	 * @param x 点击点x位置
	 * @param y 点击点y位置
	 */
	public final void changeState(int state, float x, float y) {
		this.state = state;
		/** 展示 */
		if (this.state == 0) {
			timeOld = timePrev;
			timePrev = timeLast;
			timeLast = System.currentTimeMillis();
			/** 重设位置 */
			shiftPosition(x, y);
			return;
		}
		/** 发射 */
		if (1 == this.state && !frozen && !locked) {
			EngineActivity.soundPlayer.play(2);
			// State becomes 3 here, but the code below still runs and sets vx and vy.
			if (prevX == 0.0F)
				changeState(3, 0.0F, 0.0F);
			/** 经过的时长 */
			float elapsed = (timePrev - timeOld) / 20F;
			// Before the second move the older times are still 0, so the time since the spawn is
			// taken instead.
			if (timeOld == 0L)
				elapsed = (System.currentTimeMillis() - (timePrev == 0L ? timeLast : timePrev)) / 20F;
			/** (当前xy - 上次xy) / 经过的时长 */
			float speedX = (x - prevX) / elapsed;
			// elapsed is the gap between the two older stored times in 20 ms units. A 100 ms gap
			// gives 5, so a 60 px move gives speed 12. Equal times make elapsed 0 and the speed
			// infinite or NaN.
			float speedY = (y - prevY) / elapsed;
			float dampedX;
			float dampedY;
			// The signed power keeps the direction and damps the size. speedX 32 gives 32^0.9 ≈
			// 22.6; times 1.5 that is ≈ 33.9, and plus 3 the speed is ≈ 36.9.
			dampedX = speedX <= 0.0F ? -(float) Math.pow(-speedX, speedExponent)
					: (float) Math.pow(speedX, speedExponent);
			dampedY = speedY <= 0.0F ? -(float) Math.pow(-speedY, speedExponent)
					: (float) Math.pow(speedY, speedExponent);
			float launchX = dampedX * speedFactor;
			float launchY = dampedY * speedFactor;
			/** 速度太小则不发射 */
			if (Math.abs(launchX) < 4F && Math.abs(launchY) < 4F)
				changeState(3, 0.0F, 0.0F);
			else {
				vx = launchX + 3F;
				vy = launchY + 3F;
			}
			/** 修改了大小 */
			if (!locked) {
				// Scale is capped at getMaxScale() * getFullSize(). Below the cap it is rounded up
				// to a multiple of getSizeStep(); step 10 turns 47 into 50.
				int i = (int) (Hero.getMaxScale() * Hero.getFullSize());
				if (scale > i)
					scale = i;
				else {
					int k = scale % Hero.getSizeStep();
					if (k != 0)
						scale = (scale + Hero.getSizeStep()) - k;
				}
			}
		}
	}

	public final void draw(Graphics g) {
		/** 坐标无效时 切换为状态3 */
		if (Float.isNaN(x) || Float.isNaN(y)) {
			shiftPosition(-100, -100);
			changeState(3, x, y);
		} else if (currentBitmap == null) {
			Log.e("Ball", "bitmap is null");
		} else {
			canvas = CGame.surfaceCanvas;
			g.drawImage(currentBitmap, (int) x, (int) y, 3);
		}
	}

	/**
	 * 连击敌人
	 * @param flyer 碰撞到的敌人
	 */
	public final void collide(Flyer flyer) {
		if (!locked) {
			// A negative count restarts from 0. Locked balls never count hits.
			if (hitCount <= 0)
				hitCount = 0;
			hitCount++;
			/** 记录最高连击的小球 */
			if (hitCount > BallManager.bestStreak) {
				// This keeps the ball with the best streak. BallManager resets the record when
				// that ball ends.
				BallManager.bestStreak = hitCount;
				BallManager.bestBall = this;
			}
			/** 连击到指定次数时 */
			switch (hitCount) {
			// At 5, 10, 15, 20 and 26 hits, the slot-2 actor is created at the hit enemy with
			// pendingArg 0 to 4. It is mirrored when the enemy faces -1.
			case 5:
				CGame.pendingArg = 0;
				Actor.create(2, flyer.posX, flyer.posY,
						flyer.getFacingSign() == -1 ? true : false);
				break;
			case 10:
				CGame.pendingArg = 1;
				Actor.create(2, flyer.posX, flyer.posY,
						flyer.getFacingSign() == -1 ? true : false);
				break;
			case 15:
				CGame.pendingArg = 2;
				Actor.create(2, flyer.posX, flyer.posY,
						flyer.getFacingSign() == -1 ? true : false);
				break;
			case 20:
				CGame.pendingArg = 3;
				Actor.create(2, flyer.posX, flyer.posY,
						flyer.getFacingSign() == -1 ? true : false);
				break;
			case 26:
				CGame.pendingArg = 4;
				Actor.create(2, flyer.posX, flyer.posY,
						flyer.getFacingSign() == -1 ? true : false);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 获取状态
	 * @return
	 */
	public final int getState() {
		return state;
	}

	public final void setVx(float vx) {
		this.vx = vx;
	}

	/**
	 * 取出范围
	 * @return
	 */
	public final short[] getBounds() {
		short box[] = new short[4];
		// The short cast truncates toward zero.
		box[0] = (short) (x - radius);
		box[1] = (short) (y - radius);
		box[2] = (short) (x + radius);
		box[3] = (short) (y + radius);
		return box;
	}

	public final int getHitCount() {
		return hitCount;
	}

	/** 冻结小球 */
	public final void freeze() {
		frozen = true;
	}

	/** 连击不计数 */
	public final void lock() {
		locked = true;
	}

	public final void setDefaultRadius() {
		radius = 40F;
	}

}
