package unnamed;

import rx.subscriptions.CompositeSubscription;

public class SimplePresenter implements SimpleContract2.SimplePresenterContract {
  private SimpleContract2.SimpleView view;
  private CompositeSubscription compositeSubscription;

  public SimplePresenter(SimpleContract2.SimpleView view) {
    this.view = view;
    compositeSubscription = new CompositeSubscription();
  }

  /**
   * This presenter makes no requests; clearing keeps the onDestroy contract uniform.
   */
  @Override public void onDestroy() {
    compositeSubscription.clear();
  }
}
