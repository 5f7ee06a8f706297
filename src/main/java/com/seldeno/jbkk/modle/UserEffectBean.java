package com.seldeno.jbkk.modle;

public class UserEffectBean {

    /**
     * These are the values for favourType, which the client assigns itself because the response
     * does not carry it.
     */
    public static final int TYPE_NEW_COURSE = 1;//新课->作品点赞
    public static final int TYPE_OLD_COURSE = 2;//老课->作品点赞
    public static final int TYPE_ORIGINAL_COURSE = 3;//原创作品点赞


    public String title;//	标题
    public String createtime;//	创建时间
    public String favour_num;//	点赞数量
    public String image;//	三张作品（中间为大图）
    public String intro;//简介内容
    public String id;//需要跳转课程的对应id
    public int favourType;//这个类型是接口没回传  方便跳转 自定义加的
    public String course_id;
    public String course_title;//	课程的标题
}
