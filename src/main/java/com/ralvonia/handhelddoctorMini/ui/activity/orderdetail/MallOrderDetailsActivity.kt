/*
 * Shows a mall order's details. It reads the order id from the intent and asks the presenter for
 * the order. On success it hosts a detail fragment, built from that id, in the container. A
 * failure shows the error page with a toast, and the progress bar's retry either reloads the
 * existing fragment or repeats the request. Permission and activity results reach the activity
 * first and are passed on to the fragment once it exists.
 */
package com.ralvonia.handhelddoctorMini.ui.activity.orderdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallOrderDetailInfo
import com.ralvonia.handhelddoctorMini.ui.fragment.MallCommonOrderDetailsFragment
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView
import kotlinx.android.synthetic.main.main_activity_order_details.*
import unnamed.ClickListenerBinder
import unnamed.FullViewLoadingListener
import unnamed.Logger
import unnamed.InternetOrderConstants
import unnamed.OrderDetailPresenter
import unnamed.ToastUtils

class MallOrderDetailsActivity : MvpActivity<OrderDetailPresenter>(), View.OnClickListener,
    InternetOrderConstants.InternetOrderView {

    private val layoutId: Int = R.layout.main_activity_order_details
    private var orderId: String? = null
    /**
     * Set only in showOrderDetail; until then it is null, and the forwards below skip it.
     */
    private var fragment: Fragment? = null;
    override fun createPresenter(): OrderDetailPresenter? {
        return OrderDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData(savedInstanceState: Bundle?) {
        var intentOrderId = intent.getStringExtra("orderId")
        orderId = intentOrderId
        mainTitleTV.text = "订单详情"
        loadWithNetworkCheck(object : FullViewLoadingListener {
            override fun fullViewLoading() {
                presenter?.showPayment(
                    this@MallOrderDetailsActivity,
                    orderId
                )

            }
        })

        // Retry refreshes the fragment; before a fragment exists it asks the presenter again.
        initProgressBar(object : MiniProgressBarView.RepeatLoadDataListener {
            override fun repeatLoadData() {
                Logger.d("刷新")
                // The cast is nullable, so a null field gives null here instead of throwing.
                val current = fragment as MallCommonOrderDetailsFragment?
                if (current != null) current.reload()
                else presenter?.showPayment(this@MallOrderDetailsActivity, orderId)

            }

        })
    }

    override fun initViews() {
        val views = arrayOf<View?>(
            mainBackIV
        )
        ClickListenerBinder.bindClickListeners(views, this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.mainBackIV -> finish()
            else -> {
            }
        }
    }


    private fun showFragment(fragmentTemp: Fragment?) {
        val ft = supportFragmentManager.beginTransaction()

        ft.replace(
            com.ralvonia.handhelddoctorMini.R.id.mall_fl_fragment_container,
            fragmentTemp!!
        )
        // commitNow applies the replace synchronously, so the fragment is attached before
        // showOrderDetail returns.
        ft.commitNow()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets the fragment act on results of permission requests that are delivered to
        // this activity.
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Same forwarding for results of activities started on the fragment's behalf and returned
        // here.
        fragment?.onActivityResult(requestCode, resultCode, data)

    }

    override fun showOrderDetail(mallOrderDetailInfo: MallOrderDetailInfo) {
        // Hides the full-view loading state before the fragment takes over; the fragment receives
        // only orderId, not the loaded info.
        showEmpty()
        fragment =
            MallCommonOrderDetailsFragment.newInstance(orderId)
        showFragment(fragment)
    }

    override fun showOrderError(errMsg: String) {
        //loading页显示
        showError()
        ToastUtils.showShort(this, errMsg)

    }


    companion object {

        fun start(context: Context, orderId: String?) {
            val starter = Intent(context, MallOrderDetailsActivity::class.java)
            // The new-task flag lets callers start this screen from a context that is not an
            // activity.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            starter.putExtra("orderId", orderId)
            context.startActivity(starter)


        }

        @Suppress("DEPRECATION")
        fun startForResult(context: Activity, orderId: String?, requestCode: Int) {
            val starter = Intent(context, MallOrderDetailsActivity::class.java)
            starter.putExtra("orderId", orderId)
            context.startActivityForResult(starter, requestCode)


        }
    }

}
