// Stand-in for Android-PickerView 3.2.6 (com.bigkoo.pickerview.OptionsPickerView), which no
// registry here serves: one to three linked columns of options; submit hands the chosen indices
// to the listener. Items show their IPickerViewData text, else toString().
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final String title;
    private int option1;
    private int option2;
    private int option3;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        title = builder.title;
        option1 = builder.option1;
        option2 = builder.option2;
        option3 = builder.option3;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        if (picker1 != null) {
            refresh();
        }
    }

    @Override
    protected void initColumns() {
        if (title != null) {
            titleView.setText(title);
        }
        picker1 = addColumn(0);
        picker1.setOnValueChangedListener((p, oldVal, newVal) -> {
            option1 = newVal;
            option2 = 0;
            option3 = 0;
            refresh();
        });
        if (items2 != null) {
            picker2 = addColumn(1);
            picker2.setOnValueChangedListener((p, oldVal, newVal) -> {
                option2 = newVal;
                option3 = 0;
                refresh();
            });
        }
        if (items3 != null) {
            picker3 = addColumn(2);
            picker3.setOnValueChangedListener((p, oldVal, newVal) -> option3 = newVal);
        }
        refresh();
    }

    private void refresh() {
        option1 = clamp(option1, items1);
        fill(picker1, texts(items1), option1);
        if (picker2 != null) {
            List<T> list2 = items2 != null && option1 < items2.size() ? items2.get(option1) : null;
            option2 = clamp(option2, list2);
            fill(picker2, texts(list2), option2);
            if (picker3 != null) {
                List<T> list3 = null;
                if (items3 != null && option1 < items3.size() && items3.get(option1) != null
                        && option2 < items3.get(option1).size()) {
                    list3 = items3.get(option1).get(option2);
                }
                option3 = clamp(option3, list3);
                fill(picker3, texts(list3), option3);
            }
        }
    }

    private static int clamp(int index, List<?> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(index, list.size() - 1));
    }

    private static String[] texts(List<?> list) {
        if (list == null) {
            return new String[0];
        }
        String[] out = new String[list.size()];
        for (int i = 0; i < out.length; i++) {
            Object o = list.get(i);
            out[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        return out;
    }

    @Override
    protected void onSubmit(View submit) {
        if (listener != null) {
            listener.onOptionsSelect(option1, option2, option3, submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int option1;
        private int option2;
        private int option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        // Styling only; the stand-in keeps the platform look.
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
