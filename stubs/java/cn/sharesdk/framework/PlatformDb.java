// Stands in for ShareSDK's PlatformDb: the account signed in on one platform.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    void set(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
