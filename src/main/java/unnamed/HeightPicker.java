/*
 * Shows a single-wheel picker of heights from 50cm to 210cm and passes the chosen string to a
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

public class HeightPicker {
    public interface OnHeightSelectedListener {
        void onSelected(String height);
    }

    private List<String> heights;
    private int selectedIndex;

    private static HeightPicker instance;

    private HeightPicker() {
        initHeights();
    }

    public static HeightPicker getInstance() {
        if (instance == null) {
            instance = new HeightPicker();
        }
        return instance;
    }

    private void initHeights() {
        heights = new ArrayList<>();
        // 161 entries; "165cm" sits at index 115 (165 - 50).
        for (int i = 50; i < 211; i++) {
            heights.add(i + "cm");
        }
        selectedIndex = heights.indexOf("165cm");
    }

    public void showHeightPicker(Context context, String height, OnHeightSelectedListener listener) {
        if (TextUtils.isEmpty(height)) {
            selectedIndex = heights.indexOf("165cm");
        } else {
            // The argument must match an entry exactly, including the "cm" suffix; any other
            // string gives index -1.
            selectedIndex = heights.indexOf(height);
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes heights directly because the wheel shows this same list.
                listener.onSelected(heights.get(options1));
            }
        }).setDividerColor(Color.BLACK)
                .setSelectOptions(this.selectedIndex)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(heights);
        pvOptions.show();
    }

}
