/*
 * Exercises shared UI widgets hosted in Robolectric activities. The tests cover a title bar given
 * resource 0, a progress dialog bound to an Rx task whose activity is no longer the newest, a tag
 * flow layout's selection limit, and a tab indicator kept in step with a ViewPager. Each test
 * builds its own host through activity(), assembles the widget with throwaway adapters, and drives
 * it by clicks, task events or page changes. Where the widget reacts through work posted to the
 * main thread, the test pumps the main looper before checking view state.
 */
package com.ralvonia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvonia.handhelddoctorMini.ui.activity.LazyWebviewActivity;
import com.ralvonia.ui.widget.FlowLayout;
import com.ralvonia.ui.widget.TagFlowLayout;
import com.ralvonia.ui.widget.TitleBar;
import com.ralvonia.ui.widget.magicindicator.MagicIndicator;
import com.ralvonia.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ralvonia.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ralvonia.ui.widget.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import rx.subjects.PublishSubject;
import unnamed.ActivityTracker;
import unnamed.FlowTagAdapter;
import unnamed.MagicIndicatorBinder;
import unnamed.NavigatorAdapter;
import unnamed.NavigatorPagerCallback;
import unnamed.RxProgressDialog;
import unnamed.TitleScrollListener;

/** The shared widgets' rules, on the widgets in a plain activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {

    /**
     * setup() takes a plain activity through create, start and resume, so each call gives a fresh
     * visible host.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void titleBarPageWithoutTitleResourceShowsItsGivenTitle() {
        // LazyWebviewActivity's getTitleRes() is 0: TitleBarActivity hands it to the bar, which
        // must leave the title alone instead of looking up string 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LazyWebviewActivity.class)
                .putExtra(LazyWebviewActivity.extraTitleKey, "隐私政策")
                .putExtra(LazyWebviewActivity.extraUrlKey, "about:blank");
        Activity page = Robolectric.buildActivity(LazyWebviewActivity.class, intent).setup().get();
        TitleBar bar = page.findViewById(com.ralvonia.R.id.title_bar);
        // The bar first shows the title passed through the intent extra.
        assertEquals("隐私政策", bar.getTitle().toString());
        bar.setTitle(0);
        assertEquals("隐私政策", bar.getTitle().toString());
    }

    @Test
    public void progressDialogOfAnActivityBehindTheCurrentOneClosesWithItsTask() {
        // Registered before either activity is built, so the tracker receives both activities'
        // lifecycle callbacks.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker());
        Activity behind = activity();
        // A second activity built after the first, so the dialog's owner is no longer the newest
        // activity.
        activity();
        PublishSubject<String> task = PublishSubject.create();
        // Subscribing to the composed subject starts the task. The dialog it shows is then found
        // as the latest dialog.
        task.compose(RxProgressDialog.<String>bindCancelable(behind)).subscribe();
        // Lets work posted to the main thread run, such as showing the dialog, before the dialog
        // is looked up.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Completing the subject ends the task, and the dialog must then close even though its
        // activity sits behind the current one.
        task.onCompleted();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tagFlowLayoutSelectsAtMostItsMaxCount() {
        Activity activity = activity();
        TagFlowLayout layout = new TagFlowLayout(activity);
        activity.setContentView(layout);
        // Each tag becomes a plain TextView. The test treats child i of the layout as tag i.
        layout.setAdapter(new FlowTagAdapter<String>(Arrays.asList("本人", "父母", "子女", "其他")) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(tag);
                return tv;
            }
        });
        // With a limit of 2, the clicks trace as follows: tag 0 gives {0}, tag 1 gives {0, 1}, and
        // tag 2 would make three, so it is refused. The set stays {0, 1} and child 2 stays
        // unselected.
        layout.setMaxSelectCount(2);
        layout.getChildAt(0).performClick();
        layout.getChildAt(1).performClick();
        layout.getChildAt(2).performClick();
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), layout.getSelectedList());
        assertFalse(layout.getChildAt(2).isSelected());
    }

    @Test
    public void magicIndicatorFollowsTheSelectedPage() {
        Activity activity = activity();
        List<String> titles = Arrays.asList("全部", "待付款", "待发货", "待收货");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        MagicIndicator indicator = new MagicIndicator(activity);
        ViewPager pager = new ViewPager(activity);
        // A minimal pager adapter: instantiateItem adds a TextView and returns that view, so
        // isViewFromObject can match by identity. destroyItem removes the same view.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(titles.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public TitleScrollListener getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                // Gray marks unselected titles and blue the selected one; the loop below expects
                // exactly these two colours.
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.BLUE);
                title.setText(titles.get(index));
                return title;
            }

            @Override
            public NavigatorPagerCallback getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                line.setColors(Color.BLUE);
                return line;
            }
        });
        indicator.setNavigator(navigator);
        // Fixed heights of 120 and 600 pixels give both views real sizes once laid out. The title
        // views then have left and right bounds for the line check.
        root.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        activity.setContentView(root);
        // Bound only after the views are in the activity. The following idle lets layout and any
        // posted setup run before the page changes.
        MagicIndicatorBinder.bind(indicator, pager);
        ShadowLooper.idleMainLooper();

        // false jumps without smooth scrolling, so the pager settles on page 2 at once, with no
        // partial scroll offset left for the indicator.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();

        LinearLayout titleViews = navigator.getTitleContainer();
        for (int i = 0; i < titles.size(); i++) {
            // For example, i = 0 expects GRAY and i = 2 expects BLUE.
            int expected = i == 2 ? Color.BLUE : Color.GRAY;
            assertEquals("title " + i, expected, ((TextView) titleViews.getChildAt(i)).getCurrentTextColor());
        }
        View third = titleViews.getChildAt(2);
        // The test takes the navigator's last child to be the line indicator.
        LinePagerIndicator line = (LinePagerIndicator) navigator.getChildAt(navigator.getChildCount() - 1);
        // Within half a pixel, the line must span the third title's left and right edges, since
        // the pager rests on page 2 with no offset.
        assertEquals(third.getLeft(), line.getLineRect().left, 0.5f);
        assertEquals(third.getRight(), line.getLineRect().right, 0.5f);
    }
}
