/*
 * Update prompt that shows a message with an update button and, unless the update is forced, a
 * later link that dismisses it. Subclasses decide what updating means in onUpdateClick.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvonia.handhelddoctorMini.R;

public abstract class UpdateDialog extends BaseDialog2 {
  TextView descriptionView;
  TextView laterUpdateView;
  Button updateButton;
  private String message;
  private boolean forceUpdate;

  public UpdateDialog(@NonNull Context context, String message, boolean forceUpdate) {
    super(context);
    this.message = message;
    this.forceUpdate = forceUpdate;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    // findViewById needs the layout from getLayoutId to be set on the dialog before this runs.
    descriptionView = (TextView) findViewById(R.id.descriptionTV);
    updateButton = (Button) findViewById(R.id.updateBT);
    laterUpdateView = (TextView) findViewById(R.id.laterUpdateTV);
    //1. 展示更新内容描述
    descriptionView.setText(message);
    //2. 展示稍后更新
    laterUpdateView.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
    //3. 设置是否可以取消对话框。如果为真，该对话框取消时，请调用 cancel() 方法，并且该对话框会分发 OnCancelListener的 onCancel 方法到已注册到 setOnCancelListener(OnCancelListener) 的监听器。
    setCancelable(!forceUpdate);
    //4. 设置该对话框是否应在被设置为可取消时被触摸外部取消。
    setCanceledOnTouchOutside(!forceUpdate);
    //5.设置监听
    laterUpdateView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // With forceUpdate true, the later link is hidden and back or outside taps cannot cancel, so
    // this button is the only way on. With false, all three close the dialog.
    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is passed on so a subclass can dismiss it or keep it open.
        onUpdateClick(UpdateDialog.this);
      }
    });
  }

  public abstract void onUpdateClick(Dialog dialog);

  @Override
  protected int getLayoutId() {
    return R.layout.main_dialog_update_new;
  }
}
