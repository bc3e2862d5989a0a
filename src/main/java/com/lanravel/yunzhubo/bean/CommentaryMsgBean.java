package com.lanravel.yunzhubo.bean;

/**
 * 评论消息
 */
public class CommentaryMsgBean extends BaseBean {
}
