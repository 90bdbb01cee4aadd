/*
 * Loads a prescription pack from a scanned code. loadPrescription builds request parameters from
 * the signed-in account and calls scanWeixinQrcode. It unwraps the response with
 * PrescriptionPretreatFunction, optionally adds the progress dialog, and hands the pack or an
 * error message to the view. All subscriptions go into one CompositeSubscription that onDestroy
 * unsubscribes.
 */
package unnamed

import android.text.TextUtils
import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.model.PrescriptionPack
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class PrescriptionPackPresenter(iView: PrescriptionContract.PrescriptionView) : PrescriptionContract.PrescriptionPresenter {

    val view: PrescriptionContract.PrescriptionView = iView

    /**
     * After unsubscribe(), a CompositeSubscription immediately unsubscribes anything added to it,
     * so loads started after onDestroy never deliver.
     */
    private var subscriptions = CompositeSubscription()

    override fun loadPrescription(code: String?, isShowDialog: Boolean) {
        // getUserInfo() is dereferenced without a null check, so this method needs a signed-in
        // account.
        var userInfo = AccountService.getInstance().getUserInfo()
        val params = HashMap<Any, Any>()
        params.put("customerId", if (TextUtils.isEmpty(userInfo.getUserid())) "" else userInfo.getUserid())
        var nickname = userInfo.getNickname()
        // The name falls back from nickname to username, then to login name, then to "". For
        // example, an empty nickname and username with login name "abc" sends customerName "abc".
        if (TextUtils.isEmpty(nickname))
            nickname = userInfo.getUsername()
        if (TextUtils.isEmpty(nickname))
            nickname = userInfo.getLoginname()

        if (TextUtils.isEmpty(nickname))
            nickname = ""
        params.put("customerName", nickname)
        params.put("customerSex", if (TextUtils.isEmpty(userInfo.getSex().getBjSex().toString())) "" else userInfo.getSex().getBjSex().toString())
        params.put("headUrl", if (TextUtils.isEmpty(userInfo.getFace())) "" else userInfo.getFace())
        params.put("qrcodeStr", if (TextUtils.isEmpty(code)) "" else code.orEmpty())
        val observable = ApiServices.getCommonApi().scanWeixinQrcode(params)
        // map runs before compose, so the transformer receives the unwrapped PrescriptionPack?
        // stream that its type parameters expect.
        subscriptions.add(
                observable
                        .map(FunctionAdapter(PrescriptionPretreatFunction))
                        .compose(PrescriptionLoadingTransformer(isShowDialog))
                        .subscribe(
                                object : Action1<PrescriptionPack?> {
                                    override fun call(t: PrescriptionPack?) {
                                        onPrescriptionLoaded(t)
                                    }

                                    private fun onPrescriptionLoaded(t: PrescriptionPack?) {
                                        // A pack is shown only when isPushPrescription is not the
                                        // string "0". A "0" pack is dropped silently, and a null
                                        // pack throws at !!.
                                        if ("0" != t!!.isPushPrescription)  view.showPrescription(t)
                                    }
                                },
                                object : ErrorSubscriber2() {
                                    override fun onError(eException: UserResponseException?) {
                                        Logger.e(eException?.message)
                                        view.showError(if (eException == null) "" else eException.message)
                                    }
                                }
                        )
        )
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
    }
}
