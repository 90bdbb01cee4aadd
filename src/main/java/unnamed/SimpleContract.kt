/*
 * Declares an empty view/presenter pair for screens needing only loading handling and the base
 * presenter.
 */
package unnamed

interface SimpleContract {
    interface SimpleView: LoadingView
    interface SimplePresenter: BasePresenter2
}
