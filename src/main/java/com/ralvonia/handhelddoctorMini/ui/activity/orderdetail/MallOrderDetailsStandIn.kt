// Stand-in for ORDERS' MallOrderDetailsActivity.kt (first-commit file, not yet in the build at 22:05), written
// by WEB so that PatientRouter's orderdetail page builds: only what PatientRouter calls. Delete this file when
// ui/activity/orderdetail/MallOrderDetailsActivity.kt is added to tools/build-sources.txt.
package com.ralvonia.handhelddoctorMini.ui.activity.orderdetail

import android.app.Activity
import android.content.Context
import android.content.Intent

class MallOrderDetailsActivity : Activity() {

    companion object {
        fun start(context: Context, orderId: String?) {
            val starter = Intent(context, MallOrderDetailsActivity::class.java)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            starter.putExtra("orderId", orderId)
            context.startActivity(starter)
        }
    }
}
