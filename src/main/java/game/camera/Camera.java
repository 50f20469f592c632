/*
 * Keeps a viewport over the map in static fields that all callers share. setCenter stores a focus
 * point, and updateCamera turns it into a top-left corner, clamps that corner to worldBounds when
 * bounded is set and always to the map, then either snaps there or moves part of the way. The map
 * size comes from CGame.mapData and the view size from GameTables, so both must be ready before
 * the first update. camX and camY hold the corner and every update rebuilds viewRect from them,
 * while only a snap rewrites centerX and centerY.
 */
package game.camera;

import game.CGame;
import game.behavior.Actor;
import game.screen.GameTables;

/**
 * Camera - Viewport and camera system for scene rendering.
 * 
 * The camera tracks a center point and keeps the visible area
 * inside the map (and, in bounded mode, inside worldBounds).
 */
public final class Camera {
    
    /** Left edge of the visible area */
    public static int camX;
    
    /** Top edge of the visible area */
    public static int camY;
    
    /** Camera focus center X */
    public static int centerX = GameTables.viewWidth / 2;
    
    /** Camera focus center Y */
    public static int centerY = GameTables.viewHeight / 2;
    
    /** Visible area [left, top, right, bottom] */
    public static short[] viewRect = new short[4];
    
    /** Camera limits [left, top, right, bottom], used in bounded mode */
    public static short[] worldBounds = new short[4];
    
    /** Flag indicating camera is in bounded mode (limited to worldBounds) */
    public static boolean bounded = false;
    
    /** Actor associated with the camera */
    public static Actor target;
    
    /**
     * Set the camera center point
     * 
     * @param x - X coordinate
     * @param y - Y coordinate
     */
    public static void setCenter(int x, int y) {
        // Only stores the focus; the camera moves on the next updateCamera().
        centerX = x;
        centerY = y;
    }
    
    /**
     * Update camera position and visible region
     * 
     * @param smooth - move gradually toward the target instead of snapping
     */
    public static void updateCamera(boolean smooth) {
        // Calculate desired camera position (centered on focus point)
        int targetX = centerX - (GameTables.viewWidth / 2);
        // The target is the top-left corner, so the focus point lands at the screen center.
        int targetY = centerY - (GameTables.viewHeight / 2);
        
        // worldBounds is read only in this branch, so its values have no effect while bounded is
        // false.
        if (bounded) {
            // Bounded mode: stay within world bounds
            if (targetX < worldBounds[0]) {
                targetX = worldBounds[0];
            }
            // The -1 keeps the right edge strictly inside. With a bound of 1000 and a width of
            // 240, the most targetX can be is 759.
            if (targetX >= worldBounds[2] - GameTables.viewWidth) {
                targetX = worldBounds[2] - GameTables.viewWidth - 1;
            }
            
            if (targetY < worldBounds[1]) {
                targetY = worldBounds[1];
            }
            // The same rule holds vertically: with a bottom bound of 800 and a view height of 320,
            // targetY is at most 479.
            if (targetY >= worldBounds[3] - GameTables.viewHeight) {
                targetY = worldBounds[3] - GameTables.viewHeight - 1;
            }
            
            // Also limit to the map size
            if (targetX < 0) {
                targetX = 0;
            }
            // The map limits run after the world bounds, so the map wins. A map narrower than the
            // screen gives a negative target: width 200 gives -41.
            if (targetX >= CGame.mapData.layer.width - GameTables.viewWidth) {
                targetX = CGame.mapData.layer.width - GameTables.viewWidth - 1;
            }
            if (targetY < 0) {
                targetY = 0;
            }
            if (targetY >= CGame.mapData.layer.height - GameTables.viewHeight) {
                targetY = CGame.mapData.layer.height - GameTables.viewHeight - 1;
            }
        } else {
            // Normal mode: only limit to the map size
            if (targetX < 0) {
                targetX = 0;
            }
            if (targetX >= CGame.mapData.layer.width - GameTables.viewWidth) {
                targetX = CGame.mapData.layer.width - GameTables.viewWidth - 1;
            }
            if (targetY < 0) {
                targetY = 0;
            }
            if (targetY >= CGame.mapData.layer.height - GameTables.viewHeight) {
                targetY = CGame.mapData.layer.height - GameTables.viewHeight - 1;
            }
        }
        
        if (smooth) {
            // Smooth mode: gradual movement toward target
            int dx = targetX - camX;
            int dy = targetY - camY;
            
            // Maximum step along the dominant axis
            int maxStep = 100;
            // Each call moves at most half of maxStep, 50 pixels, along the dominant axis. A gap
            // of 300 closes by 50 per call until it is within 100, and from then on each call
            // closes half of what remains.
            int stepX, stepY;
            
			// Limit the step along the dominant axis to maxStep and scale
			// the other axis to keep the direction; the camera then moves
			// half of that step.
			int absDx = (dx >= 0 ? dx : -dx);
			int absDy = (dy >= 0 ? dy : -dy);
            // Equal magnitudes, including both zero, take the last branch and move by half of each
            // difference with no cap.
            if (absDx > absDy) {
                // Horizontal movement is dominant
                if (absDx > maxStep) {
                    // Ratio has 8 fractional bits, and dx is nonzero here. For dx 300 and dy 150,
                    // ratio is 128, stepX is 100 and stepY is 50.
                    int ratio = (dy << 8) / dx;
                    stepX = (dx > 0 ? maxStep : -maxStep);
                    // ratio carries the sign of dy: for dx 300 and dy -150 it is -128, and stepY
                    // is -50.
                    stepY = (stepX * ratio) >> 8;
                } else {
                    stepX = dx;
                    stepY = dy;
                }
            } else if (absDx < absDy) {
                // Vertical movement is dominant
 				if (absDy > maxStep) {
                    // dy is nonzero here because absDy is greater than absDx.
                    int ratio = (dx << 8) / dy;
                    stepY = (dy > 0 ? maxStep : -maxStep);
                    // This mirrors the horizontal case: for dx 50 and dy -400, ratio is -32, stepY
                    // is -100 and stepX is 12 after the shift.
                    stepX = (stepY * ratio) >> 8;
                } else {
                    stepX = dx;
                    stepY = dy;
				}
			} else {
                stepX = dx;
                stepY = dy;
			}

            // Integer halving truncates, so a remaining distance of 1 moves nothing. Smooth mode
            // leaves centerX, centerY and cameraPending untouched.
            camX += stepX / 2;
            camY += stepY / 2;
        } else {
            // Instant mode: snap to target
            camX = targetX;
            camY = targetY;
            // The center is rebuilt from the clamped corner, so after a clamp it differs from what
            // setCenter stored; a focus near the map's top-left comes back as half the view size.
            centerX = camX + (GameTables.viewWidth / 2);
            centerY = camY + (GameTables.viewHeight / 2);
            // Only an instant snap clears cameraPending.
            CGame.cameraPending = false;
        }
        
        // Update viewport rectangle
        viewRect[0] = (short)camX;
        // viewRect is rebuilt in both modes, so after a smooth step it holds the partly moved
        // corner rather than the target.
        viewRect[1] = (short)camY;
        viewRect[2] = (short)(camX + GameTables.viewWidth);
        viewRect[3] = (short)(camY + GameTables.viewHeight);
    }
}
