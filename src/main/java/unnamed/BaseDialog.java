/*
 * Base for dialogs that span the screen width at their content's height, centred by default.
 * onCreate sets the subclass's layout, makes the dialog non-cancelable, sizes the window and then
 * calls initViews, so a subclass only supplies getLayoutId and initViews.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.ralvonia.handhelddoctorMini.R;

public abstract class BaseDialog extends Dialog {
  protected Context context;

  protected BaseDialog(@NonNull Context context) {
    this(context, R.style.main_user_dialog);
    this.context = context;
  }

  protected BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
    super(context, themeResId);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout has to be set before initViews runs, because subclasses look up their views
    // there.
    setContentView(getLayoutId());
    // initViews runs after this call, so a subclass can turn cancelling back on there.
    setCancelable(false);
    //设置窗口位置及大小
    setupWindow();
    //处理业务逻辑
    initViews(savedInstanceState);
  }

  private void setupWindow() {
    setGravity(Gravity.CENTER);
  }

  /**
   * Subclasses can call this to move the dialog. Width stays MATCH_PARENT and height WRAP_CONTENT
   * whatever the gravity.
   */
  protected void setGravity(int gravity) {
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = gravity;
    window.setAttributes(params);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  protected abstract void initViews(Bundle savedInstanceState);

  @LayoutRes
  protected abstract int getLayoutId();
}
