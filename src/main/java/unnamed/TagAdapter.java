/*
 * Turns each CommonInputTags entry into a tag view for a FlowLayout, showing its getBizName.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags;
import com.ralvonia.ui.widget.FlowLayout;

import java.util.List;

public class TagAdapter extends FlowTagAdapter<CommonInputTags> {
    private Context context;
    public TagAdapter(Context context, List<CommonInputTags> list) {
        super(list);
        this.context = context;
    }

    @Override public View getView(FlowLayout parent, int i, CommonInputTags commonTagsItem) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, and the tagTV view inside is returned rather than the inflated
        // root; each call makes a new view.
        View view = inflater.inflate(R.layout.main_item_tag_health, null);
        TextView textView = (TextView)view.findViewById(R.id.tagTV);
        textView.setText(commonTagsItem.getBizName());
        return textView;
    }
}
