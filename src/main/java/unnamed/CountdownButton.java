/*
 * Drives a TextView as a countdown button: start disables it and runs a CountDownTimer whose ticks
 * write the remaining seconds plus a suffix, and a natural finish re-enables it, shows the
 * finished text and notifies the optional listener. stop cancels early, re-enables it and restores
 * the normal text without notifying.
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时按钮
 */
public class CountdownButton {
    private CountDownTimer timer;
    private TextView textView;
    private String normalText;
    private String countdownSuffix;
    private String finishedText;
    private OnFinishListener listener;
    /**
     * Tick period in milliseconds, matching the whole seconds shown by onTick.
     */
    private final int interval = 1000; // 间隔时间

    private CountdownButton(TextView textView, long time, String normalText, String countdownSuffix, String finishedText) {
        this.textView = textView;
        this.normalText = normalText;
        this.countdownSuffix = countdownSuffix;
        this.finishedText = finishedText;
        // Seconds are converted to milliseconds; e.g. time 60 gives 60000.
        this.timer = new CountdownTicker(time * 1000, interval);
        this.timer.cancel();
    }

    /**
     * 创建CountdownButton
     *
     * @param textView  按钮View
     * @param time      倒计时时间/seconds
     * @param nomarlStr 普通状态文字内容
     * @param timeStr   倒计时时间后缀
     * @param finishStr 完成状态文字内容
     */
    public static CountdownButton create(TextView textView, long time, String nomarlStr, String timeStr, String finishStr) {
        return new CountdownButton(textView, time, nomarlStr, timeStr, finishStr);
    }

    /**
     * start count down timer
     */
    public void start() {
        this.timer.start();
        this.textView.setEnabled(false);
    }

    /**
     * stop count down timer
     */
    public void stop() {
        this.timer.cancel();
        this.textView.setEnabled(true);
        this.textView.setText(normalText);
    }

    /**
     * Only consulted in onFinish; a null listener is allowed.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    class CountdownTicker extends CountDownTimer {

        public CountdownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 59400 ms left shows 59 followed by the suffix.
            textView.setText(millisUntilFinished / 1000 + countdownSuffix);
        }

        @Override
        public void onFinish() {
            textView.setEnabled(true);
            textView.setText(finishedText);
            if (listener != null) {
                listener.onFinish2();
            }
        }
    }

    public interface OnFinishListener {
        void onFinish2();
    }
}
