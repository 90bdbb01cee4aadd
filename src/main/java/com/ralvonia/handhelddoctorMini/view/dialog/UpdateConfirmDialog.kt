/*
 * Shows an upgrade prompt with four optional texts (title, content, cancel label, OK label), each
 * falling back to a fixed default when it is null or empty. OK calls `openDownloadPage`, which
 * closes the dialog and opens the download web page in a browser. Cancel calls `closeDialog`. Both
 * methods are open, so subclasses can replace them. `setForceUpdate` removes every way to close
 * the dialog except the OK button. `jumpToMarket` sends a market link to one specific app store
 * when that store is installed, and otherwise opens a web download page.
 */
package com.ralvonia.handhelddoctorMini.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import kotlinx.android.synthetic.main.main_dialog_update.*
import unnamed.BaseDialog2
import unnamed.ClickListenerBinder
import unnamed.UrlConfig

open class UpdateConfirmDialog : BaseDialog2, View.OnClickListener {
    /**
     * These stay null when the one-argument constructor is used, and `initView` then shows the
     * default texts.
     */
    private var title: String? = null
    private var content: String? = null
    private var cancelText: String? = null
    private var okText: String? = null

    constructor(context: Context) : super(context)
    /**
     * This constructor delegates to the plain one and then stores the texts; `initView` reads
     * them, so they only take effect if they are set before it runs.
     */
    constructor(context: Context,
                title: String?,
                content: String?,
                cancelText: String?,
                okText: String?) : this(context) {
        this.title = title
        this.content = content
        this.cancelText = cancelText
        this.okText = okText
    }

    override fun getLayoutId(): Int {
        return R.layout.main_dialog_update
    }

    public override fun initView(savedInstanceState: Bundle?) {
        // `initView` always resets the dialog to cancelable, so `setForceUpdate` must be called
        // after `initView` or its setting is overwritten.
        setCancelable(true)

        //title
        if (!TextUtils.isEmpty(title)) {
            titleTV.text = title
        } else {
            titleTV.text = "升级提示"
        }

        //content
        if (!TextUtils.isEmpty(content)) {
            contentTV.text = content
        } else {
            contentTV.text = "升级完整版康途，享受在线复购，处方优惠等更多服务。"
        }

        //cancelText
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTV.text = cancelText
        } else {
            cancelTV.text = "取消"
        }

        //okText
        if (!TextUtils.isEmpty(okText)) {
            okTV.text = okText
        } else {
            okTV.text = "立即升级"
        }

        ClickListenerBinder.bindClickListeners(arrayOf(cancelTV, okTV), this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.cancelTV -> closeDialog(this)
            R.id.okTV -> openDownloadPage(this)
        }
    }

    fun setForceUpdate(isForced: Boolean) {
        // When `isForced` is true, the cancel button is hidden and both back-press and
        // outside-touch dismissal are turned off, leaving OK as the only way out.
        cancelTV.visibility = if (isForced) View.GONE else View.VISIBLE
        setCancelable(!isForced)
        setCanceledOnTouchOutside(!isForced)
    }

    /**
     * 打开下载页
     */
    open fun openDownloadPage(dialog: Dialog?) {
        // The dialog is closed before the browser activity starts.
        dismiss()
        val uri = Uri.parse(UrlConfig.h5Url + "jkDoctor/appDownload.html")
        // 获取浏览器action的Intent对象
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // 启动activity
        mContext.startActivity(intent)
    }

    /**
     * 跳转应用市场
     */
    fun jumpToMarket(context: Context, packageName: String) {
        // The market intent is aimed at one store's component, and only when that store's package
        // is installed; in every other case the web download page opens instead.
        if (isQqInstalled(context)) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val uri = Uri.parse("market://details?id=$packageName")
            try {
                // If the named activity cannot be started, `startActivity` throws, and the catch
                // block falls back to the web page.
                intent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity")
                intent!!.data = uri
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                openWebDownload(context)
            }

        } else {
            openWebDownload(context)
        }
    }

    /**
     * 打开网页下载
     */
    private fun openWebDownload(context: Context) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // This address is fixed and does not use the `packageName` passed to `jumpToMarket`.
        val url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.ralvonia.doctor"
        val uri = Uri.parse(url)
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * 判断是否安装qq应用商店
     */
    private fun isQqInstalled(context: Context): Boolean {
        var installed = false
        val pm = context.packageManager
        // The method scans the installed packages one by one and stops at the first one whose name
        // matches the store's package; a null result counts as not installed.
        val pinfo = pm.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if ("com.tencent.android.qqdownloader" == pinfo[i].packageName) {
                    installed = true
                    break
                }
            }
        }
        return installed
    }

    /**
     * The base version only dismisses the dialog; subclasses can override it to add their own
     * cancel handling.
     */
    open fun closeDialog(dialog: Dialog?) {
        dismiss()
    }
}
