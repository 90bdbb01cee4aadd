/*
 * Loads the signed-in user's orders page by page through an Rx observable and pushes the results
 * into the view. A refresh resets the page counter to 1 and replaces the shown list, while each
 * load-more advances the counter and appends, rolling it back on error. Every request's
 * subscription joins one composite set that onDestroy cancels, after which new requests are
 * cancelled as soon as they are added.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.core.account.AccountService
import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.model.order.NewOrderList
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class OrderListPresenter : OrderListContract.Presenter {
	
	override fun refreshOrderList(page: Int) {
		// With no network, shows the error view and sends no request.
		if (!NetworkUtils.isAvailable(ContextManager.getContext())) {
			view.showError()
			return
		}
		
		// A refresh always restarts at page 1, so the next load-more asks for page 2.
		currentPage = 1
		var userInfo = AccountService.getInstance().getUserInfo()
		var userid = userInfo.userid
		val observable = ApiService.getPassportApi().getNewOrderList(page.toString(), pageSize.toString(), currentPage.toString(), userid, "1")
		val subscription = observable.map(Pretreat::pretreat).subscribe(
												object : Action1<List<NewOrderList>> {
													override fun call(newOrderList: List<NewOrderList>) {
														updateHasMore(newOrderList.size)
														view.showOrderList(newOrderList, newOrderList.size.toString())
														view.stopRefresh()
														if (newOrderList.size <= 0) {
															view.showMessage("暂时没有相关订单")
														}
														view.hideLoading()
													}
												},
												object : ErrorSubscriber2() {
													override fun onError(userResponseException: UserResponseException) {
														view.showError()
														view.hideLoading()
													}
												})
		
		subscriptions.add(subscription)
		
	}
	
	override fun loadMoreOrders(page: Int) {
		var userInfo = AccountService.getInstance().getUserInfo()
		var userid = userInfo.userid
		// The pre-increment means a load-more straight after a refresh requests page 2.
		val observable = ApiService.getPassportApi().getNewOrderList(page.toString(), pageSize.toString(), (++currentPage).toString(), userid, "1")
		val subscription = observable.map(Pretreat::pretreat).subscribe(
												object : Action1<List<NewOrderList>> {
													override fun call(newOrderList: List<NewOrderList>) {
														updateHasMore(newOrderList.size)
														view.appendOrderList(newOrderList, newOrderList.size.toString())
														view.hideLoading()
													}
												},
												object : ErrorSubscriber2() {
													override fun onError(userResponseException: UserResponseException) {
														// Undoes the increment so the next load-more asks
														// for the same page again.
														currentPage--
														view.hideLoading()
													}
												})
		
		subscriptions.add(subscription)
		
	}
	
	val view: OrderListContract.View
	private var currentPage = 1
	private val pageSize = 10
	/**
	 * Created on first use, and once onDestroy unsubscribes it, any subscription added later is
	 * unsubscribed at once.
	 */
	private val subscriptions by lazy { CompositeSubscription() }
	
	constructor(view: OrderListContract.View) {
		this.view = view
	}
	
	override fun onDestroy() {
		subscriptions.unsubscribe()
	}
	
	/**
	 * Takes the size of the last batch, not a page number: with pageSize 10, a batch of 7 passes
	 * true and a batch of 10 passes false.
	 */
	private fun updateHasMore(page: Int) {
		view.setHasMore(page < pageSize)
	}
	
}
