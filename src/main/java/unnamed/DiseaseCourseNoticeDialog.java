/*
 * Shows the notice layout in BaseDialog2's centred window, 80% of the screen wide; the OK view
 * closes it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.ralvonia.handhelddoctorMini.R;

/**
 * The notice about disease-course services on the order detail page.
 */
public class DiseaseCourseNoticeDialog extends BaseDialog2 {

    public DiseaseCourseNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_dialog_disease_course_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initView runs from BaseDialog2.onCreate after setContentView, so okTV can already be
        // found here.
        findViewById(R.id.okTV).setOnClickListener(v -> dismiss());
    }
}
