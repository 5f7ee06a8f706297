// Stand-in for DKPlayer's ijkplayer module (xyz.doikki.videoplayer.ijk), which no registry serves:
// makes IjkPlayers for a VideoView.
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<IjkPlayer> {

    @Override
    public IjkPlayer createPlayer(Context context) {
        return new IjkPlayer(context);
    }
}
