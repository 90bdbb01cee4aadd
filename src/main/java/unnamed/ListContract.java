/*
 * Contract for a list screen: refresh, expose ListView, show loading, report load-more state.
 */
package unnamed;

import android.widget.ListView;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface ListContract {
    void refresh();

    ListView getListView();

    void showLoading();

    boolean isLoadingMore();
}
