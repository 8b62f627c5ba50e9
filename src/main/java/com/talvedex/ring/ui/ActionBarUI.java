/*
 * Screen base that wires an optional title bar: the back, rightImage and rightText views are
 * looked up after BaseUI's onCreate and routed through one click listener to leftClick or
 * rightClick. leftClick finishes the screen by default and rightClick does nothing, so subclasses
 * override them. showBack and showTitle do nothing when the layout has no such view.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvedex.ring.R;

/**
 * 带标题栏的界面
 */
public class ActionBarUI extends BaseUI {

    private TextView mTitleText;
    private View back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, where BaseUI runs the xUtils injection, so the screen's
        // layout is already in place.
        mTitleText = (TextView) findViewById(R.id.titleText);
        back = findViewById(R.id.back);
        View rightImage = findViewById(R.id.rightImage);
        View rightText = findViewById(R.id.rightText);
        if (back != null) back.setOnClickListener(clickListener);
        if (rightImage != null) rightImage.setOnClickListener(clickListener);
        if (rightText != null) rightText.setOnClickListener(clickListener);
    }

    public void leftClick(View v) {
        finish();
    }

    public void rightClick(View v) {

    }

    public void showBack(boolean show, int resId) {
        if (back != null) {
            if (show) {
                back.setVisibility(View.VISIBLE);
                back.setClickable(true);
                // A resId of 0 keeps the current background.
                if (resId != 0) back.setBackgroundResource(resId);
            } else {
                // INVISIBLE keeps the button's space in the bar, whereas a hidden title uses GONE.
                back.setVisibility(View.INVISIBLE);
                back.setClickable(false);
            }
        }
    }

    public void showTitle(boolean show, String text) {
        if (mTitleText != null) {
            if (show) {
                mTitleText.setVisibility(View.VISIBLE);
                mTitleText.setText(text);
            } else {
                mTitleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Initialized when the object is built, so it already exists when onCreate, which runs later,
     * attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    leftClick(v);
                    break;
                case R.id.rightText:
                case R.id.rightImage:
                    rightClick(v);
                    break;
            }
        }
    };
}
