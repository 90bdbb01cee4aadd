package unnamed

import com.ralvonia.handhelddoctorMini.model.UserLoginTokenAndNameAndVo

interface LoginContract {

    interface View2 : LoadingMessageView {
        fun showMessage(message:String)
        /**
         * userVo is non-null, so it is passed even when isSuccess is false.
         */
        fun showLoginResult(userVo:UserLoginTokenAndNameAndVo,isSuccess:Boolean)
    }

    interface Presenter : BasePresenter2 {
        fun loginWithPassword(phone:String,password:String)
        fun requestCode(accountType:Int,currentUuid:String?)
        fun registerAccount(phone:String,code:String)
    }
}
