/*
 * Presenter for medicine scanning. loadMedicinals queries the medicines for a batch code and the
 * current user. checkFirstScan reports a doctor QR scan and then chains a second query for the
 * batch code the scan returns. Both methods read the logged-in user from AccountService and return
 * silently when it is missing. Results go to empty success actions, so the view only hears about
 * errors. All requests share one CompositeSubscription cancelled by onDestroy.
 */
package unnamed

import android.text.TextUtils
import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.core.account.AccountService
import rx.subscriptions.CompositeSubscription

class ScanMedicinePresenter(private val iView: UseMedicinalContract.UseMedicinalView) : UseMedicinalContract.Presenter {
    private val subscription by lazy { CompositeSubscription() }

    override fun loadMedicinals(batchCode: String?) {
        // A null or empty batch code sends no request and shows nothing.
        if (TextUtils.isEmpty(batchCode)) {
            return
        }
        val userService = AccountService.getInstance()
        val userInfo = userService.userInfo
        if (userInfo == null) {
            return
        }
        val userId = userInfo.userid

        val params = HashMap<String, Any>()
        // The ?: "" fallback never applies here, because empty and null codes have already
        // returned.
        params.put("batchCode", batchCode ?: "")
        params.put("patientId", userId)

        subscription.add(ApiServices.getCommonApi().queryUseMedicinals(params)
                .map { response -> Pretreat.pretreat(response) }
                .compose(MedicinalSchedulerFunc)
                .subscribe(MedicinalEmptyAction,
                        object : ErrorSubscriber2() {
                            override fun onError(e: UserResponseException?) {
                                iView.showErrorMessage(e?.message, true)
                            }
                        }))
    }

    override fun checkFirstScan(doctorCode: String?, isFirstScan: String?) {
        val userService = AccountService.getInstance()
        val userInfo = userService.userInfo
        if (userInfo == null || TextUtils.isEmpty(userInfo.userid)) {
            return
        }
        val params = HashMap<String, Any>()
        val customerId = userInfo.userid
        params.put("customerId", customerId)
        // doctorCode must be non-null. A null value throws here, before any request is made.
        params.put("doctorId", doctorCode!!)
        // fall back to username, then login name, then an empty name
        var customerName = userInfo.nickname
        if (TextUtils.isEmpty(customerName)) {
            customerName = userInfo.username
        }
        if (TextUtils.isEmpty(customerName)) {
            customerName = userInfo.loginname
        }
        if (TextUtils.isEmpty(customerName)) {
            customerName = ""
        }
        params.put("customerName", customerName!!)
        params.put("isFirstScan", StringUtils.formatNullStr(isFirstScan))
        // forceShow is always false, so onError always takes the else branch.
        val forceShow = false
        subscription.add(ApiServices.getCommonApi().scanAppQrcode(params)
                .map { response -> Pretreat.pretreat(response) }
                .compose(ScanSchedulerFunc)
                .flatMap { appQrcodeInfo ->
                    val userService = AccountService.getInstance()
                    val userInfo = userService.userInfo
                    val userId = userInfo.userid

                    val params = HashMap<String, Any>()
                    params.put("batchCode", appQrcodeInfo.batchCode ?: "")
                    params.put("patientId", userId)
                    ApiServices.getCommonApi().queryScanUseMedicinals(params)
                            .map { response -> Pretreat.pretreat(response) }
                }
                .subscribe(ScanEmptyAction, object : ErrorSubscriber2() {

                    override fun onError(e: UserResponseException?) {
                        if (forceShow) {
                            iView.showErrorMessage(e?.message, true)
                        } else {
                            // The flag is true whenever the error code is not "1". For example,
                            // code "1" gives false, while any other code or a null error gives
                            // true.
                            iView.showErrorMessage(e?.message, "1" == e?.code == false)
                        }
                    }
                }))
    }

    override fun onDestroy() {
        subscription.unsubscribe()
    }
}
