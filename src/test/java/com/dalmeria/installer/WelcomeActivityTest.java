/*
 * Robolectric tests that drive WelcomeActivity through its states with real clicks, broadcasts and
 * lifecycle changes. start builds the activity and idles the main looper so that posted checks
 * run. makeReady must come before start for the checks to pass, since it grants the storage
 * permissions, the install right and enough storage. copy combines both, clicks the main button
 * and polls until copying ends. tearDown resets the state that outlives a single test: the shared
 * copier, the install right and FileProvider's cached roots.
 */
package com.dalmeria.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<WelcomeActivity> controller;
    WelcomeActivity activity;

    void start() {
        // setup runs create, start and resume, and the idle then runs the task that onCreate
        // posted.
        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    void makeReady() {
        // As on a device for targetSdk 24 and up: a file:// Uri handed to another app throws.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // The same two storage permissions that the permission button asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Registers 1 << 20 available blocks, so the space check passes where it otherwise sees
        // 0B.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 1 << 20);
    }

    String message() {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    // Waits for the copy thread while the main looper runs its messages.
    void waitWhile(int state) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds. It returns either way, leaving the
        // caller's asserts to catch a copy that never ended.
        for (int i = 0; i < 200 && activity.state == state; i++) {
            Thread.sleep(25);
            // Idling lets main-looper messages run, so state can move on.
            ShadowLooper.idleMainLooper();
        }
    }

    void copy() throws InterruptedException {
        makeReady();
        start();
        click(R.id.main_button);
        waitWhile(2);
    }

    static void assertSameBytes(String asset, File copy) throws IOException {
        // The expected bytes come from the source tree, so this path assumes the tests run from
        // the module root.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets", asset)), Files.readAllBytes(copy.toPath()));
    }

    ComponentName installGame() {
        ComponentName game = new ComponentName("com.dalmeria.game", "com.dalmeria.game.MainActivity");
        // Registering a launcher activity gives the game a launch intent, which opening the game
        // needs.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, filter);
        return game;
    }

    /**
     * FileProvider's content Uri: the installer's authority, the apk root and the file name.
     */
    static final String APK_URI = "content://com.dalmeria.installer.fileprovider/apk/infoplay.apk";
    /**
     * Relative to the external storage root, as copy results are checked against it.
     */
    static final String OBB = "Android/obb/com.dalmeria.game/main.1.com.dalmeria.game.obb";

    @After
    public void tearDown() {
        // The copier is shared through getInstance, so a copy left running would carry into the
        // next test.
        ObbCopier.getInstance().stopCopy();
        // The host keeps this right across tests.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // And FileProvider's roots, which lie in each test's own folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void startChecksTheEnvironment() {
        // Without makeReady the result is state 1, both helper buttons shown, and a message of
        // 154.2M needed against 0B available with the shortage notice.
        start();
        assertEquals(1, activity.state);
        assertEquals(View.VISIBLE, visibility(R.id.permission_button));
        assertEquals(View.VISIBLE, visibility(R.id.confirm_button));
        assertTrue(message(), message().contains("154.2M") && message().contains("0B") && message().contains("不足"));

        makeReady();
        // With everything ready, a fresh activity reaches state 4 and the ready-to-copy label.
        start();
        assertEquals(4, activity.state);
        assertEquals(View.GONE, visibility(R.id.permission_button));
        assertEquals(View.GONE, visibility(R.id.confirm_button));
        assertEquals("开始复制", ((TextView) activity.findViewById(R.id.main_button)).getText().toString());
    }


    @Test
    public void permissionButtonAsksAndTheAnswerRechecks() {
        start();
        // Asks for both storage permissions in one request.
        click(R.id.permission_button);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // The screen turns while the dialog is open: the answer reaches the new one.
        controller.recreate();
        // The old reference would still point at the destroyed instance.
        activity = controller.get();

        makeReady();
        int denied = PackageManager.PERMISSION_DENIED;
        // Any denial keeps state 1; only an all-granted answer triggers the check that reaches
        // state 4.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { denied, denied });
        assertEquals(1, activity.state);
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { granted, granted });
        assertEquals(4, activity.state);
    }

    @Test
    public void confirmButtonOpensSettingsAndTheReturnRechecks() {
        start();
        // Opens the install-unknown-apps screen for this app's own package.
        click(R.id.confirm_button);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, intent.getAction());
        assertEquals("package:com.dalmeria.installer", intent.getDataString());

        makeReady();
        // Coming back runs onRestart, which posts a recheck, and the idle then runs it.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(4, activity.state);
    }

    @Test
    public void mainButtonCopiesTheBundledData() throws Exception {
        copy();
        // State 5, with the APK path remembered and both files byte-identical to the bundled
        // assets.
        assertEquals(5, activity.state);
        // The APK lands in an APK folder under the copier's directory.
        File apk = new File(ObbCopier.getCopyDirectory(activity) + "/APK", "infoplay.apk");
        assertEquals(apk.getAbsolutePath(), activity.apkPath);
        assertSameBytes("infoplay.apk", apk);
        assertSameBytes("sdcard/" + OBB, new File(Environment.getExternalStorageDirectory(), OBB));
    }

    @Test
    public void mainPackageModeCopiesIntoTheObbDir() throws Exception {
        // Adds the external directory this test's copy needs.
        ShadowEnvironment.addExternalDir("obb-storage");
        start();
        // Starts the copier directly with false instead of through a click; the obb then goes to
        // getObbDir and not to the Android/obb path under external storage.
        ObbCopier.getInstance().setListener(activity).startCopy(activity, false);
        waitWhile(2);
        assertEquals(5, activity.state);
        assertSameBytes("sdcard/" + OBB, new File(activity.getObbDir(), "main.1.com.dalmeria.game.obb"));
    }

    @Test
    public void failedCopyCanBeTriedAgain() throws Exception {
        String sourceDir = app.getApplicationInfo().sourceDir;
        // A missing app archive makes the copy fail, leaving state 1 and a failure message.
        app.getApplicationInfo().sourceDir = sourceDir + ".missing";
        copy();
        assertEquals(1, activity.state);
        assertTrue(message(), message().contains("失败"));

        app.getApplicationInfo().sourceDir = sourceDir;
        // With the archive restored, from state 1 one click runs the check again and the next
        // click starts the copy.
        click(R.id.main_button);
        click(R.id.main_button);
        waitWhile(2);
        assertEquals(5, activity.state);
    }

    @Test
    public void mainButtonInstallsTheCopiedApk() throws Exception {
        copy();
        // In state 5 the click hands the copied APK to the system installer as a readable content
        // Uri.
        click(R.id.main_button);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(APK_URI, intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Once the game is installed, the same click starts nothing and moves to state 3.
        installGame();
        click(R.id.main_button);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(3, activity.state);
    }

    @Test
    public void nextButtonCopiesThenInstalls() throws Exception {
        makeReady();
        start();
        // The next button copies and then installs, with no further click.
        click(R.id.next_button);
        waitWhile(2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(APK_URI, intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void packageAddedForTheGameOnly() {
        start();
        // Another package's install changes nothing; only the game's install moves to state 3 with
        // the success message.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.state);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.dalmeria.game")));
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.state);
        assertEquals("您已成功安装游戏，祝您游戏愉快~", message());
    }

    @Test
    public void mainButtonOpensTheInstalledGame() {
        ComponentName game = installGame();
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.dalmeria.game")));
        ShadowLooper.idleMainLooper();
        // In state 3 the main button launches the game's launcher activity.
        click(R.id.main_button);
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void installButtonOpensTheStore() {
        start();
        // Opens the game's market page.
        click(R.id.install_button);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.dalmeria.game", intent.getDataString());
    }
}
