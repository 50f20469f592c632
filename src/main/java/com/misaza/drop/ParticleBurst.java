/*
 * Makes a short implosion effect of eight particles, two in each of four quadrants around an
 * origin, all flying back to that origin. Phase 0 runs once from the constructor: it places each
 * particle and then chains into phase 1. In phase 1, update advances every live particle and
 * clears its slot once the particle reports phase 2, and draw paints the slots that are left. When
 * every slot is empty the burst enters phase 2, which the owner can read through getPhase. The
 * static startAlpha and gravity are shared by every Particle, which reads them through the static
 * getters.
 */
package com.misaza.drop;

import com.braratro.graphics.Graphics;
import com.misaza.util.GameUtils;

public final class ParticleBurst
{
    private int phase = -1;
    private Particle[][] particles;
    private float originX = 0.0f;
    private float originY = 0.0f;
    
    private static int maxDist = 30;
    private static int minDist = 20;
    private static int startAlpha = 10;
    private static float gravity = 0.2f;
    
    private float spread = 0.0f;
    
    ParticleBurst(float originX, float originY, float spread){
        // There are four quadrants with each quadrant consisting of two particles
        particles = new Particle[4][2];
        this.originX = originX;
        this.originY = originY;
        this.spread = spread;
        
        enterPhase(0);
    }
    
    private void enterPhase(int newPhase){
        phase = newPhase;
        
        switch(phase){
        case 0:
            float xFill = originX;
            float yFill = originY;
            for(int i=0; i<particles[0].length; ++i){
                // Each particle's distance falls in spread+20 to spread+30; for example, a spread
                // of 10 gives 30 to 40 pixels.
                int randomDistance = GameUtils.randomInRange((int)spread + minDist, (int)spread + maxDist);
                double theta = Math.toRadians(GameUtils.randomInRange(0, 90));
                // The offsets add up from the previous particle, so the second particle in a
                // quadrant sits farther out; theta 90° moves it along x only, and 0° along y only.
                xFill += (float)(randomDistance*Math.sin(theta));
                yFill -= (float)(randomDistance*Math.cos(theta));
                // Each particle targets the origin and receives spread as its radius.
                particles[0][i] = new Particle(xFill, yFill, originX, originY, spread);
            }
            xFill = originX;
            yFill = originY;
            // The quadrants differ only in sign: 0 is +x −y, 1 is −x −y, 2 is −x +y and 3 is +x +y
            // in screen coordinates.
            for(int i=0; i<particles[1].length; ++i){
                int randomDistance = GameUtils.randomInRange((int)spread + minDist, (int)spread + maxDist);
                double theta = Math.toRadians(GameUtils.randomInRange(0, 90));
                xFill -= (float)(randomDistance*Math.sin(theta));
                yFill -= (float)(randomDistance*Math.cos(theta));
                particles[1][i] = new Particle(xFill, yFill, originX, originY, spread);
            }
            xFill = originX;
            yFill = originY;
            for(int i=0; i<particles[2].length; ++i){
                int randomDistance = GameUtils.randomInRange((int)spread + minDist, (int)spread + maxDist);
                double theta = Math.toRadians(GameUtils.randomInRange(0, 90));
                xFill -= (float)(randomDistance*Math.sin(theta));
                yFill += (float)(randomDistance*Math.cos(theta));
                particles[2][i] = new Particle(xFill, yFill, originX, originY, spread);
            }
            xFill = originX;
            yFill = originY;
            for(int i=0; i<particles[3].length; ++i){
                int randomDistance = GameUtils.randomInRange((int)spread + minDist, (int)spread + maxDist);
                double theta = Math.toRadians(GameUtils.randomInRange(0, 90));
                xFill += (float)(randomDistance*Math.sin(theta));
                yFill += (float)(randomDistance*Math.cos(theta));
                particles[3][i] = new Particle(xFill, yFill, originX, originY, spread);
            }
            enterPhase(1);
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
            int particlesDead = 0;
            for(int i=0; i<particles.length; ++i){
                for(int j=0; j<particles[i].length; ++j){
                    if(particles[i][j] != null){
                        particles[i][j].update();
                        if(particles[i][j].getPhase() == 2){
                            // A particle that finishes this tick is counted as dead only on the
                            // next update, so phase 2 arrives one update after the last particle
                            // ends.
                            particles[i][j] = null;
                        }
                    } else {
                        ++particlesDead;
                    }
                }
            }
            // The count reaches 4 × 2 = 8 only when every slot is null.
            if(particlesDead == particles.length*particles[0].length){
                enterPhase(2);
            }
            break;
        case 2:
            break;
        }
    }
    
    public void draw(Graphics g){
    	switch(phase){
        case 0:
            break;
        case 1:
        	for(int i=particles.length-1;i>=0;i--){
       		 for(int j=particles[i].length-1;j>=0;j--){
       			if(particles[i][j] != null){
       				particles[i][j].draw(g);
       			}
       		 }
       	 }
        break;
        case 2:
        break;
        }
    }
    
    public int getPhase(){
        return phase;
    }
    public float getOriginX(){
        return originX;
    }
    public float getOriginY(){
        return originY;
    }
    
    public static int getStartAlpha(){
        return startAlpha;
    }
    
    public static float getGravity(){
        return gravity;
    }
}
