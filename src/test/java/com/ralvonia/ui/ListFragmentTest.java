/*
 * Checks under Robolectric that a list page reported offline never runs its load callback and
 * instead shows the no-network tip and the retry button. The nested ListPage wires
 * BaseListFragment's progress bar and network-gated load into initView. The test cuts the network
 * before adding the page to a bare FragmentActivity, so the check in initView already sees no
 * connection.
 */
package com.ralvonia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralvonia.handhelddoctorMini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.BaseListFragment;
import unnamed.BasePresenter2;

/** BaseListFragment's network check, on a list page in an activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListFragmentTest {

    public static class ListPage extends BaseListFragment<BasePresenter2> {
        /**
         * Set only by the callback given to loadIfNetworkAvailable, so the test expects it to stay
         * false offline.
         */
        boolean loaded;

        @Override
        public int getLayoutId() {
            return R.layout.main_mine_item;
        }

        @Override
        public BasePresenter2 createPresenter() {
            // The network check under test needs no presenter, so none is created.
            return null;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            initProgressBar(() -> { });
            loadIfNetworkAvailable(() -> loaded = true);
        }
    }

    @Test
    public void showsTheNoNetworkViewWhenOffline() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow ConnectivityManager reports no connection. It
        // must be set before the page is added, because initView checks the network while the page
        // is being created.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListPage page = new ListPage();
        // commitNow runs the transaction synchronously, so the fragment's view exists before the
        // first assertion.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertFalse("no load without network", page.loaded);
        TextView tip = page.requireView().findViewById(R.id.tipTV);
        assertEquals(activity.getString(R.string.main_no_net_hint), tip.getText().toString());
        // isShown is true only when the tip and every ancestor are visible, not just the tip
        // itself.
        assertTrue(tip.isShown());
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.repeatBtn).getVisibility());
    }
}
