/*
 * Base fragment that switches one screen area between a loading animation, a failure panel and the
 * subclass's content. Subclasses hand over the content view with setContentView, and initViews
 * looks up the shared loading and failure views by id. Each show method then sets which of them
 * are visible. A reference stays null when the layout lacks that view, so every step checks before
 * use.
 */
package com.talvedex.ring.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvedex.ring.R;

/**
 * 加载数据Fm
 */

public abstract class LoadingFm extends BaseFm {

    /**
     * Taken from the progressBar image in initViews. That image's drawable must be an
     * AnimationDrawable, or the cast throws ClassCastException.
     */
    private AnimationDrawable animationDrawable;
    private TextView hintText;
    private View contentView;
    private View loading_and_failure;
    private View loadingLayout;
    private View failureLayout;
    public boolean isLoading,loadingSuccess;

    /**
     * Returns this so calls can be chained. Until it is called, the show methods leave content
     * visibility untouched.
     */
    public LoadingFm setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 加载动画
     */
    public void showLoadingLayout() {
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        if (loading_and_failure != null) {
            loading_and_failure.setVisibility(View.VISIBLE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (failureLayout != null) {
            failureLayout.setVisibility(View.GONE);
        }
        goneContentLayout();
    }

    /**
     * 获取失败
     */
    public void showFailureLayout(String result, View.OnClickListener listener) {
        // The listener is attached to the whole failure panel, so a tap on it triggers the retry.
        // A null or empty result clears the hint text.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (loading_and_failure != null) {
            loading_and_failure.setVisibility(View.VISIBLE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (failureLayout != null) {
            failureLayout.setVisibility(View.VISIBLE);
            failureLayout.setOnClickListener(listener);
        }

        if (hintText != null) {
            hintText.setText(TextUtils.isEmpty(result) ? "" : result);
        }
        goneContentLayout();
    }

    /**
     * 显示ContentLayout
     */
    public void showContentLayout() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        // Hides the outer container as a whole, so its inner loading and failure panels keep
        // whatever visibility they last had.
        if (loading_and_failure != null) {
            loading_and_failure.setVisibility(View.GONE);
        }
    }

    public void goneContentLayout() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // Views missing from the subclass layout stay null and are skipped by the show methods.
        loadingLayout = getView(R.id.loadingLayout);
        failureLayout = getView(R.id.loadingFailureLayout);
        loading_and_failure = getView(R.id.loading_and_failure);
        hintText = (TextView) getView(R.id.hintText);
        ImageView progressBar = (ImageView) getView(R.id.progressBar);

        if (progressBar != null) {
            animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        }
    }
}
