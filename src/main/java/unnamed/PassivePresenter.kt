package unnamed

/**
 * Starts no requests, so onDestroy has nothing to release.
 */
class PassivePresenter(private val view: PassiveContract.View) : PassiveContract.Presenter {


    fun getView(): PassiveContract.View {
        return view
    }


    override fun onDestroy() {
    }

}
