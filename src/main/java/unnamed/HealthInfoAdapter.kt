/*
 * Binds health information items through CommonAdapter, showing each item's name and either its
 * content or, when the content is null or empty, the prompt 添加 in the main_color_99 colour.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.health.MiHealthInfo

/**
 * 健康信息列表
 */
class HealthInfoAdapter(val context: Context) : CommonAdapter<MiHealthInfo>(context, R.layout.main_recycle_item_health_info, mutableListOf<MiHealthInfo>()) {

  override fun convert(holder: CommonViewHolder, info: MiHealthInfo?, position: Int) {
    // On API 19 and below, holders are marked not recyclable, so each row keeps its own view.
    if (Build.VERSION.SDK_INT <= 19) {
      holder.setIsRecyclable(false)
    }
    holder.apply {
      setText(R.id.typeTV, info?.name)
      if (TextUtils.isEmpty(info?.content)) {
        setText(R.id.inforTV, "添加")
        setTextColor(R.id.inforTV, ContextCompat.getColor(context, R.color.main_color_99))
      } else {
        setText(R.id.inforTV, info?.content)
        setTextColor(R.id.inforTV, ContextCompat.getColor(context, R.color.main_color_1a1a1a))
      }
    }
  }
}
