/*
 * Holds one sprite sheet. readFrom parses its header, which has per-frame width/height and
 * source-region tables when present, plus a four-byte name. loadBitmap then reads bin/<name>.png
 * from the app assets and decodes it, and draw copies one frame's region through CGame.renderer.
 * The size and region tables share one layout, with frame i's pair at indexes 2i and 2i+1. release
 * drops the tables and recycles the bitmap, after which draw and the size getters cannot be used.
 */
package com.c.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalravik.AssetReader;
import com.braratro.graphics.Graphics;

import game.CGame;

import java.io.DataInputStream;
import java.io.IOException;

public final class ImageAnimation {
	private short frameCount;
	private boolean compressed;
	private short[] sizes;
	private short[] regions;
	private byte[] rawData;
	private byte[] pngData;
	private Bitmap bitmap;
	private int loadState;
	private boolean keepRaw;
	public String name;

	static {
		System.out.println(">>ContractionMLG format is 'draw_png'.");
	}

	/**
	 * Runs only after loadBitmap sets loadState to -1, and sets it back to 0, so one load decodes
	 * once. With keepRaw false the bytes are dropped once decoded; with keepRaw true the bitmap
	 * stays null and draw shows nothing.
	 */
	private void decodeBitmap() {
		if (loadState == 0)
			return;
		if (loadState == 0)
			return;

		loadState = 0;
		bitmap = null;

		if (!keepRaw) {
			bitmap = BitmapFactory.decodeByteArray(pngData, 0, pngData.length);
			rawData = null;
			pngData = null;
		}
	}

	/**
	 * Frame 3's width sits at sizes[6] and its height at sizes[7]; both need the tables that
	 * readFrom fills only for the leading-0 form.
	 */
	public final int getWidth(int frameIndex) { 
		return sizes[frameIndex << 1];
	}

	public final void release() {
		sizes = null;
		regions = null;
		rawData = null;
		pngData = null;
		rawData = null;
		pngData = null;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}


	/**
	 * Until loadBitmap has produced a bitmap, the call reads the size table but draws nothing.
	 */
	public final void draw(Graphics graphics, int frameIndex, int drawX, int drawY, int flipMode) {		
		short width = sizes[frameIndex << 1];
		short height = sizes[(frameIndex << 1) + 1];

		if (bitmap != null) {
			short regionX = regions[frameIndex << 1];
			short regionY = regions[(frameIndex << 1) + 1];			
			
			CGame.renderer.draw(graphics, bitmap, regionX, regionY, width, height, drawX, drawY, flipMode);
		}

	
	}

	static public ImageAnimation readFrom(DataInputStream inputStream) throws IOException {
		ImageAnimation instance = new ImageAnimation();


		// A leading byte of 0 marks the form that carries size and region tables; otherwise both
		// stay null.
		instance.compressed = inputStream.readByte() == 0 ? true : false;
		instance.frameCount = inputStream.readShort();

		if (instance.compressed) {
			instance.sizes = new short[instance.frameCount << 1];
			for (int i = 0; i < instance.frameCount; i++) {
				instance.sizes[i << 1] = inputStream.readShort();
				instance.sizes[(i << 1) + 1] = inputStream.readShort();
			}

			instance.regions = new short[instance.frameCount << 1];
			for (int i = 0; i < instance.frameCount; i++) {
				instance.regions[i << 1] = inputStream.readShort();
				instance.regions[(i << 1) + 1] = inputStream.readShort();
			}
		}
		// These two shorts, and the byte after the name, are read only to move the stream past
		// them.
		inputStream.readShort();
		inputStream.readShort();

	
		// The name is exactly four bytes decoded as UTF-8, and loadBitmap builds the asset path
		// from it.
		byte[] nameBytes = new byte[4];
		inputStream.readFully(nameBytes);
		inputStream.readByte();
		instance.name = new String(nameBytes, "UTF-8");

		return instance;
	}

	/**
	 * Both values of usePng read the same asset and decode it the same way.
	 */
	public final void loadBitmap(boolean usePng) {
		if (usePng) {
			pngData = AssetReader.readAsset("bin/" + name + ".png",
					CGame.appContext);
			loadState = -1;
			decodeBitmap();
		} else {
			pngData = AssetReader.readAsset("bin/" + name + ".png",
					CGame.appContext);
			loadState = -1;
			decodeBitmap();
		}
	}

	public final int getHeight(int frameIndex) {
		return sizes[(frameIndex << 1) + 1];
	}
}
