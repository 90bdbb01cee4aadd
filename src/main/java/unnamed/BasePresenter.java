package unnamed;

/**
 * Presenter of the JkApiBaseActivity screens, released by destroy(); the same thing as BasePresenter2
 * under another name, so MvpActivity and BaseListFragment take either.
 */
public interface BasePresenter extends BasePresenter2 {
  void destroy();

  @Override
  default void onDestroy() {
    destroy();
  }
}
