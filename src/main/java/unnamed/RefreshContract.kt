package unnamed

import android.content.Context
import com.ralvonia.handhelddoctorMini.model.Version

/**
 * Token refresh loop, version check and logout record of the main screen (RefreshPresenter).
 */
interface RefreshContract {

    interface View {
        fun showErrorMessage(message: String?)
        fun showNewVersion(version: Version)
        fun onLogoutSuccess()
    }

    interface Presenter : BasePresenter2 {
        fun refreshNow()
        fun checkVersion(context: Context)
        fun logout(businessType: Int, client_type: String?)
    }
}
