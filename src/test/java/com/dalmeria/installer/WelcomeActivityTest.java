package com.dalmeria.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<WelcomeActivity> controller;
    WelcomeActivity activity;

    WelcomeActivity start() {
        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    void makeReady() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 1 << 20);
    }

    String message() {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @After
    public void tearDown() {
        ObbCopier.getInstance().stopCopy();
    }

    @Test
    public void startChecksTheEnvironment() {
        start();
        assertEquals(1, activity.state);
        assertEquals(View.VISIBLE, visibility(R.id.permission_button));
        assertEquals(View.VISIBLE, visibility(R.id.confirm_button));
        assertTrue(message(), message().contains("154.2M") && message().contains("0B") && message().contains("不足"));

        makeReady();
        start();
        assertEquals(4, activity.state);
        assertEquals(View.GONE, visibility(R.id.permission_button));
        assertEquals(View.GONE, visibility(R.id.confirm_button));
        assertEquals("开始复制", ((TextView) activity.findViewById(R.id.main_button)).getText().toString());
    }
}
