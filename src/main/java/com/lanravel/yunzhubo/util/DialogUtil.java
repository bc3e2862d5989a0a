/*
 * Builds and shows title-less dialogs whose width is a fraction of the screen width, plus a
 * two-button confirm dialog that reports back through IClickListener. showSelDialog inflates its
 * layout and passes it to createDialog, which shows it at once. Only then are the texts, colours
 * and click handlers filled in.
 */
package com.lanravel.yunzhubo.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.impl.IClickListener;
import com.meldatia.base.utils.V;

public class DialogUtil {

    /**
     * Same as the four-argument overload with Gravity.CENTER.
     */
    public static Dialog createDialog(Context context, View view, float widthRatio) {
        return createDialog(context, view, widthRatio, Gravity.CENTER);
    }

    /**
     * Shows a dialog holding view, widthRatio of the screen width wide, placed by gravity.
     * The dialog is already showing when it is returned.
     */
    public static Dialog createDialog(Context context, View view, float widthRatio, int gravity) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The content view draws its own background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width in pixels, truncated toward zero: a 1080-pixel screen with widthRatio 0.8 gives
        // 864, and widthRatio 1f fills the width.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The edited attributes take effect only once they are written back to the window.
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Confirm dialog on layout_seltoast. The colours are colour resource ids. Each button
     * dismisses the dialog, then calls onConfirm or onCancel.
     */
    public static void showSelDialog(Context context, String title, String msg, String okText, String cancelText,
                                     int msgColor, int okColor, int cancelColor, final IClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_seltoast, null);
        // Ratio 1f makes the dialog the full screen width. It is already visible while the texts
        // below are set.
        final Dialog dialog = createDialog(context, view, 1f);
        TextView tv_title = V.find(view, R.id.tv_title);
        TextView tv_msg = V.find(view, R.id.tv_msg);
        TextView tv_ok = V.find(view, R.id.tv_ok);
        TextView tv_cancel = V.find(view, R.id.tv_cancel);

        tv_title.setText(title);
        tv_msg.setText(msg);
        tv_ok.setText(okText);
        tv_cancel.setText(cancelText);
        // getColor looks up a colour resource id, so a raw ARGB value passed here throws
        // Resources.NotFoundException.
        tv_msg.setTextColor(context.getResources().getColor(msgColor));
        tv_ok.setTextColor(context.getResources().getColor(okColor));
        tv_cancel.setTextColor(context.getResources().getColor(cancelColor));

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener runs with it
                // already closed. With a null listener the button only closes the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
