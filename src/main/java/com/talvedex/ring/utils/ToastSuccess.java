/*
 * Shows a short, centred toast with a success or failure icon and label. One static Toast is
 * inflated from toast_layout on first use and reused for later calls.
 */
package com.talvedex.ring.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvedex.ring.R;

public class ToastSuccess
{

    /**
     * Shared by all calls, so a new message replaces the content of the same toast.
     */
    public static Toast toast;

    public static void showToast(Context context, boolean isSuccess)
    {


        if (null == toast)
        {
            // The application context is used because the toast is kept in a static field.
            context = context.getApplicationContext();
            toast = new Toast(context);
            View toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            toast.setView(toastView);
        }

        // Views are looked up on the reused view each call before being updated.
        TextView tvHint = (TextView) toast.getView().findViewById(R.id.tvHint);
        ImageView ivIcon = (ImageView) toast.getView().findViewById(R.id.ivIcon);

        tvHint.setText(isSuccess ? "成功" : "失败");
        ivIcon.setImageResource(isSuccess ? R.mipmap.icon_success : R.mipmap.icon_failure);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
