/*
 * Checks that the application class declared in the manifest has run its whole onCreate under
 * Robolectric. Its static context is the live instance, the MQTT helper and key-value store fields
 * are set, the image loader is initialized, and the launcher intent for the package resolves to
 * MainActivity.
 */
package com.example.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.tjhd.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void applicationFromManifestRunsOnCreateWhole() {
        // This cast only succeeds if Robolectric built the manifest's application class rather
        // than a default one.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getContext());
        assertNotNull(MyApplication.mqttHelper);
        assertNotNull(MyApplication.mkvData);
        assertTrue(ImageLoader.getInstance().isInited());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
