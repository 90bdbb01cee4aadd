/*
 * Shows a bottom-sheet dialog that lists service entries in a RecyclerView, each built from a
 * title, a content string and an icon. `initView` builds the rows, gives them to the adapter, and
 * wires the back icon to close the dialog. `resizeWindow` makes the window full width, 90% of the
 * display height and pinned to the bottom, with the slide animation style.
 */
package com.ralvonia.handhelddoctorMini.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.DialogSeariceListData
import kotlinx.android.synthetic.main.main_dialog_service.*
import unnamed.BaseDialog2
import unnamed.ClickListenerBinder
import unnamed.HealthServiceDialogAdapter

class ServiceBottomDialog(context: Context) : BaseDialog2(context), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.main_dialog_service
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = context.resources.getStringArray(R.array.main_dialog_service_title)
        val content = context.resources.getStringArray(R.array.main_dialog_service_content)

        val dataList = ArrayList<DialogSeariceListData>()
        // `zip` stops at the shorter array, so a title with no matching content string is dropped
        // (5 titles and 4 contents give 4 rows).
        title.zip(content).forEach {
            dataList.add(DialogSeariceListData(it.first, it.second))
        }

        val pic = listOf(
            R.mipmap.main_ic_service_1,
            R.mipmap.main_ic_service_2,
            R.mipmap.main_ic_service_3,
            R.mipmap.main_ic_service_4
        )
        // Only the first four rows receive an icon here, because `zip` with the four-element `pic`
        // list stops after four pairs.
        dataList.zip(pic).forEach {
            it.first.pic = it.second
        }

        listRv.layoutManager = LinearLayoutManager(context)
        val adapter = HealthServiceDialogAdapter()
        // The items are given to the adapter before it is attached to `listRv`, so the list is
        // filled on first layout.
        adapter.replaceItems(dataList)
        listRv.adapter = adapter

        setCanceledOnTouchOutside(true)

        ClickListenerBinder.bindClickListeners(arrayOf(backIv), this)
    }

    override fun resizeWindow(type: Int) {
        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        val windowManager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val display = windowManager.defaultDisplay
        // The height is 90% of the display height, cut down to an integer, so a 2000 px display
        // gives 1800 px.
        lp.height = (display.height * 0.9).toInt()
        // Bottom gravity, together with the reduced height, anchors the dialog to the bottom edge
        // and leaves a strip visible above it.
        lp.gravity = Gravity.BOTTOM
        lp.windowAnimations = R.style.mainBottomInAndOutStyle
        dialogWindow.attributes = lp
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> dismiss()
        }
    }
}
