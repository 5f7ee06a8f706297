package com.seldeno.jbkk.widget.error;

/**
 * none hides the error layout; every other value shows it with its own text and image.
 */
public enum ErrorEnum {
     none,
     netError,//网络错误
     empty,//加载为空
     focus,//没有关注的用户
     courseEmpty, //课程列表空
     productEmpty,//作品列表空
     searchEmpty,//搜索为空
     collectEmpty,//收藏为空
     locationEmpty,//定位为空
     msgEmpty,  //消息列表
     columnEmpty,
     activityEmpty,
}
