package com.misaza.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import game.CGame;
import game.camera.Camera;
import game.screen.GameTables;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class GameUtils {
	
	public static Random random = new Random();
	
	/**
	 * this method will make the speed same for all frame speed
	 * @param n number
	 * @return number which changed automatically per second
	 */
	public static int scaleByFrameRate(float n) {
		// With integer division 30 frames per second give 33, so scaleByFrameRate(2) returns 66.
		// A rate of 0 throws ArithmeticException.
		int framesPerSecond = GameTables.framesPerSecond;
		float speedInMillis = 1000 / framesPerSecond;
		return (int)(speedInMillis * n);
	}
	
	/**
     * Selects a random int between min and max.
     * 
     * @param min
     * @param max
     * @return Random int between min and max.
     */
	public static int randomInRange(int min, int max) {
		// The result lies in [min, max), with max excluded. min == max returns min, and min > max
		// returns -100.
		if (min > max) return -100;
		if(min == max)
			return min;
		else
			return min + random.nextInt(max - min);
	}
	
	/**
     * Generates weighted choice from table of options.
     * 
     * @param options
     * @return Random weighted result.
     */
    public static int weightedChoice(int[][] options) {
        // options[0] holds values and options[1] their weights, and only the first six are
        // checked. Example: weights {1, 3} give a select of 0 → options[0][0] and 1..3 →
        // options[0][1].
        int total = 0;
        for (int i = 0; i < options[1].length; ++i) {
                total += options[1][i];
        }
        int select = randomInRange(0, total);
        total = 0;
        
        int n = 0;
        total += options[1][n++];
        if (options[1].length > 0 && select < total)
        {
            return options[0][0];
        }
        total += options[1][n++];
        if (options[1].length >= 2 && select < total)
        {
            return options[0][1];
        }
        total += options[1][n++];
        if (options[1].length >= 3 && select < total)
        {
            return options[0][2];
        }
        total += options[1][n++];
        if (options[1].length >= 4 && select < total)
        {
            return options[0][3];
        }
        total += options[1][n++];
        if (options[1].length >= 5 && select < total)
        {
            return options[0][4];
        }
        total += options[1][n++];
        if (options[1].length >= 6 && select < total)
        {
            return options[0][5];
        }
        return -100;
    }
	
	/**
	 * Counts the strings across all rows, so ragged rows are fine.
	 */
	public static int countItems(String[][] items){
        int total = 0;
        for (String[] array : items)
        {
            total += array.length;
        }
        return total;
    }
	
	/**
	 * The whole resource is read in one read call sized by available(), then decoded.
	 */
	public static Bitmap loadRawBitmap(int resId)
	{
	    InputStream inputStream = null;
	    byte[] raw = null;
	    try
	    {
	        final Resources resource = CGame.appContext.getResources();

	        inputStream = resource.openRawResource(resId);
	        raw = new byte[inputStream.available()];

	        inputStream.read(raw);
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    finally
	    {
	        if (inputStream != null) {
	            try
	            {
	                inputStream.close();
	            }
	            catch (IOException e)
	            {
	                e.printStackTrace();
	            }
	        }
	    }

	    return BitmapFactory.decodeByteArray(raw, 0, raw.length);
	 
	}
	
	
	/**
	 * The result stays null when open fails or the data cannot be decoded.
	 */
	public static Bitmap loadAssetBitmap(String bitmapName) {
	    Bitmap bit = null;
	    InputStream fis = null;
	    BufferedInputStream bis = null; 
	    try {
	        fis = CGame.appContext.getAssets().open(bitmapName);
	        bis = new BufferedInputStream(fis, 8);
	        bit = BitmapFactory.decodeStream(bis);
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	    	if (bis != null)
	    		try {
	    			bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        if (fis != null)
	        	try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	            }
	    return bit;
	}
	
	public static String formatDuration(long milis) {        
        // Whole minutes plus one: 0 ms gives "00H 01M", 60 000 ms gives "00H 02M", and 59 minutes
        // 59 seconds gives "01H 00M".
        int minutes = 1 + (int) (milis / (1000 * 60));
        int hours = minutes / 60;
        minutes = minutes % 60;
        return twoDigits(hours) + "H " + twoDigits(minutes) + "M";
    }
	 
	private static String twoDigits(int n) {
	    return (n<10) ? "0" + n : new StringBuilder().append(n).toString();
	}
	
    /**
     * Example: padLeft("7", 3) returns "007". A string of n or more characters comes back
     * unchanged.
     */
    public static String padLeft(String s, int n) { 
    	String newString = "";
    	int stringLength = s.length();
    	for (int j = 0; j < n - stringLength; j++) { 
    	  newString += '0'; 
    	} 
    	newString += s;
    	return newString;
    }
    
    /**
     * Shorthand method that checks bitmap and recycles it.
     * 
     * @param b
     */
    public static void recycleBitmap(Bitmap b) {
        if (null != b && !b.isRecycled()) b.recycle();
    }
    
    // Swaps randomly chosen pairs of elements.
    public static void shuffle(int[] array) {
    	// This makes array.length random pair swaps. An empty array does nothing, and a length of
    	// 1 never swaps.
    	for (int i = 0; i < array.length; i++) {
    		int randA = GameUtils.randomInRange(0, array.length);
    		int randB = GameUtils.randomInRange(0, array.length);
    		if(randA != randB){
    			int temp = array[randA];
    			array[randA] = array[randB];
                array[randB] = temp;
    		}
		}
    }
    
    /**
     * Shorthand method that checks bitmap and recycles it for whole array.
     * 
     * @param arr
     */
    public static void recycleAll(Bitmap[] arr) {
        if (null != arr) {
            for (Bitmap b : arr) {
                recycleBitmap(b);
            }
        }
    }
    
    
    /**
     * frame is {left, top, right, bottom}. The comparisons are strict, so points on the border are
     * outside.
     */
    public static boolean isInRect(int x, int y, int[] frame) {
    	if(x > frame[0] && x < frame[2] && y > frame[1] && y < frame[3])
    		return true;
		return false;
	}
    
	/**
	 * Moves point in place by one step of scale toward its foot on line.
	 */
	public static boolean reachesLine(Point point, Line line, float scale) {
		
		boolean reach = false;
		Point foot = Line.perpendicularFoot(line, point);
		reach = moveTowards(point, foot, scale);
		return reach;
	}
	
	/**
	 * move point to the target destination
	 * 
	 * @param from The point that we want to move
	 * @param to The point to which from should move
	 * @param moveLength scale move length per interval
	 * @return The boolean result indicating whether point reach target or not
	 */
	public static boolean moveTowards(Point from, Point to, float moveLength) {
		boolean reach = false;
		
		float dy = to.posY - from.posY;
		float dx = to.posX - from.posX;
		float scaleX = 0;
		float scaleY = 0;
		
		// Near-zero dx or dy takes the whole step on the other axis, which avoids dividing by a tiny
		// dx; the near-zero axis steps by its own small gap.
		if(Math.abs(dx) < 0.01) {
			scaleX = Math.abs(dx);
			scaleY = moveLength;
		} else if (Math.abs(dy) < 0.01) {
			scaleY = Math.abs(dy);
			scaleX = moveLength;
		} else {
			// Step sizes come from |dy/dx|, and the signs are applied below. Example: moveLength 5
			// with dx 3 and dy 4 gives steps of 3 and 4.
			double tan = Math.abs(dy / dx);
			double radian = Math.atan(tan);
			scaleY = (float) (moveLength * Math.sin(radian));
			scaleX = (float) (moveLength * Math.cos(radian));
		}
		// The point snaps exactly onto the target once both remaining distances fit within one
		// step.
		if( Math.abs(dx) <= Math.abs(scaleX) && Math.abs(dy) <= Math.abs(scaleY)) {
			from.posX = to.posX;
			from.posY = to.posY;
			reach = true;
		} else {
			if(dy > 0)
				from.posY += scaleY;
			else
				from.posY -= scaleY;
			
			if(dx > 0)
				from.posX += scaleX;
			else
				from.posX -= scaleX;
		}
		
		return reach;
	}
	
	/**
	 * Even indices are x and odd ones are y, each shifted by the camera. Results outside the short
	 * range wrap.
	 */
	public static short[] offsetShorts(short[] p) {
        short[] offset = new short[p.length];
        for(int i = 0; i < p.length; i++) {
        	if(i % 2 == 0)
                offset[i] = (short) (p[i] - Camera.camX);
        	else
        		offset[i] = (short) (p[i] - Camera.camY);
        }
        return offset;
	}
	
	public static int energyForStreak(int streak) {
        if (streak <= 0) return 0;
        if (streak < 5) return streak * 10;
        // Streaks of 1–4 give 10–40. After that, a streak of 5 gives 90 and one of 6 gives 150.
        return 40 + (streak * 10 + 50) * (streak - 4) / 2;
    }
    
    public static int bonusForStreak(int streak) {
        if (streak < 5) return 0;
        if (streak < 10) return 1;
        if (streak < 15) return 10;
        if (streak < 20) return 25;
        if (streak < 26) return 50;
        return 100;
    }
    
    public static boolean rollPercent(int threshold) {
        // nextInt(101) gives 0..100, so a threshold of 0 still succeeds 1 time in 101, and 100
        // always succeeds.
        return random.nextInt(101) <= threshold;
    }
    
    public static boolean isNonZero(int value) {
		return (value != 0);
	}
	
	// Convert number of game loop frames to milliseconds.
 	public static int framesToMs(int frames) {
 	    // The division happens first, so at 30 fps 10 frames give 330 ms.
 	    return (1000 / GameTables.framesPerSecond) * frames;
 	}
	
}
