/*
 * Plain data holder for three display flags and three unread counts: comment, like and system
 * messages. It adds no logic, so callers set and read each value on their own.
 */
package com.lanravel.yunzhubo.bean;

public class EventMsgCountBean extends BaseBean{
    /**
     * With these accessor names, JavaBeans introspection sees properties show1, show2 and show3. A
     * serializer that reads fields directly, such as Gson, sees the keys isShow1, isShow2 and
     * isShow3 instead.
     */
    private boolean isShow1;
    private boolean isShow2;
    private boolean isShow3;
    /**
     * The counts are plain ints that default to 0. Nothing here checks them against each other or
     * rejects negative values.
     */
    private int commentUnreadMessageCount;
    private int likeUnreadMessageCount;
    private int systemUnreadMessageCount;

    public boolean isShow1() {
        return isShow1;
    }

    public void setShow1(boolean show1) {
        isShow1 = show1;
    }

    public boolean isShow2() {
        return isShow2;
    }

    public void setShow2(boolean show2) {
        isShow2 = show2;
    }

    public boolean isShow3() {
        return isShow3;
    }

    public void setShow3(boolean show3) {
        isShow3 = show3;
    }

    public int getCommentUnreadMessageCount() {
        return commentUnreadMessageCount;
    }

    public void setCommentUnreadMessageCount(int commentUnreadMessageCount) {
        this.commentUnreadMessageCount = commentUnreadMessageCount;
    }

    public int getLikeUnreadMessageCount() {
        return likeUnreadMessageCount;
    }

    public void setLikeUnreadMessageCount(int likeUnreadMessageCount) {
        this.likeUnreadMessageCount = likeUnreadMessageCount;
    }

    public int getSystemUnreadMessageCount() {
        return systemUnreadMessageCount;
    }

    public void setSystemUnreadMessageCount(int systemUnreadMessageCount) {
        this.systemUnreadMessageCount = systemUnreadMessageCount;
    }
}
