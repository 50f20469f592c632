/*
 * Plays one action of a shared AnimationData. setAction or startAction picks an action and a
 * starting step, update advances the step by a tick counter, and each step change makes
 * resetActionFrames copy that step's two boxes into params. drawSequence draws a step's parts
 * through their ImageAnimation frames, and computeBounds and getBounds give each frame's extent.
 * Steps live in animation.actionParams as pairs of shorts starting at actionStarts[actionId]. The
 * first short holds the frame id in bits 0-9 and the duration in bits 10-14; the second holds the
 * values read by the getPart methods.
 */
package com.game.anim.data;

import android.graphics.Rect;

import com.braratro.graphics.Graphics;
import com.c.model.ImageAnimation;

public abstract class Actor {
	public int actionId;
	public int sequenceIndex;
	/**
	 * Bit 1 keeps tick from growing, and bit 2 plays steps from last to first. Bit 4 is set by
	 * update when a pass ends or while bit 1 is on, and bit 8 holds the end step instead of
	 * wrapping.
	 */
	public int flags;
	public int frameIndex;
	public int tick;
	public int waitTicks;
	public int facing;
	/**
	 * Slots 0-3 and 4-7 take the four shorts of the current step's boxes A and B. Slots 8 and 9
	 * take box A's shorts 2 and 0, slot 10 the mean of A's shorts 0 and 2, and slot 11 the mean of
	 * its shorts 1 and 3. When facing is -1, shorts 0 and 2 are negated, and swapped in slots 0-7.
	 */
	public short params[] = new short[12];
	/**
	 * The same array as params, under the name game.behavior.Actor reads its boxes by.
	 */
	public final short[] box = params;
	public AnimationData animation;
	/**
	 * Static and shared by all actors: getPartOffsets returns one of these arrays, so each result
	 * holds only until the next call for the same box type.
	 */
	private static short scratchA[] = new short[4];
	private static short scratchB[] = new short[4];
	/**
	 * When true, tick grows by 1 per update instead of 3, so every actor's steps last three times
	 * as many updates.
	 */
	public static boolean fastMode = false;

	public Actor(AnimationData animation) {
		this.animation = animation;
	}

	public final void addFlag(int flag) {
		flags |= flag;
	}

	public final void clearFlag(int flag) {
		flags &= ~flag;
	}

	public final void setFacing(int value) {
		facing = value;
	}

	public final int getStepCount(int actionId) {
		return animation.stepCounts[actionId];
	}

	public final boolean hasFlag(int flag) {
		return (flags & flag) == flag;
	}

	/**
	 * Negative ids are refused and leave the state untouched. Otherwise the frame, step and tick
	 * restart, bit 4 is cleared and params are rebuilt. With bit 2 play starts at the last step,
	 * and with bit 1 tick starts at -1.
	 */
	public final boolean setAction(int actionId) {
		boolean success = false;

		if (actionId >= 0) {
			frameIndex = 0;
			this.actionId = actionId;
			if (hasFlag(2)) {
				sequenceIndex = getStepCount(this.actionId) - 1;
			} else {
				sequenceIndex = 0;
			}
			if (hasFlag(1)) {
				tick = -1;
			} else {
				tick = 0;
			}
			clearFlag(4);
			resetActionFrames();
			success = true;
		}
		return success;
	}

	private static int tickStep() {
		return fastMode ? 1 : 3;
	}

	/**
	 * A step of duration d ends once tick reaches (d + waitTicks) * 3. In normal mode tick grows
	 * by 3, so d = 2 lasts two updates: tick 3 is below 6, tick 6 is not. In fast mode the same
	 * step takes six updates.
	 */
	public final void update() {
		if (actionId >= 0) {
			int startIndex;
			if (!hasFlag(2)) {
				if (!hasFlag(1))
					tick += tickStep();
				else {
					addFlag(4);
				}
				startIndex = animation.actionStarts[actionId];

				// If the step lookup throws, the state is printed and the step still advances
				// below.
				try {
					if (tick < ((animation.actionParams[(sequenceIndex << 1)
							+ startIndex] >> 10 & 0x1F)
							+ waitTicks) * 3)
						return;
					// waitTicks lengthens only the step in progress and is cleared when that step
					// ends.
					waitTicks = 0;
				} catch (Exception exc) {
					exc.printStackTrace();
					System.out.println("***m_actionID=" + actionId);
					System.out.println("m_actionSequenceID =" + sequenceIndex);
					System.out.println("offset =" + startIndex);
					System.out.println("count=" + animation.stepCounts[actionId]);
				}
				tick = 0;
				sequenceIndex += 1;
				if (sequenceIndex < animation.stepCounts[actionId]) {
					resetActionFrames();
				} else {
					// Passing the last step sets bit 4. With bit 8 the index steps back, so the
					// last step holds and params need no rebuild; otherwise play wraps to step 0.
					addFlag(4);
					if (hasFlag(8))
						sequenceIndex -= 1;
					else {
						sequenceIndex = 0;
						resetActionFrames();
					}
				}
			} else {
				if (!hasFlag(1))
					tick += tickStep();
				else {
					addFlag(4);
				}
				startIndex = animation.actionStarts[actionId];

				try {
					if (tick < ((animation.actionParams[(sequenceIndex << 1)
							+ startIndex] >> 10 & 0x1F)
							+ waitTicks) * 3)
						return;
					waitTicks = 0;
				} catch (Exception exc) {
					exc.printStackTrace();
					System.out.println("***m_actionID=" + actionId + "$$$m_actorID==");
					System.out.println("m_actionSequenceID =" + sequenceIndex);
					System.out.println("offset =" + startIndex);
					System.out.println("count=" + animation.stepCounts[actionId]);
				}
				tick = 0;
				sequenceIndex -= 1;
				if (sequenceIndex >= 0) {
					resetActionFrames();
				} else {
					// Mirror of the forward branch: going below step 0 sets bit 4, then either
					// holds step 0 with bit 8 or wraps to the last step.
					addFlag(4);
					if (hasFlag(8))
						sequenceIndex += 1;
					else {
						sequenceIndex = animation.stepCounts[actionId] - 1;
						resetActionFrames();
					}
				}
			}
		}
	}

	/**
	 * Each box is four shorts. The mid slots add before shifting, since + binds tighter than >>,
	 * so box A shorts 1 and 3 of 4 and 10 give slot 11 = 7.
	 */
	private void resetActionFrames() {
		short[] triggerA = getPartOffsets((byte) 1, actionId, sequenceIndex);
		short[] triggerB = getPartOffsets((byte) 2, actionId, sequenceIndex);
		setParam(1, triggerA[1]);
		setParam(3, triggerA[3]);
		setParam(5, triggerB[1]);
		setParam(7, triggerB[3]);
		setParam(11, triggerA[1] + triggerA[3] >> 1);
		// Box A shorts 0 and 2 of 3 and 9 give slot 0 = -9, slot 2 = -3 and slot 10 = -6.
		if (facing == -1) {
			setParam(0, -triggerA[2]);
			setParam(2, -triggerA[0]);
			setParam(4, -triggerB[2]);
			setParam(6, -triggerB[0]);
			setParam(8, -triggerA[2]);
			setParam(9, -triggerA[0]);
			setParam(10, -(triggerA[2] + triggerA[0] >> 1));
		} else {
			setParam(0, triggerA[0]);
			setParam(2, triggerA[2]);
			setParam(4, triggerB[0]);
			setParam(6, triggerB[2]);
			setParam(8, triggerA[2]);
			setParam(9, triggerA[0]);
			setParam(10, triggerA[2] + triggerA[0] >> 1);
		}
	}

	/**
	 * Reads the step's frame id, then that frame's box index from frameBoxIndexes: slot 2f for
	 * type 1, slot 2f+1 for type 2. The index is read unsigned and times four gives an offset into
	 * triggerA or triggerB, so an index byte of 3 copies shorts 12-15. Any other type returns
	 * null.
	 */
	private short[] getPartOffsets(byte type, int actionId, int sequenceIndex) {
		int frameIndex = animation.actionParams[animation.actionStarts[actionId]
				+ (sequenceIndex << 1)] >> 0 & 0x3ff;

		switch (type) {
		case 1:
			int offsetA = (animation.frameBoxIndexes[(frameIndex << 1)] & 0xff) << 2;
			System.arraycopy(animation.triggerA, offsetA, scratchB, 0, 4);
			return scratchB;
		case 2:
			int offsetB = (animation.frameBoxIndexes[(frameIndex << 1) + 1] & 0xff) << 2;
			System.arraycopy(animation.triggerB, offsetB, scratchA, 0, 4);
			return scratchA;
		}
		return null;
	}

	public final void setParam(int index, int value) {
		params[index] = (short) value;
	}

	/**
	 * Drops the reference to the shared AnimationData, which stays loaded.
	 */
	public final void release() {
		animation = null;
	}

	public final void reset() {
		// 15 clears flag bits 1, 2, 4 and 8, while actionId, frameIndex and params keep their
		// values.
		clearFlag(15);
		tick = 0;
		sequenceIndex = 0;
		waitTicks = 0;
		facing = 0;
	}

	/**
	 * The getPart methods split the second short of a step into nibbles. For 0x1234, getPartBits12
	 * gives 1, getPartBits8 gives 2, getPartHigh gives 3 and getPartLow gives 4.
	 */
	public final int getPartHigh(int actionId, int index) {
		return (animation.actionParams[animation.actionStarts[actionId]
				+ ((index << 1) + 1)] & 0xf0) >> 4;
	}

	public final int getPartLow(int actionId, int index) {
		return animation.actionParams[animation.actionStarts[actionId] + ((index << 1) + 1)] & 0xf;
	}

	public final int getPartBits8(int actionId, int index) {
		return (animation.actionParams[animation.actionStarts[actionId]
				+ ((index << 1) + 1)] & 0xf00) >> 8;
	}

	public final int getPartBits12(int actionId, int index) {
		return (animation.actionParams[animation.actionStarts[actionId]
				+ ((index << 1) + 1)] & 0xf000) >> 12;
	}

	/**
	 * True when any bit of that short is set.
	 */
	public final boolean hasPartFlag(int actionId, int index) {
		return animation.actionParams[animation.actionStarts[actionId]
				+ ((index << 1) + 1)] != 0;
	}

	/**
	 * Sets bit 1 before setAction, so tick starts at -1, then places play at the action's last
	 * step. Params remain those setAction built, which is step 0 unless bit 2 is set.
	 */
	public final void startAction(int actionId) {
		addFlag(1);
		setAction(actionId);
		sequenceIndex = getStepCount(actionId) - 1;
	}

	/**
	 * For each frame takes the minimum part origin and the maximum origin plus the part image's
	 * width and height. Needs the images' tables loaded and must run before clearCache. A frame
	 * with no drawable parts keeps left and top 65535, right and bottom -65535.
	 */
	public static void computeBounds(AnimationData[] animData) {
		if (animData == null)
			return;

		for (int i = 0; i < animData.length; i++) {

			if (animData[i] == null)
				continue;

			AnimationData ad = animData[i];

			for (int frame = 0; frame < ad.frameTotal; frame++) {
				int drawX, drawY;
				int left = 65535, top = 65535, right = -65535, bottom = -65535;
				int width = 0;
				int height = 0;

				for (int j = 0; j < ad.frameSizes[frame]; j++) {

					final int partIndex = ad.frameStarts[frame] + j;
					// Each part long holds the module id in bits 36-55, x in bits 18-35 and y in
					// bits 0-17. frameOffsets[module] then gives the image id in its high 16 bits
					// and the image's sub-frame in its low 16.
					final int moduleId = (int) ((ad.parts[partIndex] >> 36) & 0xFFFFF);
					drawX = (int) ((ad.parts[partIndex] >> 18) & 0x3FFFF);
					drawY = (int) (ad.parts[partIndex] & 0x3FFFF);

					// sign-extend the 18-bit offsets
					if ((drawX & 0x20000) != 0) {
						// For example, raw 0x3FFFF becomes -1 and 0x20000 becomes -131072.
						drawX |= 0xFFFC0000;
					}
					if ((drawY & 0x20000) != 0) {
						drawY |= 0xFFFC0000;
					}
					int mlgId = ad.frameOffsets[moduleId] >> 16 & 0xFFFF;
					int subFrameId = ad.frameOffsets[moduleId] & 0xFFFF;

					// A part whose image cannot be found is left out of the box.
					ImageAnimation mlg = ad.findAnimation(mlgId);
					if (mlg == null) {
						System.out.println(">>Error: drawFrameWithNoSuit(), mlg = null, MLGID = " + mlgId
								+ ", moudleID = " + moduleId);
						continue;
					}

					width = mlg.getWidth(subFrameId);
					height = mlg.getHeight(subFrameId);

					drawX += 0;
					drawY += 0;
					if (left > drawX) {
						left = drawX;
					}
					if (top > drawY) {
						top = drawY;
					}
					if (right < drawX + width) {
						right = drawX + width;
					}
					if (bottom < drawY + height) {
						bottom = drawY + height;
					}
				}


				// A new Rect is stored for every frame, even one whose parts were all skipped.
				ad.bounds[frame] = new Rect();
				ad.bounds[frame].left = left;
				ad.bounds[frame].top = top;
				ad.bounds[frame].right = right;
				ad.bounds[frame].bottom = bottom;

			}
		}
	}

	/**
	 * Uses bounds from computeBounds. Mirrored when the entity's facing sign is -1, as drawing is,
	 * e.g. left -5 and right 20 become -20 and 5. posX and posY are shifted right 8 before adding.
	 */
	public final Rect getBounds(game.behavior.Actor entity) {
		Rect rect = new Rect();

		// bounds is indexed by the current step's frame id, so computeBounds must have filled that
		// frame.
		final int frameID = (int) ((animation.actionParams[(animation.actionStarts[actionId] + (sequenceIndex << 1))] >> 0) & 0x3FF);
		// Any sign other than 1, including 0, takes the mirrored path.
		final boolean facingRight = (entity.getFacingSign() == 1);


		rect.left = animation.bounds[frameID].left;
		rect.right = animation.bounds[frameID].right;

		rect.top = animation.bounds[frameID].top;
		rect.bottom = animation.bounds[frameID].bottom;

		if (!facingRight) {
			int left = rect.left;
			rect.left = -rect.right;
			rect.right = -left;

		}

		// Example: posX 2560 shifts to 10, so left -20 becomes -10.
		rect.left += entity.posX >> 8;
		rect.top += entity.posY >> 8;

		rect.right += entity.posX >> 8;
		rect.bottom += entity.posY >> 8;

		return rect;
	}

	/**
	 * Draws step sequenceId of actionId instead of the actor's own state, with (baseX, baseY) as
	 * the frame origin.
	 */
	public final void drawSequence(Graphics graphics, int actionId, int sequenceId, int baseX, int baseY, boolean flipX) {

		{
			// For each actor slot, the high byte of cachedOffsets picks which image findAnimation
			// returns. A value of 0 uses actorIds[i], and n uses partFrameIds[i][n-1], so 0x0200
			// selects partFrameIds[i][1].
			final short[] offsets = animation.cachedOffsets;
			for (int i = 0; i < animation.actorCount; ++i) {
				int offset = (offsets[i] >> 8) & 0xFF;
				animation.currentOffsets[i] = (offset == 0 ? animation.actorIds[i] : animation.partFrameIds[i][offset - 1]);
			}
		}

		int mlgId;
		int offsetX, offsetY;
		// A step index past the end of actionParams is clamped to its last element instead of
		// throwing.
		int idx = animation.actionStarts[actionId] + (sequenceId << 1);
		if (idx >= animation.actionParams.length) {
			idx = animation.actionParams.length - 1;
		}
		final int frameID = (int) ((animation.actionParams[idx] >> 0) & 0x3FF);
		for (int indexInFrame = 0; indexInFrame < animation.frameSizes[frameID]; ++indexInFrame) {
			final int partIndex = animation.frameStarts[frameID] + indexInFrame;
			final int moduleId = (int) ((animation.parts[partIndex] >> 36) & 0xFFFFF);
			offsetX = (int) ((animation.parts[partIndex] >> 18) & 0x3FFFF);
			offsetY = (int) (animation.parts[partIndex] & 0x3FFFF);
			// Bits 56-61 hold the part's flip mode, which is passed on to the renderer.
			int flipMode = (int) ((animation.parts[partIndex] >> 56) & 0x3F);

			// sign-extend the 18-bit offsets
			if ((offsetX & 0x20000) != 0) {
				offsetX |= 0xFFFC0000;
			}
			if ((offsetY & 0x20000) != 0) {
				offsetY |= 0xFFFC0000;
			}

			mlgId = animation.frameOffsets[moduleId] >> 16 & 0xFFFF;
			int subFrameId = 0xFFFF & animation.frameOffsets[moduleId];

			ImageAnimation mlg = animation.findAnimation(mlgId);
			if (mlg == null) {
				System.out.println(">>Error: drawFrameWithNoSuit(), mlg = null, MLGID = " + mlgId + ", moudleID = " + moduleId);
				continue;
			}
			// Modes 6 and 7 are not remapped and stay as they are.
			if (flipX) {
				// mirror the part's flip mode horizontally
				switch (flipMode) {
				case 0:
					flipMode = 4;
					break;
				case 4:
					flipMode = 0;
					break;
				case 2:
					flipMode = 5;
					break;
				case 5:
					flipMode = 2;
					break;
				case 1:
					flipMode = 6;
					break;

				case 3:
					flipMode = 7;
					break;
				}

				// Mirrored x is negated minus the part's width, or its height in modes 6
				// and 7.
				if (flipMode == 6 || flipMode == 7) {
					// For example, offsetX 10 and width 30 give -40, so the part spans -40 to -10
					// in place of 10 to 40.
					offsetX = -offsetX - mlg.getHeight(subFrameId);
				} else {
					offsetX = -offsetX - mlg.getWidth(subFrameId);
				}
			}

			mlg.draw(graphics, subFrameId, offsetX + baseX, baseY + offsetY, flipMode);
		}
	}
}
