/*
 * Shows a single-wheel picker of weights from 1kg to 200kg and passes the chosen string to a
 * listener. One shared instance builds the list once, in its constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class WeightPicker {
    public interface OnWeightSelectedListener {
        void onSelected(String weight);
    }

    private List<String> weights;
    private int selectedIndex;

    private static WeightPicker instance;

    private WeightPicker() {
        initWeights();
    }

    public static WeightPicker getInstance() {
        if (instance == null) {
            instance = new WeightPicker();
        }
        return instance;
    }

    private void initWeights() {
        weights = new ArrayList<>();
        // 200 entries; "56kg" sits at index 55 (56 - 1).
        for (int i = 1; i < 201; i++) {
            weights.add(i + "kg");
        }
        selectedIndex = weights.indexOf("56kg");
    }

    public void showWeightPicker(Context context, String weight, OnWeightSelectedListener listener) {
        if (TextUtils.isEmpty(weight)) {
            selectedIndex = weights.indexOf("56kg");
        } else {
            // The argument must match an entry exactly, including the "kg" suffix; any other
            // string gives index -1.
            selectedIndex = weights.indexOf(weight);
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes weights directly because the wheel shows this same list.
                listener.onSelected(weights.get(options1));
            }
        }).setDividerColor(Color.BLACK)
                .setSelectOptions(this.selectedIndex)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(weights);
        pvOptions.show();
    }

}
