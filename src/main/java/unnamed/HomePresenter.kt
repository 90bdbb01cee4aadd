/*
 * Loads a home screen's remote configuration and center banners and reports each result to the
 * view through success or failure callbacks. Each request runs its API call, maps the response
 * through Pretreat.pretreat and stores its subscription in one shared CompositeSubscription, so
 * onDestroy can cancel every pending request at once. Once onDestroy unsubscribes that composite,
 * RxJava cancels any subscription added to it later, so the presenter cannot load again after
 * that.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import rx.subscriptions.CompositeSubscription

class HomePresenter(
    val view: HomeContract.View
) : HomeContract.Presenter {

    private var subscriptions: CompositeSubscription = CompositeSubscription()

    override fun loadConfig() {
        subscriptions.add(
            ApiServices
                .getConfigApi()
                .getMiniDoctorConfig()
                .map { response ->
                    Pretreat.pretreat(response)
                }
                .subscribe(
                    { list ->
                        if (list != null) {
                            var updateParam: String? = null
                            // If several items have confType updateLayer, the last one wins. If
                            // there are none, the view still gets onUpdateLayerStatus with null.
                            for (item in list) {
                                if ("updateLayer" == item.confType) {
                                    updateParam = item.confStatus
                                }
                            }
                            view.onUpdateLayerStatus(updateParam)
                        } else {
                            view.onConfigLoadFailed()
                        }
                    },
                    object : ErrorSubscriber2() {
                        override fun onError(e: UserResponseException?) {
                            view.onConfigLoadFailed()
                        }
                    }
                )
        )
    }

    override fun loadBanners() {
        subscriptions.add(
            ApiServices.getCommonApi()
                .getHomeBanners("", "homepageCenter")
                .map { response ->
                    Pretreat.pretreat(response)
                }
                .subscribe(
                    { banners ->
                        if (banners == null || banners.size <= 0) {
                            view.onBannerLoadFailed()
                        } else {
                            for (banner in banners) {
                                // showBanners is called once for each matching entry, not just for
                                // the first.
                                if ("homepageCenter" == banner.positionCode) {
                                    val bannerList = banner.getBannerList()
                                    view.showBanners(bannerList)
                                }
                            }
                        }
                    },
                    object : ErrorSubscriber2() {
                        override fun onError(e: UserResponseException?) {
                            view.onBannerLoadFailed()
                        }
                    }
                )
        )
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
    }
}
