/*
 * Loads a whole asset into a byte array sized from available(). On IOException it logs a warning
 * and returns null, so callers must check the result.
 */
package com.dalravik;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {

	public static byte[] readAsset(String strFilePath, Context context) {

		byte[] buffer = null;

		try {
			InputStream ins = context.getAssets().open(strFilePath);
			int size = ins.available();

			// Read the entire asset into a local byte buffer.
			buffer = new byte[size];
			ins.read(buffer); 
			ins.close();

		} catch (IOException e) {
			e.printStackTrace();
			Log.w("debug", "Error assert read", e);
		}

		return buffer;
	}
}
