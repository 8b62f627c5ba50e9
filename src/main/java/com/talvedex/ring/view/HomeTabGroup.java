/*
 * Tab bar that does the radio logic itself: each child's click calls setHomeButtonCheck with that
 * child's index, which checks that child, unchecks the rest and reports each button whose state
 * changed. Every child must be a HomeTabButton, or the casts fail.
 */
package com.talvedex.ring.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 首页标签栏，子View为HomeTabButton
 */
public class HomeTabGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(HomeTabButton tabButton, boolean isChecked, int position);
    }

    private OnCheckedChangeListener listener;

    public HomeTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param checkFirst 选中第一个标签，不回调listener
     */
    public void setOnChangeListener(OnCheckedChangeListener listener, boolean checkFirst) {
        this.listener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            // Copied to a final local so each listener keeps its own index.
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setHomeButtonCheck(position);
                }
            });
        }
        if (checkFirst) {
            ((HomeTabButton) getChildAt(0)).setChecked(true);
        }
    }

    /**
     * 选中position的标签，取消其它标签，并回调listener
     */
    public void setHomeButtonCheck(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            HomeTabButton tabButton = (HomeTabButton) getChildAt(i);
            boolean isChecked = i == position;
            // Only changed buttons are reported: moving from tab 0 to tab 2 reports false for 0
            // and then true for 2, and clicking the tab that is already checked reports nothing.
            if (tabButton.isChecked() != isChecked) {
                tabButton.setChecked(isChecked);
                if (listener != null) {
                    listener.onCheckedChanged(tabButton, isChecked, i);
                }
            }
        }
    }
}
