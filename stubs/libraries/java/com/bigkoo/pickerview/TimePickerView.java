// Stand-in for Android-PickerView 3.2.6 (com.bigkoo.pickerview.TimePickerView), which no registry
// here serves: columns for the parts that setType turns on (year, month, day, hour, minute,
// second) within the range of setRangDate; submit hands the chosen date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar date = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        type = builder.type;
        startDate = builder.startDate;
        endDate = builder.endDate;
        outSideCancelable = builder.outSideCancelable;
        clampDate();
    }

    public void setDate(Calendar calendar) {
        if (calendar != null) {
            date.setTimeInMillis(calendar.getTimeInMillis());
        }
        clampDate();
        if (pickers[0] != null || pickers[1] != null || pickers[2] != null) {
            refresh();
        }
    }

    private void clampDate() {
        if (startDate != null && date.before(startDate)) {
            date.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && date.after(endDate)) {
            date.setTimeInMillis(endDate.getTimeInMillis());
        }
    }

    @Override
    protected void initColumns() {
        for (int i = 0; i < 6; i++) {
            if (i < type.length && type[i]) {
                final int field = FIELDS[i];
                NumberPicker picker = addColumn(i);
                picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                    int value = newVal + min(field);
                    if (field == Calendar.YEAR || field == Calendar.MONTH) {
                        // keep the day within the new month
                        int day = date.get(Calendar.DAY_OF_MONTH);
                        date.set(Calendar.DAY_OF_MONTH, 1);
                        date.set(field, value);
                        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    } else {
                        date.set(field, value);
                    }
                    clampDate();
                    refresh();
                });
                pickers[i] = picker;
            }
        }
        refresh();
    }

    private int min(int field) {
        if (field == Calendar.YEAR) {
            return startDate != null ? startDate.get(Calendar.YEAR) : 1900;
        }
        return field == Calendar.DAY_OF_MONTH ? 1 : 0;
    }

    private int max(int field) {
        switch (field) {
            case Calendar.YEAR:
                return endDate != null ? endDate.get(Calendar.YEAR) : 2100;
            case Calendar.MONTH:
                return 11;
            case Calendar.DAY_OF_MONTH:
                return date.getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.HOUR_OF_DAY:
                return 23;
            default:
                return 59;
        }
    }

    private void refresh() {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) {
                continue;
            }
            int field = FIELDS[i];
            int min = min(field);
            int max = max(field);
            String[] texts = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                texts[v - min] = (field == Calendar.MONTH ? v + 1 : v) + UNITS[i];
            }
            fill(pickers[i], texts, date.get(field) - min);
        }
    }

    @Override
    protected void onSubmit(View submit) {
        if (listener != null) {
            listener.onTimeSelect(date.getTime(), submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar startDate;
        private Calendar endDate;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        // Styling only; the stand-in keeps the platform look.
        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setSubCalSize(int size) {
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
