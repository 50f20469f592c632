/*
 * Manages Burst effects that each follow a Line path, using a 10 px threshold in place of the
 * particle manager's 20. spawn appends a burst when the origin has moved past the threshold or the
 * interval has run out. update advances live bursts and drops expired ones, and draw paints them
 * all. The list is created in the constructor before setState runs. currentBurst stays set after
 * its burst is removed, so it remains the distance reference.
 */
package com.misaza.drop;

import android.util.Log;

import com.misaza.util.Line;
import com.braratro.graphics.Graphics;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps live bursts and spawns new ones at a limited rate. State 1 updates them, and state 2
 * follows once removal empties the list.
 */
public final class SparkBurstManager {

    /**
     * Shared by all instances and compared with a strict >, so a move of exactly 10 spawns
     * nothing.
     */
    private static int threshold = 10;
	/**
	 * -1 only until the constructor's setState call.
	 */
	private int state = -1;
	Burst currentBurst = null;
	private long lastSpawnTime = 0;
	private long spawnInterval = 200;
	private List bursts = null;
	
	
	public SparkBurstManager() {
		this.bursts = new ArrayList();
		setState(0);
	}
	
	
	private void setState(final int state) {
		this.state = state;
		
		
		switch(this.state)
		{
		case 0:
			// State 0 exists only during construction and always turns into 1.
			this.state = 1;
			break;
		}
	}
	
	public final void update() {
		switch(this.state) {
		case 1:
			// Walking backwards keeps remove(i) from shifting entries not yet visited.
			for (int i = this.bursts.size() - 1; i >= 0; i--) {
				// Bursts in state 2 are removed; every other burst is advanced in the same pass.
				if (((Burst)this.bursts.get(i)).getState() == 2) {
					// Burst expired. 
					this.bursts.remove(i);
					
					// After state 2, update runs nothing, even if spawn adds bursts later.
					if (this.bursts.size() == 0) {
						// All bursts are dead.
						setState(2);
						// update stops acting in state 2, so this line logs at most once per
						// manager.
						Log.v("EffectLog", "DIE");
					 }
				}
				else {
					((Burst)this.bursts.get(i)).update();
				}
			}
			break;
		}
	}
	
	// Spawn the burst objects
	public final void spawn(final float originX, final float originY, final float spreadRange, final Line path) {
		// For only the first time
		if (this.bursts.size() == 0) {
			// The first burst makes currentBurst non-null, which the later branches depend on.
			this.currentBurst = new Burst(originX, originY, spreadRange, path);
			
			this.bursts.add(this.currentBurst);
            // Every branch restamps lastSpawnTime, so the interval always counts from the newest
            // burst, whichever branch made it.
            this.lastSpawnTime = System.currentTimeMillis();
		}
		else if(Math.abs(this.currentBurst.getOriginX() - originX) > threshold ||
				Math.abs(this.currentBurst.getOriginY() - originY) > threshold) {
			
			// A move of more than 10 on either axis spawns a burst at once, whatever the time.
			this.currentBurst = new Burst(originX, originY, spreadRange, path);
			
			this.bursts.add(this.currentBurst);
			this.lastSpawnTime = System.currentTimeMillis();
		}
		else if (System.currentTimeMillis() - this.lastSpawnTime > this.spawnInterval) {
			// Near the same spot, spawning is held to at most one burst per 200 ms.
			this.currentBurst = new Burst(originX, originY, spreadRange, path);
			
			this.bursts.add(this.currentBurst);
			this.lastSpawnTime = System.currentTimeMillis();
		}
	}
	
	// Draw all the bursts.
	public final void draw(final Graphics graphics) {
		// The newest burst is drawn first, so older bursts paint over it.
		for (int i = this.bursts.size() - 1; i >= 0; i--) {
			((Burst)this.bursts.get(i)).draw(graphics);
		}
	}
	
	public final int getState() {
		return this.state;
	}
}
