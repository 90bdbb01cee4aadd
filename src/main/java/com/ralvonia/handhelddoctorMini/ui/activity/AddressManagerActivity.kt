/*
 * Shows the receive addresses loaded with the current account's access token and, depending on the
 * flags in the launching intent, returns one to the caller or opens it for editing. initData reads
 * the flags and starts loading through loadAddresses, and the view-interface callbacks below
 * receive the results. Child screens report back through onActivityResult, which reloads the list,
 * forwards a picked address, or records whether an order was deleted. Leaving by the back row or
 * the back key returns result code 11050 carrying that flag.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView
import java.lang.reflect.Type
import unnamed.AddressManagerAdapter
import unnamed.AddressSelectContract
import unnamed.ClickListenerBinder
import unnamed.FullViewLoadingListener
import unnamed.ReceiveAddressPresenter

class AddressManagerActivity : MvpActivity<AddressSelectContract.AddressSelectPresenter>(),
    View.OnClickListener, AddressSelectContract.AddressSelectView {

    private val layoutId = R.layout.main_activity_address_manager
    /**
     * True when opened to pick an address; it picks the title and is what isDefault reports.
     */
    private var selectMode = false
    /**
     * Passed unchanged to the add and edit screens.
     */
    private var orderMode = false
    /**
     * Id handed to the edit screen; launch never puts it, and getStringExtra returns null for a
     * missing extra, so it is null when the screen was opened through launch.
     */
    private var addressId: String? = ""
    /**
     * Set only from a refreshResultCode result and returned to the caller on leaving with code
     * 11050, so a deletion reported by a child screen survives later reloads.
     */
    private var orderDeleted = false

    override fun createPresenter(): AddressSelectContract.AddressSelectPresenter? = ReceiveAddressPresenter(this)
    override fun getLayoutId() = layoutId

    override fun initData(savedInstanceState: Bundle?) {
        selectMode = intent.getBooleanExtra(isSelectKey, false)
        orderMode = intent.getBooleanExtra(isOrderKey, false)
        addressId = intent.getStringExtra(addressIdKey)
        if (selectMode) { findViewById<TextView>(R.id.titleTV).text = "地址选择" }
        else { findViewById<TextView>(R.id.titleTV).text = "地址管理" }
        findViewById<TextView>(R.id.nextTV).text = "添加新地址"
        // The retry listener and the network-checked first load both go through loadAddresses, so
        // every load sends the same request.
        initProgressBar(object : MiniProgressBarView.RepeatLoadDataListener {
            override fun repeatLoadData() { loadAddresses() }
        })
        loadWithNetworkCheck(object : FullViewLoadingListener {
            override fun fullViewLoading() { loadAddresses() }
        })
    }

    override fun initViews() {
        ClickListenerBinder.bindClickListeners(
            arrayOf<View?>(findViewById(R.id.backRL), findViewById(R.id.nextRL)), this
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nextRL -> AddressAddAndEditActivity.startForAdd(this, orderMode, addRequestCode)
            R.id.backRL -> {
                // The caller learns through result code 11050 whether an order was deleted while
                // this screen was open; onKeyDown sends the same result.
                val intent = Intent().apply { putExtra(isOrderDeleteKey, orderDeleted) }
                setResult(11050, intent)
                finish()
            }
        }
    }

    override fun defaultLoadingEnabled() = false

    override fun isDefault(): Boolean = selectMode

    /**
     * Returns the address to the caller as a fastjson string under addressBackKey with
     * selectResultCode (111) and closes the screen; position is not used, and a null address
     * leaves the screen open.
     */
    override fun updateAddress(position: Int, address: MallReceiveAddress?) {
        if (address != null) {
            val intent = Intent().apply { putExtra(addressBackKey, JSON.toJSONString(address)) }
            setResult(selectResultCode, intent)
            finish()
        }
    }

    /**
     * Opens the edit screen only for a non-null address, passing orderMode and addressId; its
     * result comes back through onActivityResult.
     */
    override fun selectAddress(address: MallReceiveAddress?) {
        if (address != null) {
            AddressAddAndEditActivity.startForEdit(this, address, orderMode, addressId, editRequestCode)
        }
    }

    override fun showAddresses(list: List<MallReceiveAddress>?) {
        // showEmpty runs first on every call; a null or empty list then gets the empty hint,
        // otherwise a fresh layout manager and adapter replace the previous ones, so each reload
        // rebuilds the list.
        showEmpty()
        if (list == null || list.isEmpty()) {
            showHint(resources.getString(R.string.main_address_empty))
        } else {
            findViewById<RecyclerView>(R.id.addressRV).layoutManager = LinearLayoutManager(this)
            val adapter = AddressManagerAdapter(this)
            adapter.replaceItems(list.toMutableList())
            findViewById<RecyclerView>(R.id.addressRV).adapter = adapter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dispatch is on resultCode only, so the add (100) and edit (105) screens are handled
        // alike: for example RESULT_OK (-1) from either simply reloads the list.
        when (resultCode) {
            Activity.RESULT_OK -> loadAddresses()
            pickResultCode -> {
                if (data != null) {
                    // The picked address is parsed and serialised again, then handed to the caller
                    // with selectResultCode as updateAddress does; a null data intent leaves the
                    // screen open.
                    val address = JSON.parseObject<MallReceiveAddress>(data.getStringExtra(addressBackKey), MallReceiveAddress::class.java as Type)
                    val intent = Intent().apply { putExtra(addressBackKey, JSON.toJSONString(address)) }
                    setResult(selectResultCode, intent)
                    finish()
                }
            }
            refreshResultCode -> {
                if (data != null) orderDeleted = data.getBooleanExtra(isOrderDeleteKey, false)
                loadAddresses()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun loadAddresses() {
        // Sends the access token with bearerPrefix prepended, e.g. "Bearer " + token, and false to
        // the presenter's deleteAddress; with a null presenter nothing is sent.
        presenter?.deleteAddress(bearerPrefix + AccountService.getInstance().userInfo.accessToken, false)
    }

    /**
     * The flag is ignored; every call shows the retry state.
     */
    override fun setEditable(editable: Boolean) { showRetry() }

    override fun showMessage(message: String?) { showError() }

    /**
     * Back returns the same result as the back row; false is returned for every key and the
     * superclass handler is never called.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent().apply { putExtra(isOrderDeleteKey, orderDeleted) }
            setResult(11050, intent)
            finish()
        }
        return false
    }

    companion object {
        /**
         * Intent extra keys shared with callers and the add and edit screens; they are public
         * vars, so any code can change them.
         */
        var bearerPrefix = "Bearer "
        var isSelectKey = "isSelect"
        var addressIdKey = "addressId"
        var isOrderKey = "isOrder"
        var addressBackKey = "addressBack"
        var isOrderDeleteKey = "isOrderDelete"
        private var addRequestCode = 100
        private var editRequestCode = 105
        /**
         * Result codes that child screens return; only this class can reassign them.
         */
        var pickResultCode = 10034
            private set
        var selectResultCode = 111
            private set
        var refreshResultCode = 20030
            private set
        var addressRequestCode = 117
            private set

        /**
         * A null activity does nothing; otherwise the screen starts for result with
         * addressRequestCode (117), carrying only the select and order flags.
         */
        fun launch(activity: FragmentActivity?, isSelect: Boolean = false, isOrder: Boolean = false) {
            if (activity == null) return
            val intent = Intent(activity, AddressManagerActivity::class.java).apply {
                putExtra(isSelectKey, isSelect)
                putExtra(isOrderKey, isOrder)
            }
            activity?.startActivityForResult(intent, addressRequestCode)
        }
    }
}
