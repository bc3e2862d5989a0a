package com.lanravel.yunzhubo.bean;

/**
 * 点赞消息
 */
public class FavoritesMsgBean extends BaseBean {
}
