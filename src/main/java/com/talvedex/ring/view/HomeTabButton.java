/*
 * Radio button whose own click leaves its checked state unchanged; the state changes only through
 * setChecked calls such as HomeTabGroup's.
 */
package com.talvedex.ring.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 首页标签，由HomeTabGroup选中
 */
public class HomeTabButton extends RadioButton {

    public HomeTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 点击时不自行切换
     */
    @Override
    public void toggle() {
    }
}
