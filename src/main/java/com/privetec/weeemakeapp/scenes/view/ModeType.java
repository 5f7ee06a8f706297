/*
 * Lists the six driving modes. Each carries a fixed numeric code from 1 to 6 and a display title
 * read from string resources. getType returns the code, and getTitle resolves the title through
 * ContextUtil on each call.
 */
package com.privetec.weeemakeapp.scenes.view;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

public enum ModeType {
    manual(1),
    obstacle(2),
    lineFollow(3),
    music(4),
    voice(5),
    code(6);


    ModeType(int type){
        this.type = type;
    }

    private int type;

    public int getType(){
        return type;
    }

    /**
     * There is one case per constant, so the empty-string default is never reached for these six.
     * A new constant without a case would get an empty title.
     */
    public String getTitle(){
        String title = "";
        switch (this){
            case manual:
                title = ContextUtil.getString(R.string.mode_manual);
                break;
            case obstacle:
                title = ContextUtil.getString(R.string.mode_obstacle);
                break;
            case lineFollow:
                title = ContextUtil.getString(R.string.mode_lineFollow);
                break;
            case music:
                title = ContextUtil.getString(R.string.mode_music);
                break;
            case voice:
                title = ContextUtil.getString(R.string.mode_voice);
                break;
            case code:
                title = ContextUtil.getString(R.string.mode_code);
                break;
            default:
                break;
        }

        return title;
    }
}
