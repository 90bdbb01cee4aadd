package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * Base of the app's centred dialogs: the layout of getLayoutId() in a window of a share of the
 * screen width (resizeWindow/setWindowSize, 80% by default), then initView/initViews (subclasses
 * override one of them).
 */
public abstract class BaseDialog2 extends Dialog {
  protected static final int DEFAULT_WINDOW_SIZE = 80;

  protected Context context;
  protected Context mContext;

  public BaseDialog2(@NonNull Context context) {
    super(context);
    this.context = context;
    this.mContext = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(getLayoutId());
    resizeWindow(DEFAULT_WINDOW_SIZE);
    initView(savedInstanceState);
    initViews(savedInstanceState);
  }

  @LayoutRes
  protected abstract int getLayoutId();

  protected void initView(Bundle savedInstanceState) {
  }

  protected void initViews(Bundle savedInstanceState) {
  }

  protected void resizeWindow(int type) {
    setWindowSize(type);
  }

  /** Centres the window at windowSize percent of the screen width. */
  public void setWindowSize(int windowSize) {
    Window window = getWindow();
    if (window == null) {
      return;
    }
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = getContext().getResources().getDisplayMetrics().widthPixels * windowSize / 100;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER;
    window.setAttributes(params);
  }
}
