package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import androidx.appcompat.widget.WithHint;

public class InputConnectionHelper {
    /**
     * Fills a missing hint from the nearest ancestor of type WithHint, using its getHint(). A null connection
     * or an existing hint is returned unchanged. The walk stops at the first parent that is not a
     * View.
     */
    public static InputConnection applyEditorHint(InputConnection inputConnection,
                                                  EditorInfo editorInfo, View owningView) {
        if (inputConnection == null || editorInfo.hintText != null)
            return inputConnection;
        for (ViewParent viewParent = owningView.getParent();
             viewParent instanceof View;
             viewParent = viewParent.getParent()) {
            if (viewParent instanceof WithHint) {
                editorInfo.hintText = ((WithHint) viewParent).getHint();
                break;
            }
        }

        return inputConnection;
    }

    private InputConnectionHelper() {
    }
}
