/*
 * Opens the patient record form against the local stub API server and checks that its relationship
 * tags allow one selection at a time. A second click moves the selection instead of adding to it.
 * Before the activity is built, the test sets up the app context, activity tracking, a logged-in
 * account and session headers. The tags arrive asynchronously, so the test pumps the main looper
 * until at least two are present, or fails after eight seconds.
 */
package com.ralvonia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.ViewGroup;

import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.ui.activity.CreateOrEditPatientRecordActivity;
import com.ralvonia.ui.widget.TagFlowLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import apiserver.ApiServer;

/** The relationship tags of the patient form: one relationship at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RelationshipTagsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once, before any test in the class, on port 8090.
        ApiServer.start(8090);
    }

    @Test
    public void patientFormKeepsOneRelationshipSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.ralvonia.core.context.ContextManager.init(app);
        app.registerActivityLifecycleCallbacks(new unnamed.ActivityTracker());
        AccountService.init(new com.ralvonia.core.account.SaveUserInfoImpl(app));
        com.ralvonia.bj.network.core.Session.init(unnamed.ApiServices::getCommonHeaders);
        UserInfo user = new UserInfo();
        user.setUserid("u-tok-ui-tags");
        user.setAccessToken("tok-ui-tags");
        user.setLoginname("tok-ui-tags");
        // The form is opened only after this made-up user is logged in.
        AccountService.getInstance().login(user);

        CreateOrEditPatientRecordActivity form = Robolectric.buildActivity(CreateOrEditPatientRecordActivity.class)
                .setup().get();
        TagFlowLayout tags = form.findViewById(R.id.relationshipTFL);
        // Deadline for the tags, eight seconds from now in wall-clock time.
        long end = System.currentTimeMillis() + 8000;
        while (tags.getChildCount() < 2) {
            if (System.currentTimeMillis() > end) {
                fail("no relationship tags");
            }
            // idleMainLooper runs the tasks queued on the paused main looper, so results posted
            // back to the main thread are applied. The short sleep gives background work time to
            // post them.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Clicking tag 0 and then tag 1 must leave only index 1 selected, and tag 0 must be
        // cleared again.
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        assertEquals(Collections.singleton(1), tags.getSelectedList());
        assertTrue(tags.getChildAt(1).isSelected());
        assertTrue(!tags.getChildAt(0).isSelected());
    }
}
