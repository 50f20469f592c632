/*
 * Stores a flat byte grid of map cells and reads a cell's type.
 */
package com.game.anim.map;

/**
 * Tile grid; cell row * rowStride + col. The low 6 bits of a cell are its type and 0x80 marks the
 * slope direction.
 */
public final class TileLayer {
	public int rows;
	public int cols;
	public int rowStride;
	public byte[] cells;
	/**
	 * Raw cell of the last tileTypeAt call.
	 */
	public static int lastFlags;

	public final int tileTypeAt(int col, int row) {
		// Bytes are signed, so a cell with 0x80 set leaves lastFlags negative; masking with 0x3f
		// still yields 0 to 63.
		lastFlags = cells[row * rowStride + col];
		return lastFlags & 0x3f;
	}
}
