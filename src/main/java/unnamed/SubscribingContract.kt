package unnamed

/**
 * Settings screen (SettingActivity) and its SubscribingPresenter.
 */
interface SubscribingContract {

    interface View {
        fun onLoadFailed()
        fun onMessage(message: String?)
    }

    interface Presenter : BasePresenter2 {
        fun start()
    }
}
