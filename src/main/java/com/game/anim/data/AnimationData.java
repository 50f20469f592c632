/*
 * Loads animation records, and the sprite sheets they use, from one asset file. loadAnimations
 * reads only the requested records and marks in a bitset the images those records reference. It
 * then reads those images' headers and then their PNGs. readBody reads each record's tables in
 * stream order, and Actor indexes them when updating and drawing. releaseAnimations undoes a load
 * for a set of records, clearCache drops the bulk tables, and the collect methods turn a scene's
 * layer list into a sorted list of distinct ids.
 */
package com.game.anim.data;

import android.graphics.Rect;

import com.c.model.ImageAnimation;
import com.syritia.xstahn.pinball.EngineActivity;

import game.CGame;
import game.data.GameData;

import java.io.DataInputStream;
import java.io.IOException;

public final class AnimationData {
	protected int[] frameOffsets;
	protected byte[] frameBoxIndexes;
	protected byte[] frameSizes;
	protected short[] frameStarts;
	protected long[] parts;
	protected byte[] pixelRefs;
	protected byte[] stepCounts;
	protected short[] actionStarts;
	protected short[] actionParams;
	protected short[] triggerA;
	protected short[] triggerB;
	protected byte[] extraData;
	protected Rect[] bounds;
	public short actorCount;
	protected short frameTotal;
	protected short partCount;
	protected short actionCount;
	protected short stepCount;
	protected short boxCountA;
	protected short boxCountB;
	protected short dataLength;
	protected short[] actorIds;
	protected short[] currentOffsets;
	protected short[][] partSpriteIds;
	protected short[][] partFrameIds;
	protected short moduleCount;
	/**
	 * Created zeroed by the first readBody, so the high byte is 0 and drawSequence draws each
	 * slot's actorIds image until it is changed.
	 */
	protected short[] cachedOffsets;
	static int loadCount;
	/**
	 * Indexes of the images read during one loadAnimations call, at most 500 per call; zeroed and
	 * reset after their bitmaps load.
	 */
	static int loadedIndexes[] = new int[500];
	/**
	 * findAnimation indexes this with currentOffsets; loadAnimations fills the images array it is
	 * passed, not this field.
	 */
	public static ImageAnimation[] animations;

	public static void setAnimations(ImageAnimation[] images) {
		animations = images;
	}

	/**
	 * A bubble sort in place, so the caller's array itself is reordered.
	 */
	private static void sortAscending(int[] values) {
		for (int i = 1; i < values.length; i++) {
			for (int j = values.length - 1; j >= i; j--) {
				if (values[j] < values[j - 1]) {
					int temp = values[j - 1];
					values[j - 1] = values[j];
					values[j] = temp;
				}
			}
		}
	}

	/**
	 * Each listed record marks its images before clearCache runs; markUsed reads actorIds and
	 * partFrameIds, which clearCache keeps. Null records are skipped. Every marked image is then
	 * released, with one 64-bit word per 64 images: image 70 is bit 6 of word 1.
	 */
	public static void releaseAnimations(int[] indexes, AnimationData[] anims, ImageAnimation[] images) {
		long[] usedFlags = new long[(images.length / 64) + 1];
		for (int i = 0; i < indexes.length; i++) {
			if (anims[indexes[i]] != null) {
				anims[indexes[i]].markUsed(usedFlags);
				anims[indexes[i]].clearCache();
				System.out.println("DEBUG >>\u3000\release m_animations[" + i + "]");
			}
		}
		for (int i = 0; i < images.length; i++) {
			if ((usedFlags[(i / 64)] & (1L << (i % 64))) != 0 && images[i] != null) {
				images[i].release();
			}
		}
	}

	public static AnimationData[] loadAnimations(String filePath, int[] requiredIndexes, AnimationData[] targetArray,
			ImageAnimation[] images) {
		// Stream layout: record count, image count, record count + 1 int offsets, the records,
		// image count + 1 int offsets, then the images. Any exception is printed and the array is
		// returned as far as it was filled.
		try (DataInputStream inputStream = new DataInputStream(CGame.appContext.getAssets().open(filePath))) {
			long[] usedFlags = new long[(images.length / 64) + 1];

			short actionFrameCount = inputStream.readShort();
			short momFrameCount = inputStream.readShort();
			int offsetCount = actionFrameCount + 1;
			int[] momFrameOffsets = new int[offsetCount];
			for (int i = 0; i < momFrameOffsets.length; i++) {
				momFrameOffsets[i] = inputStream.readInt();
			}

			// Sorting lets one cursor walk requiredIndexes alongside the record loop. The cursor
			// stops at the last entry so it never runs past the array, and an empty list loads no
			// record and no image.
			sortAscending(requiredIndexes);
			int requiredIndex = 0;
			for (int animationIndex = 0; animationIndex < targetArray.length; animationIndex++) {
				if ((requiredIndexes.length > 0) && (animationIndex == requiredIndexes[requiredIndex])) {
					targetArray[animationIndex] = new AnimationData();
					targetArray[animationIndex].readBody(inputStream);
					System.out.println("LoadAni >>>>>>>>>>>>> anim[" + animationIndex + "]");

					requiredIndex++;
					if (requiredIndex >= requiredIndexes.length - 1) {
						requiredIndex = requiredIndexes.length - 1;
					}
				}

				else {
					if (animationIndex < actionFrameCount) {
						// Unwanted records are skipped by the gap between neighbouring offsets:
						// offsets 0, 120, 300 skip 120 bytes for record 0 and 180 for record 1.
						inputStream.skip(momFrameOffsets[animationIndex + 1] - momFrameOffsets[animationIndex]);
					}
				}
			}

			offsetCount = momFrameCount + 1;
			int[] momFrameOffsets2 = new int[offsetCount];

			for (int i = 0; i < momFrameOffsets2.length; i++) {
				momFrameOffsets2[i] = inputStream.readInt();
			}

			// Only images referenced by a loaded record get their bit set here.
			for (int i = 0; i < requiredIndexes.length; i++) {
				targetArray[requiredIndexes[i]].markUsed(usedFlags);
				
				for(int j = 0 ; j < targetArray[requiredIndexes[i]].actorIds.length ; j++){
					System.out.print("anim["+requiredIndexes[i] +"]"+ targetArray[requiredIndexes[i]].actorIds[j] +"\n");
				}
			}

			long initMemory = EngineActivity.getMemoryUsedKb();
			int momIndex = 0;
			// Images beyond the offset table are neither read nor skipped.
			for (; momIndex < images.length; momIndex++) {
				if (momIndex < momFrameOffsets2.length - 1) {
					if ((usedFlags[(momIndex / 64)] & (1L << (momIndex % 64))) != 0) {
						long nowTotalMemory = EngineActivity.getMemoryUsedKb();
						images[momIndex] = ImageAnimation.readFrom(inputStream);
						loadedIndexes[loadCount++] = momIndex;
						long afterTotalMemory = EngineActivity.getMemoryUsedKb();
						System.out.println("i=:" + momIndex + "anim Mem=:" + (nowTotalMemory - afterTotalMemory) + "k");
					} else {
						inputStream.skip(momFrameOffsets2[momIndex + 1] - momFrameOffsets2[momIndex]);
					}
				}
			}

			// Bitmaps load only after every wanted header is parsed, each from its own asset named
			// after the image; the index list is then zeroed and its count reset for the next
			// call.
			for (int i = 0; i < loadCount; i++) {
				images[loadedIndexes[i]].loadBitmap(false);
				loadedIndexes[i] = 0;
			}
			loadCount = 0;
			long endMem = EngineActivity.getMemoryUsedKb();

			System.out.println("animMlgCount Mem :" + ((initMemory - endMem)) + "k");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return targetArray;
	}

	/**
	 * Returns the distinct ids in sceneLayers[scriptId] in ascending order, counting them first so
	 * the result has the exact length. Ids at or above scriptCount are not returned. Layers {5, 3,
	 * 5} give [3, 5].
	 */
	public static int[] collectFrameIndexes(int scriptId) {
		long[] frameFlags = new long[(GameData.scriptCount / 64) + 1];
		for (int i = 0; i < frameFlags.length; i++) {
			frameFlags[i] = 0;
		}

		short currentScriptId = GameData.promptCount;
		for (int k = GameData.sceneLayers[scriptId].length - 1; k >= 0; k--) {
			short frameId = GameData.sceneLayers[scriptId][k];
			frameFlags[(frameId / 64)] |= (1L << (frameId % 64));
		}
		int frameCount = 0;

		for (int i = 0; i < GameData.scriptCount; i++) {
			if ((frameFlags[(i / 64)] & (1L << (i % 64))) != 0) {
				frameCount++;
			}
		}

		int[] result = new int[frameCount];
		frameCount = 0;
		for (int i = 0; i < GameData.scriptCount; i++) {
			if ((frameFlags[(i / 64)] & (1L << (i % 64))) != 0) {
				result[frameCount] = i;
				frameCount++;
			}

		}
		return result;
	}

	/**
	 * Sets a bit for each actor slot's default image and for each alternative image in
	 * partFrameIds.
	 */
	private void markUsed(long[] flags) {
		for (int i = 0; i < actorIds.length; i++) {
			flags[actorIds[i] / 64] |= (1L << (actorIds[i] % 64));
			for (int j = 0; j < partFrameIds[i].length; j++) {
				flags[partFrameIds[i][j] / 64] |= (1L << (partFrameIds[i][j] % 64));
			}
		}	
	}

	/**
	 * Gives the same result as collectFrameIndexes, built in a scriptCount-sized array and then
	 * trimmed; scriptId -1 returns null.
	 */
	public static int[] collectFrameSet(int scriptId) {
		if (scriptId != -1) {
			long[] frameFlags = new long[(GameData.scriptCount / 64) + 1];
			for (int i = GameData.sceneLayers[scriptId].length - 1; i >= 0; i--) {
				short frameId = GameData.sceneLayers[scriptId][i];
				frameFlags[(frameId / 64)] |= (1L << (frameId % 64));
			}
			int[] result = new int[GameData.scriptCount];
			int offset = 0;
			for (int i = 0; i < GameData.scriptCount; i++) {
				if ((frameFlags[(i / 64)] & (1L << (i % 64))) != 0) {
					result[offset] = i;
					offset++;
				}

			}			
			int[] trimmed = new int[offset];
			System.arraycopy(result, 0, trimmed, 0, offset);
			return trimmed;

		}
		return null;
	}

	/**
	 * Finds the actor slot whose id is targetId and returns the image chosen for that slot in
	 * currentOffsets, which drawSequence refreshes before drawing.
	 */
	protected final ImageAnimation findAnimation(int targetId) {
		int index = 0;
		while ((index < actorCount) && (actorIds[index] != targetId)) {
			index++;
		}
		if (targetId == 25) {
			System.out.println("");
		}
		return animations[currentOffsets[index]];
	}

	/**
	 * After this, update, drawSequence, getBounds and computeBounds on this record cannot run
	 * until it is read again. bounds, frameStarts, actionStarts, actorIds and currentOffsets stay.
	 */
	public final void clearCache() {
		frameOffsets = null;
		frameBoxIndexes = null;
		frameSizes = null;
		parts = null;
		pixelRefs = null;
		stepCounts = null;
		actionParams = null;
		triggerA = null;
		triggerB = null;
		extraData = null;
	}

	/**
	 * Reads one record in a fixed order: actor ids (copied into currentOffsets), then per actor
	 * short-counted sprite ids and byte-counted frame ids, then module offsets. Next come
	 * per-frame box index pairs, part counts, frameTotal + 1 part starts and the parts. Then per
	 * action come pixel refs, step counts and actionCount + 1 step starts, followed by the step
	 * shorts, four shorts per box for A and B, and five bytes per extra entry.
	 */
	private void readBody(DataInputStream inputStream) throws IOException {
		int offset = 0;
		int i = 0;
		actorCount = inputStream.readShort();
		actorIds = new short[actorCount];
		currentOffsets = new short[actorCount];
		partSpriteIds = new short[actorCount][];
		partFrameIds = new short[actorCount][];

		for (offset = 0; offset < actorCount; offset++) {
			actorIds[offset] = inputStream.readShort();
			currentOffsets[offset] = actorIds[offset];
		}

		int count = 0;
		for (i = 0; i < actorCount; i++) {
			count = inputStream.readShort();
			partSpriteIds[i] = new short[count];
			for (offset = 0; offset < count; offset++) {
				partSpriteIds[i][offset] = inputStream.readShort();
			}
		}

		for (i = 0; i < actorCount; i++) {

			count = inputStream.readByte();
			partFrameIds[i] = new short[count];
			for (offset = 0; offset < count; offset++) {
				partFrameIds[i][offset] = inputStream.readShort();
			}
		}

		moduleCount = inputStream.readShort();

		frameOffsets = new int[moduleCount];
		for (i = 0; i < moduleCount; i++) {
			frameOffsets[i] = inputStream.readInt();
		}

		frameTotal = inputStream.readShort();
		bounds = new Rect[frameTotal];

		frameBoxIndexes = new byte[frameTotal << 1];
		inputStream.readFully(frameBoxIndexes);

		frameSizes = new byte[frameTotal];
		inputStream.readFully(frameSizes);

		frameStarts = new short[frameTotal + 1];
		for (i = 0; i < frameStarts.length; i++) {
			frameStarts[i] = inputStream.readShort();
		}

		partCount = inputStream.readShort();
		parts = new long[partCount];
		for (i = 0; i < partCount; i++) {
			parts[i] = inputStream.readLong();
		}

		actionCount = inputStream.readShort();
		pixelRefs = new byte[actionCount];
		inputStream.readFully(pixelRefs);

		stepCounts = new byte[actionCount];
		inputStream.readFully(stepCounts);

		actionStarts = new short[actionCount + 1];
		for (i = 0; i < actionStarts.length; i++) {
			actionStarts[i] = inputStream.readShort();
		}

		stepCount = inputStream.readShort();
		// stepCount counts steps, and each step takes two shorts.
		actionParams = new short[stepCount << 1];
		for (i = 0; i < actionParams.length; i++) {
			actionParams[i] = inputStream.readShort();
		}

		boxCountA = inputStream.readShort();
		boxCountB = inputStream.readShort();
		triggerA = new short[boxCountA << 2];
		triggerB = new short[boxCountB << 2];
		for (i = 0; i < triggerA.length; i++) {
			triggerA[i] = inputStream.readShort();
		}
		for (i = 0; i < triggerB.length; i++) {
			triggerB[i] = inputStream.readShort();
		}

		dataLength = inputStream.readShort();
		extraData = new byte[dataLength * 5];

		inputStream.readFully(extraData);

		if (cachedOffsets == null) {
			cachedOffsets = new short[actorCount];
		}
		short[] backup = new short[actorCount];
		System.arraycopy(cachedOffsets, 0, backup, 0, actorCount);
	}

	public final short getActionCount() {
		return actionCount;
	}

	public AnimationData() {
	}
}
