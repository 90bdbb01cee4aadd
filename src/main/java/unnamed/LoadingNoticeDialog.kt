/*
 * Shows a full-width, vertically centred notice dialog in the MyDialog style that closes when its
 * OK text or the area outside it is tapped. onCreate must set the content view before initEvent
 * runs, because findViewById finds okTV only once the layout is inflated.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R

class LoadingNoticeDialog(context:Context) : Dialog(context,R.style.MyDialog) {

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_dialog_disease_course_notice)
        initDialogWindow()
        initEvent()
    }

    private fun initDialogWindow(){
        val window = window
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        // Writing the attributes back is what applies the new width, height and gravity to the
        // window.
        window.attributes = params
    }

    fun initEvent(){
        this.setCanceledOnTouchOutside(true)

        val okTV = findViewById<TextView>(R.id.okTV)
        okTV.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v:View?) {
                this@LoadingNoticeDialog.dismiss()
            }
        })
    }
}
