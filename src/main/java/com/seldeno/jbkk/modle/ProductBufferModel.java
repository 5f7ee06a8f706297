/*
 * Plain holder for a work's user, task, text, photo list and video fields. Unlike most models
 * here, it does not extend BaseApiModel.
 */
package com.seldeno.jbkk.modle;

import java.util.List;

public class ProductBufferModel {

    public String user_id;
    public String task_id;
    public String title;
    public String intro;
    public List<String> photos;
    public String videofile;
    public String video_cover;
    public String createtime;
    public int status;

}
