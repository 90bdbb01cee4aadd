package com.ralvonia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A title-bar button that shows its content as text.
 */
public class IconTextView extends AppCompatTextView {

    /**
     * How the content given to the view is shown.
     */
    public enum ContentType {
        TEXT
    }

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setContent(CharSequence content, ContentType type) {
        setText(content);
    }
}
