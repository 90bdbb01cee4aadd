/*
 * A base class that supplies a navigator's item count, a title view for each index and one
 * indicator. Observers registered here are notified through an Android DataSetObservable when the
 * notify methods are called. Each title's weight is 1.0 unless a subclass overrides
 * getTitleWeight.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class NavigatorAdapter {
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public final void registerObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public final void unregisterObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

    public final void notifyDataSetInvalidated() {
        dataSetObservable.notifyInvalidated();
    }

    public abstract int getCount();

    public abstract TitleScrollListener getTitleView(Context context, int index);

    public abstract NavigatorPagerCallback getIndicator(Context context);

    public float getTitleWeight(Context context, int index) {
        return 1.0f;
    }
}
