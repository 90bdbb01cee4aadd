/*
 * Binds service dialog rows with a title, content, an optional image resource and a divider line
 * below the row.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.DialogSeariceListData

/**
 *
 * @desc  服务弹窗 适配器
 */

class HealthServiceDialogAdapter : BaseListAdapter<DialogSeariceListData>(R.layout.main_recycle_item_service_dialog, mutableListOf()) {

  override fun bindItemView(itemView: View, data: DialogSeariceListData, position: Int) {
    itemView.findViewById<TextView>(R.id.itemRvTitleTv).text = data.title
    itemView.findViewById<TextView>(R.id.itemRvContentTv).text = data.content
    // The divider is hidden only when the item's last occurrence in mDatas is the final element.
    // For a three-item list, it shows on rows 0 and 1.
    val index = mDatas.lastIndexOf(data)
    itemView.findViewById<View>(R.id.itemRvLineView).visibility = if (index != mDatas.size - 1) View.VISIBLE else View.GONE
    try {
      // A null or zero pic clears the image so a recycled row does not keep an old picture.
      if (data.pic != null && data.pic != 0) {
        itemView.findViewById<ImageView>(R.id.picIV).setImageResource(data.pic!!)
      } else {
        itemView.findViewById<ImageView>(R.id.picIV).setImageDrawable(null)
      }
    } catch (e: Exception) {
      // ignored
    }
  }
}
