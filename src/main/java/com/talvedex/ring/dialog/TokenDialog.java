/*
 * Blocking message dialog with one confirm button that cannot be closed by back or an outside
 * touch, so the confirm button, which runs the caller's listener and then dismisses, is the only
 * way out once setConfirmListener has been called. Setters return the dialog so calls chain.
 */
package com.talvedex.ring.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvedex.ring.R;

public class TokenDialog extends Dialog {
    private View editLayout;
    private TextView message;
    private TextView confirm;

    public TokenDialog(Activity context) {
        super(context);
        editLayout = LayoutInflater.from(context).inflate(R.layout.dialog_token, null);
        message = (TextView) editLayout.findViewById(R.id.text);
        confirm = (TextView) editLayout.findViewById(R.id.submit);
        // Must run before setContentView, since Android refuses window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(editLayout);
    }


    public TokenDialog setConfirmListener(String name, final View.OnClickListener listener) {
        // A null name falls back to the default confirm label; a null listener still lets the
        // button dismiss.
        confirm.setText(name == null ? "确定" : name);
        confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                TokenDialog.this.dismiss();
            }
        });
        return this;
    }

    public TokenDialog setMessage(String txt) {
        message.setText(txt);
        return this;
    }

    public TokenDialog setMessage(SpannableStringBuilder txt) {
        message.setText(txt);
        return this;
    }
}
