package unnamed

/** The splash screen: shows and decides by itself; its presenter starts nothing. */
interface SplashContract {
    interface View

    interface Presenter : BasePresenter2
}
