/*
 * Holds app-wide constants: integer request codes for picking, shooting and cropping a photo, plus
 * string keys for third-party login types, home ad types, gender, binding, verification-code
 * purposes and request fields. The first block is compile-time final. The rest are plain static
 * fields that any code can reassign at runtime, and so is the shared static Player reference,
 * which starts as null and has to be assigned before use.
 */
package com.lanravel.yunzhubo.util;

import com.lanravel.yunzhubo.ui.view.Player;

public class Constant {

    /**
     * Request codes are written in hex: 0x100 is 256, 0x99 is 153 and 0x101 is 257. All three are
     * distinct, so a result handler can tell picking, camera and crop results apart.
     */
    public static final int code_sel_photo = 0x100;//选择图片
    public static final int code_sel_carmar = 0x99;//拍照
    public static final int code_sel_cut = 0x101;//裁剪


    /**
     * THIRD_RESULT_QQ and LOGIN_TYPE_QQ share the value "QQ", so a string comparison against
     * either one matches the same input.
     */
    public static final String THIRD_RESULT_QQ = "QQ";
    public static final String THIRD_RESULT_WEIXIN = "Wechat";
    public static final String QINIUURL = "yunzhubo-v2";
    public static final String MALE = "MALE";
    public static final String FEMALE = "FEMALE";


    //首页广告轮播的type
    public static final String AD_COLLEGE = "AD_COLLEGE";//云课堂
    public static final String AD_USER = "AD_USER";//超级云主播
    public static final String AD_QUESTION = "AD_QUESTION";//问题求助
    public static final String AD_PLAYER = "AD_PLAYER";//云播报播放音频

    //第三方登录type
    public static final String LOGIN_TYPE_WEICAT = "WX";
    public static final String LOGIN_TYPE_QZ = "QZ";
    public static final String LOGIN_TYPE_WB = "WB";
    public static final String LOGIN_TYPE_QQ = "QQ";
    public static final String LOGIN_TYPE_FRIEND = "FRIEND";

    public static final String BIND = "BIND";
    public static final String UNBIND = "UNBIND";



    //全局Player播放器
    public static Player player;

    //请求失败
    public static String HTTP_REQFAIL = "请求失败";

    //注册用户
    public static String CODE_CREATE_USER = "CREATE_USER";
    //忘记密码
    public static String CODE_FORGET_PWD = "FORGET_PWD";
    //激活手机号
    public static String CODE_BIND_MOBILE = "BIND_MOBILE";
    //重绑手机号
    public static String CODE_RESET_MOBILE =  "RESET_MOBILE";
    //重置密码
    public static String CODE_RESET_PWD = "RESET_PWD";
    //确定、取消文字
    public static String SURE = "SURE";
    public static String CANCEL = "CANCEL";





    //网络请求字段
    public static String QUESTION_NEW = "QUESTION_NEW";
    /**
     * These request-field keys are static but not final, so the string here is only the starting
     * value.
     */
    public static String QUESTION_HOT = "QUESTION_HOT";
    public static String QUESTION_LIKE = "QUESTION_LIKE";//问答点赞
    public static String QUESTION_COMMENT_LIKE = "QUESTION_COMMENT_LIKE";//问答评论点赞

    public static String COURSEWARE_COMMENT_LIKE = "COURSEWARE_COMMENT_LIKE";
    public static String COURSEWARE_COLLECT  = "COURSEWARE_COLLECT";//课程收藏
    public static String QUESTION_COLLECT = "QUESTION_COLLECT";// 问答收藏
}
