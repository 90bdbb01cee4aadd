package unnamed

/**
 * Declares an empty view contract and a presenter that adds nothing to BasePresenter2.
 */
interface MvpContract {

    interface MvpView {

    }

    interface MvpPresenter : BasePresenter2 {

    }
}
