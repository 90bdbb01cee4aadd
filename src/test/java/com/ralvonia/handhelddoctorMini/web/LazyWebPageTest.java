/*
 * Shows the privacy dialog over a bare activity and clicks the clickable span that covers the
 * policy link text. It then builds the web screen from the intent that click started. The test
 * checks the screen's title, the loaded policy address, that scripts are enabled and the user
 * agent suffix. Finally it checks that the page's web client keeps a second policy link inside the
 * same web view.
 */
package com.ralvonia.handhelddoctorMini.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.ui.activity.LazyWebviewActivity;
import com.ralvonia.handhelddoctorMini.view.dialog.SplashSecretDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.UrlConfig;

/** web.lazy-page: the privacy dialog's links open the policy pages before consent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LazyWebPageTest {

    @Before
    public void app() throws Exception {
        TestScreens.useThisTestsApplication();
    }

    @Test
    public void privacyDialogLinkOpensThePolicyPageAndItsLinksStayInThePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SplashSecretDialog dialog = new SplashSecretDialog(host, null);
        dialog.show();
        TextView tip = dialog.findViewById(R.id.seeDetailTV);
        Spanned text = (Spanned) tip.getText();
        String link = "《示例应用隐私政策》";
        // indexOf finds where the link text starts in the dialog text. getSpans over exactly that
        // range picks the span for this link rather than another span in the same text. An absent
        // link gives -1 and no span, and the test then fails at spans[0].
        int at = text.toString().indexOf(link);
        ClickableSpan[] spans = text.getSpans(at, at + link.length(), ClickableSpan.class);
        spans[0].onClick(tip);

        // The click only records the start on the host. Building the activity from that intent
        // with setup() takes it through create, start and resume, so the page address has been
        // loaded before the asserts read it.
        Intent next = shadowOf(host).getNextStartedActivity();
        LazyWebviewActivity page = Robolectric.buildActivity(LazyWebviewActivity.class, next).setup().get();
        assertEquals("隐私政策", page.titleBar.getTitle().toString());
        WebView web = page.findViewById(R.id.web_view);
        String url = UrlConfig.h5Url + "jkDoctorMini/doctorPrivacyPolicy.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getUserAgentString().endsWith("\tjkDoctorMini/" + versionName(page)));

        // a link on the policy page opens in the page, not in another app
        String other = UrlConfig.h5Url + "jkDoctorMini/PlatformServiceProtocol.html";
        // A true result means the client took the link over itself. The next assert shows it did
        // so by loading the address in this same web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Reads the installed version name from the package manager and falls back to an empty string
     * on any exception. In that case the user agent check above only demands the tab and the app
     * code at the end.
     */
    static String versionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
