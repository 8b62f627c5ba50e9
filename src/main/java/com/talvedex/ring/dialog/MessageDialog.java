/*
 * Untitled dialog built from the dialog_message layout: a message text, a cancel button that only
 * dismisses, and a confirm button wired by setConfirmListener. The setters return the dialog
 * itself, so calls can be chained before show().
 */
package com.talvedex.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvedex.ring.R;

public class MessageDialog extends Dialog {
    private View editLayout;
    private TextView message;
    private TextView confirm;

    public MessageDialog(Context context) {
        super(context);
        editLayout = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        message = (TextView) editLayout.findViewById(R.id.text);
        confirm = (TextView) editLayout.findViewById(R.id.submit);
        editLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog.this.dismiss();
            }
        });
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(editLayout);
    }

    public MessageDialog setConfirmListener(View.OnClickListener listener) {
        return setConfirmListener(null, listener);
    }

    public MessageDialog setConfirmListener(String name, final View.OnClickListener listener) {
        // A null name falls back to the default confirm label.
        confirm.setText(name == null ? "确定" : name);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs first and the dialog closes afterwards, also when no
                // listener was given.
                if (listener != null) {
                    listener.onClick(view);
                }
                MessageDialog.this.dismiss();
            }
        });
        return this;
    }

    public MessageDialog setMessage(String txt) {
        message.setText(txt);
        return this;
    }
}
