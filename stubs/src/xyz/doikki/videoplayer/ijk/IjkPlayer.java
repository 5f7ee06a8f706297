// Stand-in for DKPlayer's ijkplayer module (xyz.doikki.videoplayer.ijk), which no registry serves:
// plays through the served dkplayer-java AndroidMediaPlayer.
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;

public class IjkPlayer extends AndroidMediaPlayer {

    public IjkPlayer(Context context) {
        super(context);
    }
}
