/*
 * Overlay that covers content with a loading, empty, failure or network-error panel and asks the
 * host to reload when tapped. The constructor inflates the layout into this view and hides it.
 * Each show method records a state, makes the view visible and toggles the loading section and the
 * error section with its message, extra text and image. hide stops the loading animation and hides
 * the whole view, and taps on contentLayout reach repeatListener only in the error and empty
 * states.
 */
package com.ralvonia.handhelddoctorMini.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.ralvonia.handhelddoctorMini.R;

import unnamed.ResourceUtils;

/**
 * description: PB<br>
 */
public class CouponProgressBarView extends RelativeLayout implements View.OnClickListener {
    private Context context;

    public RelativeLayout contentLayout;
    RelativeLayout loadingLayout;
    ImageView loadingImage;
    View emptyView;
    ImageView errorImage;
    TextView messageText;
    TextView extraText;

    /**
     * Read only by onClick, to decide whether a tap triggers a reload.
     */
    private int state;    // 记录当前加载状态
    private final int STATE_LOADING = 1;    // 正在加载
    private final int STATE_NETWORK_ERROR = 2;    // 加载失败，网络异常
    private final int STATE_LOAD_FAILED = 3;    // 加载失败
    private final int STATE_EMPTY = 4;    // 加载空数据

    private RepeatLoadDataListener repeatListener;
    /**
     * Taken from loadingImage in showLoading and kept so that hide can stop it.
     */
    private AnimationDrawable loadingAnimation;

    public CouponProgressBarView(Context context) {
        this(context, null);
    }

    /**
     * In the layout editor only the inflation runs, so the child fields stay null and the show
     * methods cannot be used there.
     */
    public CouponProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        if (isInEditMode()) {// isInEditMode判断在IDE中开发
            return;
        }
        bindViews();
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.main_ui_progressbar, this);
        // Starts hidden; the view appears only when a show method calls setState.
        setVisibility(View.GONE);
    }

    private void bindViews() {
        contentLayout = findViewById(R.id.contentLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingImage = findViewById(R.id.loadingImage);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        errorImage = findViewById(R.id.errorImage);
        messageText = findViewById(R.id.messageText);
        extraText = findViewById(R.id.extraText);
        // Taps are taken on contentLayout, the inner panel, not on this outer view.
        contentLayout.setOnClickListener(this);
    }

    /**
     * 显示正在加载View
     */
    public void showLoading() {
        setState(true, false, STATE_LOADING);
        // The image in the inflated layout must hold an AnimationDrawable; any other drawable
        // makes this cast throw ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
    }

    /**
     * 隐藏加载的progressbar
     */
    public void hide() {
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
        // Only hides the overlay; state keeps its last value, but a GONE view receives no taps.
        setVisibility(View.GONE);
    }

    /**
     * 显示加载数据为空View
     */
    public void showNoData() {
        // Empty data reuses the no-network image, with the no-data string as the message, in
        // STATE_EMPTY.
        showNoNetwork(getContext().getString(R.string.main_no_data));
    }

    /**
     * 显示空数据提示内容
     */
    public void showNoNetwork(String message) {
        setState(false, true, STATE_EMPTY);
        // showEmpty runs setState again and then hides extraText, which setState had just made
        // visible.
        showEmpty(message, R.mipmap.main_ui_img_no_network);
    }

    /**
     * 显示空的解释内容和背景图片
     */
    public void showEmpty(String message, @DrawableRes int imageId) {
        setState(false, true, STATE_EMPTY);
        messageText.setText(message);
        extraText.setVisibility(GONE);
        errorImage.setImageResource(imageId);
    }

    /**
     * 显示数据加载失败
     */
    public void showLoadFailed() {
        showFailure("数据加载失败");
    }

    /**
     * 展示方法——数据加载失败
     */
    public void showFailure(String message) {
        // Unlike the empty state, the failure and network-error states leave extraText visible as
        // setState set it, and only replace the message and the image.
        setState(false, true, STATE_LOAD_FAILED);
        setMessage(message);
        errorImage.setImageResource(R.mipmap.main_ui_img_no_network);
    }

    /**
     * 显示网络出错
     */
    public void showNetworkError() {
        showNetworkErrorMessage("网络开小差了~");
    }

    /**
     * 展示方法——网络出错
     */
    public void showNetworkErrorMessage(String message) {
        setState(false, true, STATE_NETWORK_ERROR);
        setMessage(message);
        errorImage.setImageResource(R.mipmap.main_ui_img_no_network);
    }

    /**
     * isLoading and isShowError switch the two sections independently; every caller passes exactly
     * one of them as true.
     */
    private void setState(boolean isLoading, boolean isShowError, int state) {
        this.state = state;
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(isLoading ? VISIBLE : GONE);
        emptyView.setVisibility(isShowError ? View.VISIBLE : GONE);
        extraText.setVisibility(isShowError ? VISIBLE : GONE);
    }

    /**
     * 设置progressbar背景颜色
     */
    @Override
    public void setBackgroundColor(@DrawableRes int backgroundColor) {
        // Colors contentLayout instead of this outer view, so bindViews must have run first; the
        // value is passed on as a color.
        contentLayout.setBackgroundColor(backgroundColor);
    }

    private void setMessage(String msg) {
        messageText.setText(msg);
    }

    @Override
    public void onClick(View v) {
        // Only the error and empty states trigger a reload; taps while loading do nothing.
        switch (state) {
            case STATE_NETWORK_ERROR:
            case STATE_LOAD_FAILED:
            case STATE_EMPTY:
                if (repeatListener != null) {
                    repeatListener.onRepeatLoad();
                }
                break;
        }
    }

    public interface RepeatLoadDataListener {
        void onRepeatLoad();
    }

    /**
     * 设置重新加载事件接口
     */
    public void setRepeatLoadDataListener(RepeatLoadDataListener repeatLoadDataListener) {
        this.repeatListener = repeatLoadDataListener;
    }


    /**
     * @param isFullView 是否铺满父布局
     */
    private void setFullView(boolean isFullView) {
        contentLayout.getLayoutParams().width
                = isFullView
                ? LayoutParams.MATCH_PARENT
                : LayoutParams.WRAP_CONTENT;
        contentLayout.getLayoutParams().height
                = !isFullView
                ? LayoutParams.WRAP_CONTENT
                : LayoutParams.MATCH_PARENT;
        contentLayout.setBackgroundColor(
                ResourceUtils.getColor(getContext(), isFullView
                        ? android.R.color.white
                        : android.R.color.transparent));
    }
}
