/*
 * Shows a countdown as the text of this view. startCountdown cancels any earlier run, stores the
 * seconds and an optional format, and builds a TimerTask that decrements the count and sends
 * MSG_TICK to ticker. Nothing runs until scheduleTimer, which runs that task once per second on a
 * new Timer. The ticker callback, identical in every constructor, turns the count into text
 * through one of three formatters, calls onNearEnd at 300 seconds or less and onFinish at zero.
 * cancelCountdown, also run on detach, stops the task and the timers and removes pending ticks.
 */
package com.ralvonia.handhelddoctorMini.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.MainThreadPoster;

/**
 * description: 自带倒计时的textview<br>
 */
public class CountdownTextView extends AppCompatTextView {
    /**
     * Selects formatHourMinSec; formatType 0 selects formatClock, and any other value selects
     * formatDayHourMin.
     */
    public static final int TYPE_SECONDS = 101;
    /**
     * Written by the task on the Timer thread and read by the ticker callback.
     */
    long remainingSeconds;
    final int MSG_TICK = 1;
    TimerTask tickTask;
    String format;
    /**
     * Keyed by the int passed to scheduleTimer; null until the first startCountdown, and replaced
     * by a new map on each start after the old timers are cancelled.
     */
    Map<Integer, Timer> timers;
    private CountdownListener listener;
    private MainThreadPoster ticker;
    /**
     * Set after the first onNearEnd and never cleared, so that warning fires at most once for the
     * life of the view.
     */
    private boolean warningSent;
    /**
     * Kept across startCountdown calls; only startCountdownWithType changes it.
     */
    private int formatType = 0;

    String TAG = "CountdownTextView";

    public interface CountdownListener {
        void onNearEnd();

        void onFinish();
    }

    public CountdownTextView(Context context) {
        super(context);
        // Order of checks matters: zero first, then the one-time warning, then the normal text.
        // The tick that sends the warning does not update the text, so the previous value stays
        // shown for that second.
        ticker = new MainThreadPoster(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    // Reached once per run: the task posts only while the count is above zero, so
                    // the decrement to 0 sends the last MSG_TICK. A countdown started at 0 never
                    // posts, so onFinish is not called.
                    if (remainingSeconds <= 0) {
                        // The zero text is fixed per mode: 00:00:00 without a format, a
                        // seconds-only zero for TYPE_SECONDS, and a day/hour/minute zero for every
                        // other formatType, including 0.
                        if (TextUtils.isEmpty(format)) {
                            CountdownTextView.this.setText(formatClock(0));
                        } else if (formatType == TYPE_SECONDS) {
                            CountdownTextView.this.setText(String.format(format, "00秒"));
                        } else {
                            CountdownTextView.this.setText(String.format(format, "00天00小时00分"));
                        }
                        if (listener != null) {
                            listener.onFinish();
                        }
                    } else if (remainingSeconds <= 300 && !warningSent) {
                        if (listener != null) {
                            listener.onNearEnd();
                        }
                        warningSent = true;
                    } else if (TextUtils.isEmpty(format)) {
                        setText(CountdownTextView.this.formatClock(remainingSeconds));
                    } else {
                        // With a format, the formatter's result fills its single %s; TYPE_SECONDS
                        // with 65 seconds left gives 01分05秒.
                        if (formatType != 0) {
                            if (formatType == TYPE_SECONDS) {
                                CountdownTextView.this.setText(String.format(format, formatHourMinSec(remainingSeconds)));
                            } else {
                                CountdownTextView.this.setText(String.format(format, formatDayHourMin(remainingSeconds)));
                            }
                        } else {
                            CountdownTextView.this.setText(String.format(format, formatClock(remainingSeconds)));
                        }
                    }
                }
                return true;
            }
        });
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same tick handling as the one-argument constructor.
        ticker = new MainThreadPoster(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    if (remainingSeconds <= 0) {
                        if (TextUtils.isEmpty(format)) {
                            CountdownTextView.this.setText(formatClock(0));
                        } else if (formatType == TYPE_SECONDS) {
                            CountdownTextView.this.setText(String.format(format, "00秒"));
                        } else {
                            CountdownTextView.this.setText(String.format(format, "00天00小时00分"));
                        }
                        if (listener != null) {
                            listener.onFinish();
                        }
                    } else if (remainingSeconds <= 300 && !warningSent) {
                        if (listener != null) {
                            listener.onNearEnd();
                        }
                        warningSent = true;
                    } else if (TextUtils.isEmpty(format)) {
                        setText(CountdownTextView.this.formatClock(remainingSeconds));
                    } else {
                        if (formatType != 0) {
                            if (formatType == TYPE_SECONDS) {
                                CountdownTextView.this.setText(String.format(format, formatHourMinSec(remainingSeconds)));
                            } else {
                                CountdownTextView.this.setText(String.format(format, formatDayHourMin(remainingSeconds)));
                            }
                        } else {
                            CountdownTextView.this.setText(String.format(format, formatClock(remainingSeconds)));
                        }
                    }
                }
                return true;
            }
        });
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Identical to the other constructors' callback, so any change to tick handling must be
        // made in all three.
        ticker = new MainThreadPoster(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    if (remainingSeconds <= 0) {
                        if (TextUtils.isEmpty(format)) {
                            CountdownTextView.this.setText(formatClock(0));
                        } else if (formatType == TYPE_SECONDS) {
                            CountdownTextView.this.setText(String.format(format, "00秒"));
                        } else {
                            CountdownTextView.this.setText(String.format(format, "00天00小时00分"));
                        }
                        if (listener != null) {
                            listener.onFinish();
                        }
                    } else if (remainingSeconds <= 300 && !warningSent) {
                        if (listener != null) {
                            listener.onNearEnd();
                        }
                        warningSent = true;
                    } else if (TextUtils.isEmpty(format)) {
                        setText(CountdownTextView.this.formatClock(remainingSeconds));
                    } else {
                        if (formatType != 0) {
                            if (formatType == TYPE_SECONDS) {
                                CountdownTextView.this.setText(String.format(format, formatHourMinSec(remainingSeconds)));
                            } else {
                                CountdownTextView.this.setText(String.format(format, formatDayHourMin(remainingSeconds)));
                            }
                        } else {
                            CountdownTextView.this.setText(String.format(format, formatClock(remainingSeconds)));
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Calling this again restarts from seconds, but an empty format keeps the previous format
     * rather than clearing it; the count only advances once scheduleTimer runs.
     */
    public void startCountdown(String format, long seconds) {
        cancelCountdown();
        timers = new HashMap<>();
        if (!TextUtils.isEmpty(format)) {
            this.format = format;
        }
        remainingSeconds = seconds;
        tickTask = new TimerTask() {
            @Override
            public void run() {
                // At zero the task stops decrementing and posting, but its Timer keeps running
                // idle until cancelCountdown.
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    // The Timer thread never sets the text; it only sends MSG_TICK to ticker,
                    // whose callback makes the view updates.
                    CountdownTextView.this.ticker.sendEmptyMessage(MSG_TICK);
                }
            }
        };
    }

    public void startCountdownWithType(String format, long seconds, int type) {
        this.formatType = type;
        startCountdown(format, seconds);
    }

    /**
     * Needs startCountdown first, since timers is null before it, and a key already present is
     * ignored. Each new key schedules the same tickTask with no delay and a 1000 ms period;
     * java.util.Timer accepts a TimerTask only once, so a second new key within one run throws
     * IllegalStateException.
     */
    public void scheduleTimer(int time) {
        if (timers.get(time) == null) {
            Timer t = new Timer();
            timers.put(time, t);
            timers.get(time).schedule(tickTask, 0, 1000);
        }
    }

    @Override
    public void removeOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.removeOnLayoutChangeListener(listener);
    }

    @Override
    public void removeOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
        super.removeOnAttachStateChangeListener(listener);
    }

    /**
     * 格式化,把秒转成 dd:dd:dd形式
     *
     * @param seconds 秒数
     * @return 格式化时间
     */
    private String formatClock(long seconds) {
        String hour = "", minuter = "", second = "";
        long mHour = 0, mMinuter = 0, mSecond = 0;
        // Example: 3725 s is 1 h, 2 min and 5 s, giving 01:02:05. Each field is padded to two
        // digits, and hours are not folded into days, so 360000 s gives 100:00:00.
        mHour = seconds / 3600;
        mMinuter = seconds % 3600 / 60;
        mSecond = seconds % 60;

        if (mHour < 10) {
            hour = mHour == 0 ? ("0" + "0") : ("0" + String.valueOf(mHour));
        } else {
            hour = String.valueOf(mHour);
        }

        if (mMinuter < 10) {
            minuter = mMinuter == 0 ? ("0" + "0") : ("0" + String.valueOf(mMinuter));
        } else {
            minuter = String.valueOf(mMinuter);
        }
        if (mSecond < 10) {
            second = mSecond == 0 ? ("0" + "0") : ("0" + String.valueOf(mSecond));
        } else {
            second = String.valueOf(mSecond);
        }
        return hour + ":" + minuter + ":" + second;
    }

    /**
     * 格式化,把秒转成 dd天dd时dd分 形式
     *
     * @param seconds 秒数
     * @return 格式化时间
     */
    private String formatDayHourMin(long seconds) {
        String day = "", hour = "", minuter = "";
        long mDay = 0, mHour = 0, mMinuter = 0, mSecond = 0;
        // Example: 90061 s gives 1 day, 1 hour (90061 % 86400 = 3661, / 3600 = 1) and 1 minute, so
        // 01天01小时01分. Zero fields are left out (86400 s gives just 01天), and leftover seconds are
        // dropped, so 125 s gives 02分.
        mDay = (seconds / 3600) / 24;
        mHour = seconds % (60 * 60 * 24) / 3600;
        mMinuter = seconds % 3600 / 60;
        mSecond = seconds % 60;

        if (mDay < 10) {
            day = mDay == 0 ? ("0" + "0") : ("0" + String.valueOf(mDay));
        } else {
            day = String.valueOf(mDay);
        }

        if (mHour < 10) {
            hour = mHour == 0 ? ("0" + "0") : ("0" + String.valueOf(mHour));
        } else {
            hour = String.valueOf(mHour);
        }

        if (mMinuter < 10) {
            minuter = mMinuter == 0 ? ("0" + "0") : ("0" + String.valueOf(mMinuter));
        } else {
            minuter = String.valueOf(mMinuter);
        }
        StringBuffer sb = new StringBuffer();
        if (mDay > 0) {
            sb.append(day);
            sb.append("天");
        }
        if (mHour > 0) {
            sb.append(hour);
            sb.append("小时");
        }
        if (mMinuter > 0) {
            sb.append(minuter);
            sb.append("分");
        }
        // Anything under a minute shows as 01分 instead of an empty string; exactly 0 returns an
        // empty string.
        if (mDay == 0 && mHour == 0 && mMinuter == 0 && mSecond > 0) {
            sb.setLength(0);
            sb.append("01分");
        }
        return sb.toString();
    }

    /**
     * 格式化,把秒转成 dd小时dd分dd秒 形式
     *
     * @param seconds 秒数
     * @return 格式化时间
     */
    public String formatHourMinSec(long seconds) {
        String hour = "", minuter = "", second = "";
        long mHour = 0, mMinuter = 0, mSecond = 0;
        mHour = seconds / 3600;
        mMinuter = seconds % 3600 / 60;
        mSecond = seconds % 60;

        if (mHour < 10) {
            hour = mHour == 0 ? ("0" + "0") : ("0" + String.valueOf(mHour));
        } else {
            hour = String.valueOf(mHour);
        }

        if (mMinuter < 10) {
            minuter = mMinuter == 0 ? ("0" + "0") : ("0" + String.valueOf(mMinuter));
        } else {
            minuter = String.valueOf(mMinuter);
        }
        if (mSecond < 10) {
            second = mSecond == 0 ? ("0" + "0") : ("0" + String.valueOf(mSecond));
        } else {
            second = String.valueOf(mSecond);
        }
        StringBuffer sb = new StringBuffer();
        if (mHour > 0) {
            sb.append(hour);
            sb.append("小时");
        }
        if (mMinuter > 0) {
            sb.append(minuter);
            sb.append("分");
        }
        // Hours and minutes appear only when nonzero. Seconds always appear for non-negative
        // input, since mMinuter is then never below 0: 3605 s gives 01小时05秒, 65 s gives 01分05秒,
        // and 5 s gives 05秒.
        if (mMinuter >= 0) {
            sb.append(second);
            sb.append("秒");
        }
        return sb.toString();
    }

    public void setOnCountDownListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking once the view leaves the window, so no timer keeps posting updates for a
        // detached view.
        cancelCountdown();
    }

    /**
     * Leaves remainingSeconds and the timers map in place. A cancelled Timer or TimerTask cannot
     * be reused, so a restart needs startCountdown, which builds a new map and task, followed by
     * scheduleTimer.
     */
    public void cancelCountdown() {
        if (tickTask != null) {
            tickTask.cancel();
        }
        if (timers != null) {
            for (Timer t : timers.values()) {
                t.cancel();
            }
        }
        if (ticker != null) {
            ticker.removeCallbacksAndMessages(null);
        }
    }
}
