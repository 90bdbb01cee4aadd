/*
 * Declares an empty view contract and a presenter with no members beyond BasePresenter2.
 */
package unnamed

interface PlaceholderContract {

    interface View2

    interface Presenter : BasePresenter2 {

    }
}
