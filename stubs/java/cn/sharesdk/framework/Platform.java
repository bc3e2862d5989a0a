// Stands in for ShareSDK's Platform (third-party sign-in and share, a service this build cannot have).
// showUser signs in with the account this device holds for the platform, read from the system properties
// sharesdk.<NAME>.userId and sharesdk.<NAME>.userName: onComplete with it, or onError when none is set.
// share answers onComplete. Callbacks come synchronously on the calling thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    /**
     * removeCookie is ignored, and only the stored account is cleared; ShareSDK also clears the
     * platform's web cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.set(null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** account null: the user this device signs in as. */
    public void showUser(String account) {
        String userId = System.getProperty("sharesdk." + name + ".userId");
        String userName = System.getProperty("sharesdk." + name + ".userName");
        if (userId == null || userId.isEmpty()) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new Throwable("no " + name + " account on this device"));
            }
            return;
        }
        db.set(userId, userName);
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("id", userId);
            res.put("nickname", userName);
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    /**
     * params is never read, and nothing is sent anywhere; ShareSDK posts the content to the
     * platform before reporting the outcome.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setComment(String comment) {
            params.put("comment", comment);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }
}
