/*
 * Keeps the splash view it was given; onDestroy does nothing.
 */
package unnamed

class PassivePresenter(private val view: SplashContract.View) : SplashContract.Presenter {


    fun getView(): SplashContract.View {
        return view
    }


    override fun onDestroy() {
    }

}
