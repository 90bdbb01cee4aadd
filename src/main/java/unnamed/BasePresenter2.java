/*
 * Single-method lifecycle contract: implementers release their work in onDestroy.
 */
package unnamed;

public interface BasePresenter2 {
  void onDestroy();
}
