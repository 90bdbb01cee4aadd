/*
 * Base fragment that takes its layout id from getLayoutResId. Once the content layout exists it
 * binds ButterKnife views and then calls afterBind. A presenter comes from getPresenter, which
 * returns null unless a subclass overrides it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

import org.jetbrains.annotations.Nullable;

public class MvpFragment<T extends BasePresenter2> extends BaseListFragment<T> {
  /**
   * The host activity, set once the views exist.
   */
  protected Context context;

  /**
   * 获取layout 资源id,没有的话返回0
   */
  protected int getLayoutResId() {
    return 0;
  }

  @Override
  public int getLayoutId() {
    return getLayoutResId();
  }

  @Override
  public void onViewCreated(@Nullable Bundle savedInstanceState) {
    // Set before binding so afterBind and any bound listeners can use it.
    context = getMActivity();
    ButterKnife.bind(this, getContentLayout());
    afterBind();
  }

  /**
   * 绑定成功后执行, 有需要可在子类重写
   */
  protected void afterBind() {

  }

  @Override
  @Nullable
  public T createPresenter() {
    return getPresenter();
  }

  /**
   * 如果有 presenter 重写它
   */
  @Override
  public T getPresenter() {
    return null;
  }

  @Override
  public void initData() {
  }
}
