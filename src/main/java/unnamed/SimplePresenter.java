/*
 * Presenter with no requests of its own: it keeps the view and a CompositeSubscription, which
 * onDestroy clears.
 */
package unnamed;

import rx.subscriptions.CompositeSubscription;

public class SimplePresenter implements SimpleContract.SimplePresenter {
  private SimpleContract.SimpleView view;
  private CompositeSubscription compositeSubscription;

  public SimplePresenter(SimpleContract.SimpleView view) {
    this.view = view;
    compositeSubscription = new CompositeSubscription();
  }

  @Override public void onDestroy() {
    compositeSubscription.clear();
  }
}
