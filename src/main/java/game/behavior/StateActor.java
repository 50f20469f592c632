package game.behavior;

import com.braratro.graphics.Graphics;
import com.game.input.Touch;
import game.CGame;
import game.data.GameData;

/**
 * Actor that, for group 2, calls grabTarget() when it overlaps the player
 * while the game state is 4 and no touch input is active.
 */
public final class StateActor extends Actor {

    @Override
    public final boolean update() {
        if (super.update()) {
            // Use groupEnd to determine actor category
            switch (GameData.groupEnd[classId]) {
                case 2:
                    // The grab needs game state 4, no touch press or release this frame, and
                    // overlap with the player.
                    if (CGame.gameState == 4 && Touch.pressed == 0 && Touch.released == 0
                            && overlapsActor(CGame.player)) {
                        grabTarget();
                    }
                    break;
                default:
                    break;
            }
        }
        // Returns true even when super.update() reports false.
        return true;
    }

    @Override
    public final byte[][] getFrameData() {
        return new byte[][]{defaultFrames, new byte[0]};
    }

    @Override
    public final void render(Graphics g) {
        super.render(g);
    }

}
