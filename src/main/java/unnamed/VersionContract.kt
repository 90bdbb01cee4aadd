/*
 * Pairs an update view that shows a version or message or dismisses the prompt with a presenter
 * that checks, downloads and reports versions.
 */
package unnamed

import android.content.Context
import com.ralvonia.handhelddoctorMini.model.Version

interface VersionContract {

    interface View2{
        fun showVersionUpdate(version:Version)
        fun showUpdateMessage(message:String?)
        fun dismissUpdate()
    }

    interface Presenter : BasePresenter2 {
        fun checkVersion()
        fun downloadUpdate(context:Context)
        fun reportVersion(version:Int,uuid:String?)
    }
}
