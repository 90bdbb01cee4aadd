/*
 * Wraps TextWatcher so a caller passes one lambda that receives the current text on every
 * onTextChanged. The before and after callbacks do nothing.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * function: 监听文字改变
 */
fun EditText.addTextChangeListener(onTextChanged: (CharSequence?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            /*空实现，不需要*/
        }

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            /*空实现，不需要*/
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged.invoke(charSequence)
        }
    })
}
