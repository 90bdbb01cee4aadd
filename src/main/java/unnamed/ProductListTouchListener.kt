/*
 * Forwards each touch on the view it is attached to into itemLL and returns whether itemLL
 * consumed it.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import kotlinx.android.synthetic.main.main_item_order_list.view.*

class ProductListTouchListener(val view: View) : View.OnTouchListener{
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return view.itemLL.onTouchEvent(event)
    }
}
