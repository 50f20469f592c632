/*
 * Fired by MusicPlayer's Timer after a delay; it starts playback only if the state is still 0 or
 * 3.
 */
package com.dalravik;

import java.util.TimerTask;

final class MusicTimerTask extends TimerTask {

    @Override
    public final void run() {
        switch (MusicPlayer.playState) {
        case 0:
        case 3:
            MusicPlayer.player.start();
            MusicPlayer.markPlaying();
            break;
        }
    }
}
