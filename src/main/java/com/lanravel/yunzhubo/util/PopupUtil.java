/*
 * Shows a bottom sheet of share targets and sends a web-page share through ShareSDK.
 * showShareDialog inflates the sheet and hides the targets whose client app is missing. Each
 * button calls showShare with a platform code and then dismisses the sheet. showShare saves the
 * bundled icon to the image cache, fills one ShareParams, picks the platform by code and registers
 * a listener. Each result callback hands a text through a worker thread to the static handler,
 * which shows it as a long Toast.
 */
package com.lanravel.yunzhubo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldatia.base.utils.ImageNewUtils;
import com.meldatia.base.utils.V;
import com.lanravel.yunzhubo.MyApplication;
import com.lanravel.yunzhubo.R;

import java.util.HashMap;

public class PopupUtil {

    /**
     * title must be non-null for the moments button, which measures its length. An empty logo
     * makes showShare share the cached app icon instead.
     */
    public static void showShareDialog(Context ctx, final String title, final String url, final String text, final String logo) {
        final BasePopwin popupWindow = new BasePopwin(ctx, R.layout.layout_bottom_share);
        View layout = popupWindow.getContentView();

        final TextView tv_wecat = V.find(layout, R.id.tv_wecat);
        final TextView tv_friends = V.find(layout, R.id.tv_friends);
        final TextView tv_qq = V.find(layout, R.id.tv_qq);
        TextView tv_sina = V.find(layout, R.id.tv_sina);
        TextView tv_cancel = V.find(layout, R.id.tv_cancel);
        TextView tv_qq_space = V.find(layout, R.id.tv_qq_space);

//      微博 微信 朋友圈 分享可见
        if (V.isClientAvailable(MyApplication.mContext, V.PAGE_WEIBO_NAME)) {
            tv_sina.setVisibility(View.VISIBLE);
        } else {
            tv_sina.setVisibility(View.GONE);
        }
        // One WeChat check controls both the chat and the moments buttons, and one QQ check below
        // covers both QQ and QZone; every check uses the application context rather than ctx.
        if (V.isClientAvailable(MyApplication.mContext, V.PAGE_WEICAT_NAME)) {
            tv_wecat.setVisibility(View.VISIBLE);
            tv_friends.setVisibility(View.VISIBLE);
        } else {
            tv_friends.setVisibility(View.GONE);
            tv_wecat.setVisibility(View.GONE);
        }

//      QQ QQ空间 分享可见
        if (V.isClientAvailable(MyApplication.mContext, V.PAGE_QQ_NAME)) {
            tv_qq.setVisibility(View.VISIBLE);
            tv_qq_space.setVisibility(View.VISIBLE);
        } else {
            tv_qq.setVisibility(View.GONE);
            tv_qq_space.setVisibility(View.GONE);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tv_wecat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(Constant.LOGIN_TYPE_WEICAT, title, url, text, logo);
                popupWindow.dismiss();
            }
        });

        tv_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tem;
                // Moments shows only the title, so it is cut to 24 characters with an ellipsis and
                // the fixed suffix. A 30-character title becomes its first 24 characters plus
                // "...-云主播", while a 24-character title is kept whole with only "-云主播" added.
                if (title.length() > 24) {
                    tem = title.substring(0, 24) + "...-云主播";
                } else {
                    tem = title + "-云主播";
                }
                showShare(Constant.LOGIN_TYPE_FRIEND, tem, url, text, logo);
                popupWindow.dismiss();
            }
        });

        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShare(Constant.LOGIN_TYPE_QQ, title, url, text, logo);
                popupWindow.dismiss();
            }
        });

        tv_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo gets the url placed in front of the text so the link sits in the post
                // body, with no separator: url "u" and text "t" give "ut".
                showShare(Constant.LOGIN_TYPE_WB, title, url, url + text, logo);
                popupWindow.dismiss();
            }
        });

        tv_qq_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(Constant.LOGIN_TYPE_QZ, title, url, text, logo);
                popupWindow.dismiss();
            }
        });
        popupWindow.setCancelable(true);
        popupWindow.show();
    }

    /**
     * platform must be non-null because equals is called on it. Any code other than the four
     * checked ones, QZ included, shares to QZone.
     */
    public static void showShare(String platform, final String title, final String url, final String text, final String logo) {
        // The icon is saved before the path is built, so the cached file exists on every call,
        // even when logo is set and the file goes unused.
        saveIco();
        String path = ImageNewUtils.mImageFileCachePath() + "yunzhubo.jpg";
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setTitleUrl(url); //QQ好友
        sp.setText(text);
        // A null or empty logo falls back to the local icon file; otherwise the remote image url
        // is sent.
        if (TextUtils.isEmpty(logo)) {
            sp.setImagePath(path);
        } else {
            sp.setImageUrl(logo);
        }
        sp.setUrl(url);
        sp.setComment(""); //网友点评
        sp.setSite(MyApplication.mContext.getString(R.string.app_name)); //分享来源站点名称
        sp.setSiteUrl(url); //分享来源网站地址

        //初始化
        ShareSDK.initSDK(MyApplication.mContext);

        // initSDK runs on every share, before the platform lookup below.
        Platform plat;
        if (platform.equals(Constant.LOGIN_TYPE_WEICAT)) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
        } else if (platform.equals(Constant.LOGIN_TYPE_FRIEND)) {
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
        } else if (platform.equals(Constant.LOGIN_TYPE_QQ)) {
            plat = ShareSDK.getPlatform(QQ.NAME);
        } else if (platform.equals(Constant.LOGIN_TYPE_WB)) {
            plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        } else {
            plat = ShareSDK.getPlatform(QZone.NAME);
        }

        // Each callback posts one Message whose obj is the Toast text for failure, success or
        // cancel. The worker thread only sends it, and the handler does the UI work.
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) { //打开新线程 发消息
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message mymsg = new Message();
                        mymsg.obj = "分享失败";
                        handler.sendMessage(mymsg);
                    }
                }).start();
                t.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) { //打开新线程 发消息
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message mymsg = new Message();
                        mymsg.obj = "分享成功";
                        handler.sendMessage(mymsg);
                    }
                }).start();
            }

            @Override
            public void onCancel(Platform platform, int action) { //打开新线程 发消息
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message mymsg = new Message();
                        mymsg.obj = "取消分享";
                        handler.sendMessage(mymsg);
                    }
                }).start();
            }
        });
        // 执行图文分享
        plat.share(sp);
    }

    /**
     * Handler() with no Looper binds to the thread that initializes PopupUtil, and handleMessage
     * runs there. Messages from the worker threads queue up and are shown one after another.
     */
    static Handler handler = new Handler() { //创建消息处理器对象
        // 主要接收子线程发送的数据, 并用此数据配合主线程更新UI
        @Override
        public void handleMessage(Message msg) { //handlerMessage为主线程
            Toast.makeText(MyApplication.mContext, msg.obj.toString(), Toast.LENGTH_LONG).show(); //Toast 为主线程更新UI

        }
    };

    /**
     * Decodes the bundled icon and saves it as yunzhubo.jpg, the same name that showShare joins to
     * mImageFileCachePath.
     */
    public static void saveIco() {
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.mContext.getResources(), R.drawable.img_ico);
        ImageNewUtils.saveBitmap(bitmap, "yunzhubo.jpg");
    }
}
