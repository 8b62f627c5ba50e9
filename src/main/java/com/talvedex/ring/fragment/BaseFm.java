/*
 * Base for the app's fragments: it inflates the subclass layout, runs xUtils injection, wires an
 * optional shared title bar, then hands over to initViews. Subclasses supply the layout and setup;
 * title bar taps reach the leftClick and rightClick hooks, and the show helpers toggle each title
 * element. The host activity must be a BaseUI, which later calls use for strings and screen
 * navigation.
 */
package com.talvedex.ring.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvedex.ring.R;
import com.talvedex.ring.ui.BaseUI;

import org.xutils.x;

public abstract class BaseFm extends Fragment {

    /**
     * Set in onAttach and null before it, so getStr and subclass calls through it need the
     * fragment attached.
     */
    public BaseUI context;
    /**
     * Holds the concrete subclass's simple name, not BaseFm.
     */
    public String TAG = this.getClass().getSimpleName();
    public View view;

    private TextView mTitleText;
    private View back;
    private View rightImage;
    private TextView rightText;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseUI.
        context = (BaseUI) activity;
    }

    /**
     * Default no-op hooks; subclasses override them to handle title bar taps.
     */
    public void rightClick(View v) {

    }
    public void leftClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getFragmentLayout(), container, false);
        // Injection runs before initViews so subclasses find their @ViewInject fields filled and
        // their @Event handlers bound.
        x.view().inject(this, view);
        mTitleText    = (TextView) view.findViewById(R.id.titleText);
        back          = view.findViewById(R.id.back);
        rightImage    = view.findViewById(R.id.rightImage);
        rightText     = (TextView) view.findViewById(R.id.rightText);
        // Layouts without a title bar leave these null; each null check skips the missing view,
        // and every show helper below checks again.
        if (back != null)        back.setOnClickListener(clickListener);
        if (rightImage != null) rightImage.setOnClickListener(clickListener);
        if (rightText != null)   rightText.setOnClickListener(clickListener);
        initViews();
        return view;
    }

    /**
     * Passing 0 is fine here, because each helper reads the resource only when showing.
     */
    public void titleGoneAll() {
        showBack(false, 0);
        showRightImage(false, 0);
        showRightText(false, 0);
        showTitle(false, 0);
    }
    public void showBack(boolean show, int resId) {
        if (back != null) {
            if (show) {
                back.setVisibility(View.VISIBLE);
                back.setClickable(true);
                // A resId of 0 keeps the current background.
                if (resId != 0) back.setBackgroundResource(resId);
            } else {
                // INVISIBLE keeps the button's space in the title bar, while the right text and
                // title use GONE and collapse.
                back.setVisibility(View.INVISIBLE);
                back.setClickable(false);
            }
        }
    }
    public void showRightImage(boolean show, int resId) {
        if (rightImage != null) {
            if (show) {
                rightImage.setVisibility(View.VISIBLE);
                rightImage.setClickable(true);
                if (resId != 0) rightImage.setBackgroundResource(resId);
            } else {
                rightImage.setVisibility(View.INVISIBLE);
                rightImage.setClickable(false);
            }
        }
    }
    public void showRightText(boolean show, @StringRes int text) {
        if (rightText != null) {
            if (show) {
                rightText.setVisibility(View.VISIBLE);
                rightText.setClickable(true);
                rightText.setText(text);
            } else {
                rightText.setVisibility(View.GONE);
                rightText.setClickable(false);
            }
        }
    }
    public void showRightText(boolean show, String text) {
        if (rightText != null) {
            if (show) {
                rightText.setVisibility(View.VISIBLE);
                rightText.setClickable(true);
                rightText.setText(text);
            } else {
                rightText.setVisibility(View.GONE);
                rightText.setClickable(false);
            }
        }
    }
    public void showTitle(boolean show, @StringRes int text) {
        if (mTitleText != null) {
            if (show) {
                mTitleText.setVisibility(View.VISIBLE);
                mTitleText.setText(text);
            } else {
                mTitleText.setVisibility(View.GONE);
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
     * Returns null before onCreateView has set the root view.
     */
    public View getView(int resId) {
        return view != null ? view.findViewById(resId) : null;
    }

    public String getStr(@StringRes int resId) {
        return context.getString(resId);
    }

    public String getStr(@StringRes int resId, int arg) {
        return context.getString(resId, arg);
    }


    public abstract int getFragmentLayout();

    public abstract void initViews();

    /**
     * The field initializer runs at construction, so the listener exists before onCreateView
     * attaches it; both right-side views share rightClick.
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
