/*
 * Keeps a list of particle bursts, adds new ones as a point moves, updates them each frame and
 * drops dead ones. Phase 1 is the working phase. Once removal empties the list, the manager enters
 * phase 2, and from then on update does nothing. Spawning is limited by the distance from the
 * latest burst and by a 200 ms interval. draw paints every burst in reverse list order.
 */
package com.misaza.drop;

import android.util.Log;

import com.braratro.graphics.Graphics;

import java.util.ArrayList;
import java.util.List;

public final class ParticleBurstManager {
    /**
     * -1 only until the constructor's enterPhase call.
     */
    private int phase = -1;
    
    ParticleBurst current = null;
    private List bursts = new ArrayList();
    private long lastSpawn = 0;
    private long spawnDelay = 200;
    
    /**
     * Shared by all managers and compared with a strict >, so a move of exactly 20 does not count.
     */
    private static int minDistance = 20;
    
    public ParticleBurstManager(){
        enterPhase(0);
    }
    
    /**
     * Phase 0 switches to 1 at once, so a new manager is active immediately.
     */
    private void enterPhase(int newPhase){
        phase = newPhase;
        
        switch(phase){
        case 0:
            enterPhase(1);
            break;
        case 1:    
            break;
        case 2:
            break;
        }
    }
    
    public void update(){
        switch(phase){
        case 0:
            break;
        case 1:            
            // Iterating backwards keeps remove(i) from shifting entries not yet visited.
            for(int i=bursts.size()-1; i>=0; --i){
                /*Remove dead ParticleBursts */
                if(((ParticleBurst)bursts.get(i)).getPhase() == 2){
                    // Walking backwards, the list can only become empty when i is 0, so the loop
                    // ends right after the phase change.
                    bursts.remove(i);
                    if(bursts.size() == 0){
                        enterPhase(2);
                        Log.v("SparkBox", "DIE");
                    }
                } else {
                    ((ParticleBurst)bursts.get(i)).update();
                }
            }
            break;
        case 2:
            break;
        }
    }
    
    public void spawn(float x, float y, float spread){
        // current is the latest burst and may already have been removed; it still serves as the
        // distance reference.
        if(bursts.size() == 0){
            // An empty list always spawns at once, without the distance or time check. In phase 2
            // a burst added this way is still drawn but never updated, because update acts only in
            // phase 1.
            current = new ParticleBurst(x, y, spread);
            bursts.add(current);
            lastSpawn = System.currentTimeMillis();
        } else {
            
        	// A new burst starts when the point moves more than 20 px on either axis, otherwise
        	// only after 200 ms. From (100,100), (110,105) inside 200 ms adds nothing, while
        	// (125,100) adds a burst.
        	if(Math.abs(current.getOriginX() - x) > minDistance || Math.abs(current.getOriginY() - y) > minDistance){
	        	current = new ParticleBurst(x, y, spread);
	            bursts.add(current);
	            lastSpawn = System.currentTimeMillis();
	        } else if(System.currentTimeMillis() - lastSpawn > spawnDelay){
	        	current = new ParticleBurst(x, y, spread);
	            bursts.add(current);
	            lastSpawn = System.currentTimeMillis();
	        }
        }
    }
    
    public void draw(Graphics g){
    	 // Reverse order draws the oldest burst last, on top.
    	 for(int i=bursts.size()-1;i>=0;i--){
    		 ((ParticleBurst)bursts.get(i)).draw(g);
    	 }
    }
    public int getPhase(){
        return phase;
    }
}
