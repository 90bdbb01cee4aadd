/*
 * Boots the app under Robolectric the way a device would: the stub API server comes up on 8090,
 * every content provider the package declares is created, and the launcher activity is built from
 * the package's own launch intent. With -Dagree=true it clicks the latest dialog's okBT and
 * switches to whatever activity that click started, if any. It then walks the top window (a
 * showing dialog, else the activity) printing each visible non-empty text with its id name, and
 * draws that root into a PNG file.
 */
package com.ralvonia.handhelddoctorMini;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (JKApplication, then the manifest's launcher activity) against the
 * stub server, prints the texts of the screen it reaches and saves a screenshot. Not a test:
 * mvn test -Dtest=LaunchApp [-Dscreenshot=target/screenshots/launcher.png] [-Dagree=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        ApiServer.start(8090);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ProviderInfo[] providers = pm.getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers;
        // A package that declares no providers yields a null array, so an empty one stands in to
        // keep the loop valid.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // Each provider is instantiated from its manifest class name and attached with its
            // ProviderInfo, so startup code that queries it finds it there.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        Intent launch = pm.getLaunchIntentForPackage(pkg);
        // setup() drives the activity through create, start, resume and visible, so dialogs shown
        // during start exist before the looper is drained.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs what startup posted to the main looper, such as a delayed dialog show, before any
        // view is looked up.
        ShadowLooper.idleMainLooper();
        if (Boolean.getBoolean("agree")) {
            // Press the privacy dialog's agree button, as a person would, and follow to the next screen.
            View ok = TestScreens.findInDialogs(activity, "okBT");
            if (ok != null) {
                ok.performClick();
                ShadowLooper.idleMainLooper();
                // Null when the click started nothing, and the launcher activity then stays the
                // screen that is printed.
                Activity next = TestScreens.startNext(activity);
                if (next != null) {
                    activity = next;
                }
            }
        }
        View root = TestScreens.topRoot(activity);
        System.out.println("Screen: " + activity.getClass().getName());
        print(root);
        // A view that was never laid out has width or height 0, which createBitmap rejects, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screenshots/launcher.png"));
        // getAbsoluteFile gives a bare file name such as "shot.png" a parent directory, so mkdirs
        // has something to create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * An invisible or gone view is skipped along with all its children, so hidden texts never
     * print.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  #" + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
