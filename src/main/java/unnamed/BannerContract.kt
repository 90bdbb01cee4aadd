/*
 * Pairs a banner view that gets loading, banner-list and error callbacks with a presenter that
 * loads banners and handles a banner click.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.HomeBannerBean

interface BannerContract {

    interface View2 :LoadingView {
        fun showLoading()
        fun showBanners(banners:List<HomeBannerBean.BannerListBean>)
        fun hideLoading7()
        fun showError(errorMessage:String?)
    }

    interface Presenter : BasePresenter2 {
        fun loadBanners()
        fun onBannerClick()
    }
}
