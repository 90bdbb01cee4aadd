/*
 * Pairs a login view, told of success, an unregistered phone, a new user name, errors and loading
 * dismissal, with a presenter that logs in by password or SMS code and records a user path by
 * business type and doctor id.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.UserLoginTokenAndNameAndVo

interface LoginContract {

    interface LoginView : LoadingMessageView {
        fun loadData()
        fun onUserNameUpdated(userName: String)
        /**
         * userVo is non-null: token, account and profile of the user just logged in.
         */
        fun onLoginSuccess(userInfo: UserLoginTokenAndNameAndVo, isBiometricLogin: Boolean)
        fun dismissLoading()
        fun onAccountNotRegistered(phone: String)
        fun showErrorMessage(message: String?)
    }

    interface Presenter : BasePresenter2 {
        fun loginWithPassword(phone:String,password:String)
        fun recordUserPath(businessType: Int, doctorId: String?)
        fun loginWithSms(phoneNum: String, smsCode: String)
    }
}
