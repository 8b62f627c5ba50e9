/*
 * Modal spinner dialog whose frame animation runs only while it is on screen: show starts the
 * animation, and cancel and dismiss stop it before closing.
 */
package com.talvedex.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.talvedex.ring.R;

public class LoadingDialog extends Dialog {

    private AnimationDrawable animationDrawable;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_loading);
        // The loading layout's root must be an ImageView whose drawable is an AnimationDrawable,
        // or these casts throw ClassCastException.
        ImageView loadingImage = (ImageView) LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        setContentView(loadingImage);
    }

    @Override
    public void cancel() {
        animationDrawable.stop();
        super.cancel();
    }

    @Override
    public void show() {
        animationDrawable.start();
        super.show();
    }

    @Override
    public void dismiss() {
        animationDrawable.stop();
        super.dismiss();
    }
}
