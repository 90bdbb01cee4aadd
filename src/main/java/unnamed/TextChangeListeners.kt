package unnamed

import android.widget.EditText

/**
 * addTextChangeListener with the field as the first argument.
 */
fun addTextChangeListener(editText: EditText, onTextChanged: (CharSequence?) -> Unit) {
    editText.addTextChangeListener(onTextChanged)
}
