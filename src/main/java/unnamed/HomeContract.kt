package unnamed

import com.ralvonia.handhelddoctorMini.model.HomeBannerBean

/**
 * Home tab (ScanFragment) and HomePresenter: the home notices (banners at "homepageCenter") and
 * the mini-doctor config ("updateLayer").
 */
interface HomeContract {

    interface View {
        fun showLoading()
        fun showError(message: String?)
        fun showBanners(noticeList: List<HomeBannerBean.BannerListBean>)
        fun onBannerLoadFailed()
        fun onUpdateLayerStatus(status: String?)
        fun onConfigLoadFailed()
    }

    interface Presenter : BasePresenter2 {
        fun loadConfig()
        fun loadBanners()
    }
}
