/*
 * Presenter for the shipping-address screen. Each operation starts a request on
 * ApiServices.getUserApi(), subscribes with a success action and an ErrorSubscriber2, and reports
 * the outcome to the view. The three write operations (delete, update and add) first check that
 * AccountService has user info, then build a "Bearer <access token>" header from it. Without user
 * info they report a fixed failure message to the view and send nothing. Every Subscription goes
 * into one list so that onDestroy can unsubscribe all of them.
 */
package unnamed

import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallCityData
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress
import rx.Subscription
import rx.functions.Action1

/**
 * 收货地址Presenter mvp
 */
class MallAddressPresenter(iView: AddressContract.AddressView) : AddressContract.AddressPresenter {

    /**
     * Mutable, and every callback reads it when the callback fires, not when the request starts,
     * so a replaced view receives later results.
     */
    var view: AddressContract.AddressView = iView

    /**
     * Holds every subscription this presenter has started, in start order, for onDestroy.
     */
    private var subscriptions = mutableListOf<Subscription>()

    override fun loadAddresses() {
        // Loads the city list without an auth header; a null list reaches the view unchanged, and
        // any failure maps to showCitiesError with no message.
        val subscription = ApiServices.getUserApi().listCities()
            .subscribe(object : Action1<List<MallCityData>?> {
                override fun call(t: List<MallCityData>?) {
                    onCitiesLoaded(t)
                }

                private fun onCitiesLoaded(t: List<MallCityData>?) {
                    view.showCities(t)
                }
            }, object : ErrorSubscriber2() {
            override fun onError(eException: UserResponseException?) {
                view.showCitiesError()
            }

        })
        subscriptions.add(subscription)
    }

    override fun deleteAddress(s: String?) {
        if (AccountService.getInstance().getUserInfo() != null) {
            // The header is the literal prefix "Bearer " followed by the current access token; s
            // is passed through unchanged as the second argument.
            subscriptions.add(
                ApiServices.getUserApi().deleteAddress("Bearer ${AccountService.getInstance().getUserInfo().getAccessToken()}",s)
                    .subscribe(
                        object : Action1<Any?> {
                            override fun call(t: Any?) {
                                view.onAddressDeleted()
                            }

                        },
                        object : ErrorSubscriber2() {
                            override fun onError(eException: UserResponseException?) {
                                // The message is null when the exception itself is null.
                                view.showDeleteError(eException?.message)
                            }
                        }
                    )
            )
        } else {
            view.showDeleteError("删除地址失败")
        }
    }

    override fun saveAddress(s: String?, map: HashMap<String, Any>?) {
        if (AccountService.getInstance().getUserInfo() != null) {
            subscriptions.add(
                ApiServices.getUserApi().updateAddress("Bearer ${AccountService.getInstance().getUserInfo().getAccessToken()}",s,map)
                    .subscribe(
                        object : Action1<MallReceiveAddress?> {
                            override fun call(t: MallReceiveAddress?) {
                                onAddressSaved(t)
                            }

                            private fun onAddressSaved(t: MallReceiveAddress?) {
                                // A successful response with a null body still counts as a
                                // failure, with the same message as the not-logged-in branch.
                                if (t != null) {
                                    view.showDefaultAddress(t)
                                } else {
                                    view.showEditError("更新收货地址失败")
                                }
                            }
                        },
                        object : ErrorSubscriber2() {
                            override fun onError(eException: UserResponseException?) {
                                view.showEditError(eException?.message)
                            }
                        }
                    )
            )
        } else {
            view.showEditError("更新收货地址失败")
        }
    }

    override fun submitAddress(map: HashMap<String, Any>?) {
        if (AccountService.getInstance().getUserInfo() != null) {
            subscriptions.add(
                ApiServices.getUserApi().addAddress("Bearer ${AccountService.getInstance().getUserInfo().getAccessToken()}", map)
                    .subscribe(
                        object : Action1<MallReceiveAddress?> {
                            override fun call(t: MallReceiveAddress?) {
                                onAddressAdded(t)
                            }

                            private fun onAddressAdded(t: MallReceiveAddress?) {
                                // Same null-body rule as saveAddress, but success goes to
                                // showAddress and failures go to showAddError.
                                if (t != null) {
                                    view.showAddress(t)
                                } else {
                                    view.showAddError("地址添加失败")
                                }
                            }
                        },
                        object : ErrorSubscriber2() {
                            override fun onError(eException: UserResponseException?) {
                                view.showAddError(eException?.message)
                            }
                        }
                    )
            )
        } else {
            view.showAddError("地址添加失败")
        }
    }

    override fun onDestroy() {
        // Unsubscribes each stored subscription; the entries stay in the list afterwards.
        if (subscriptions.size > 0) {
            for (s in subscriptions ) {
                s.unsubscribe()
            }
        }
    }
}
