/*
 * Drives DocReaderActivity through its static start method and checks what it does with a PDF URL
 * on the stub server. It covers the viewer intent it starts, the cached download, title bar
 * styling from a config, and the toasts for a failed download or a missing URL. The private read
 * helpers do the shared part: start the reader, build the activity from the captured intent, check
 * its title, then poll until it starts a viewer or shows a toast.
 */
package com.ralvonia.handhelddoctorMini.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.x5.DocReaderActivity;
import com.ralvonia.x5.DocReaderInfo;
import com.ralvonia.x5.X5ActivityConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.ApiServer;
import unnamed.Md5Util;
import unnamed.UrlConfig;

/**
 * The document reader (doc.read) as the order detail opens an e-invoice. TBS SDK 44286 has no
 * document reader (its TbsReaderView throws "Current SDK not support TbsReaderView."), so the page
 * hands the downloaded file to the system's PDF viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocReaderTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(8090);
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void app() throws Exception {
        // Runs before each test, with the Application set in the config annotation as the one the
        // reader starts from.
        TestScreens.useThisTestsApplication();
    }

    private DocReaderActivity reader;

    /** Opens the reader as MallCommonOrderDetailsFragment does; returns the viewer intent it started. */
    private Intent read(String url) throws Exception {
        return read(null, url);
    }

    private Intent read(X5ActivityConfig config, String url) throws Exception {
        // start is called with no activity, so the intent it sends is captured on the
        // Application's shadow.
        DocReaderActivity.start(config, new DocReaderInfo(url, "pdf", "电子发票"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        reader = Robolectric.buildActivity(DocReaderActivity.class, started).setup().get();
        assertEquals("电子发票", reader.titleBar.getTitle().toString());
        // The file arrives from the server while the test waits. The loop idles the main looper
        // and sleeps 50 ms up to 100 times, about five seconds in all. It stops as soon as a
        // viewer intent or a toast appears and returns the viewer, which is null when only a toast
        // came.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent viewer = shadowOf(reader).getNextStartedActivity();
            if (viewer != null || ShadowToast.getLatestToast() != null) {
                return viewer;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void downloadsTheInvoiceShowsItAndReusesItTheSecondTime() throws Exception {
        String url = UrlConfig.h5Url + "files/invoice/INV20261216.pdf";
        Intent viewer = read(url);
        assertNotNull(viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The download is cached as "complete-" plus the URL's MD5 plus ".pdf" in the cache
        // directory, and its content starts with the PDF header.
        File cached = new File(app.getCacheDir(), "complete-" + Md5Util.md5(url, null) + ".pdf");
        assertTrue(cached.exists());
        assertTrue(new String(java.nio.file.Files.readAllBytes(cached.toPath())).startsWith("%PDF"));

        // The timestamp is set to a known value. Since it is unchanged after a second read that
        // still opens a viewer, the cached file was reused rather than downloaded again.
        cached.setLastModified(1000L);
        assertNotNull(read(url));
        assertEquals(1000L, cached.lastModified());
    }

    @Test
    public void aConfigInTheIntentStylesTheTitleBar() throws Exception {
        // Only the title bar's visibility is checked, and with this config it ends up gone.
        read(new X5ActivityConfig(0xff336699, 0xffffffff, 45, false, true),
                UrlConfig.h5Url + "files/invoice/missing file.pdf");
        assertEquals(View.GONE, reader.titleBar.getVisibility());
    }

    @Test
    public void missingFileOnServerToastsAndMissingUrlIsRefused() throws Exception {
        // A URL the server has no file for starts no viewer and shows the download-failure toast.
        assertNull(read(UrlConfig.h5Url + "files/invoice/missing file.pdf"));
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());

        // Without a URL, start shows an incomplete-info toast and starts nothing.
        DocReaderActivity.start(null, new DocReaderInfo(null, "pdf", "电子发票"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("文件信息不全", ShadowToast.getTextOfLatestToast());
    }
}
