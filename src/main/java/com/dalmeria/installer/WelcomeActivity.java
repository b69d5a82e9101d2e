/*
 * Runs the installer screen as a small state machine: the int state picks the main button's label
 * from STATE_TEXTS. onCreate wires the views, registers a receiver for package add, remove and
 * replace, then posts an init task; onRestart posts a retry. Environment checks answer through
 * onPermissionChecked, onExternalChecked, onSpaceChecked and onEnvironmentReady, ending in state 4
 * or 1. Copy callbacks move state to 2, then to 5 with the APK path saved, or back to 1 on
 * failure.
 */
package com.dalmeria.installer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;

public class WelcomeActivity extends Activity implements CopyListener, StorageCallback {
    /**
     * Read once per instance into gamePackageName, so assigning it later affects only activities
     * created afterwards.
     */
    public static String mainPackageName = "com.dalmeria.game";

    // Main button texts by state: 1 check again, 2 copying, 3 installed, 4 ready to copy, 5 copied.
    private static final String[] STATE_TEXTS = { "", "检查环境", "正在复制", "打开游戏", "开始复制", "安装游戏" };

    String gamePackageName = mainPackageName;
    Context context;
    /**
     * Starts at 1, so the first setState in onCreate shows the check-again label before any check
     * runs.
     */
    int state = 1;
    boolean copied;
    boolean installing;
    boolean installClicked;
    boolean forceInstall;
    String apkPath;

    TextView messageView;
    ProgressBar progressBar;
    Button mainButton;
    Button permissionButton;
    Button confirmButton;
    PermissionCallback permissionCallback = new PermissionCallback(this);
    PackageReceiver packageReceiver;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread after onCreate returns.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context = this;
        messageView = findViewById(R.id.message);
        progressBar = findViewById(R.id.progress);
        mainButton = findViewById(R.id.main_button);
        permissionButton = findViewById(R.id.permission_button);
        confirmButton = findViewById(R.id.confirm_button);
        mainButton.setOnClickListener(new MainClickListener(this));
        permissionButton.setOnClickListener(new PermissionClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.next_button).setOnClickListener(new NextClickListener(this));
        findViewById(R.id.install_button).setOnClickListener(new InstallClickListener(this));
        setState(state);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: Uri, and without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        packageReceiver = new PackageReceiver(this);
        // Unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(packageReceiver, filter);

        handler.post(new InitRunnable(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen, such as the install-sources settings, posts a recheck.
        handler.post(new RetryRunnable(this));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(packageReceiver);
        // The copier is shared through getInstance, so its work is stopped here and not left
        // running past this activity.
        ObbCopier.getInstance().stopCopy();
        super.onDestroy();
    }

    void refreshView() {
        // Only states 1 and 4 are rechecked, so a refresh cannot relabel a running copy, a copied
        // APK or an installed game.
        if (state == 1 || state == 4) {
            checkInstallEnv();
        }
    }

    void checkInstallEnv() {
        StorageUtil.checkEnvironment(this, this);
    }

    boolean isExternalOnly() {
        return !StorageUtil.isMainPackage(this);
    }

    void setState(int state) {
        this.state = state;
        // state indexes STATE_TEXTS directly: 0 gives an empty label, and any value outside 0 to 5
        // throws ArrayIndexOutOfBoundsException.
        mainButton.setText(STATE_TEXTS[state]);
    }

    void showMessage(String message) {
        messageView.setText(message);
    }

    void finishSetup() {
        setState(3);
    }

    void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    void requestStoragePermissions(String[] permissions) {
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as denied. Otherwise a
        // single denial fails the whole request; for example {granted, denied} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionCallback.onPermissionGranted(requestCode);
        } else {
            permissionCallback.onPermissionDenied(requestCode);
        }
    }

    @Override
    public void onPermissionChecked(boolean isPermit) {
        permissionButton.setVisibility(isPermit ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onExternalChecked(boolean available) {
        confirmButton.setVisibility(available ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSpaceChecked(boolean ready, long required, long available) {
        // For example, 154.2M needed with 0B available adds the shortage notice.
        String message = "需要空间：" + StorageUtil.formatSize(required) + "，可用空间：" + StorageUtil.formatSize(available);
        showMessage(ready ? message : message + "，存储空间不足");
    }

    @Override
    public void onEnvironmentReady(boolean permit, boolean space, boolean external) {
        // All three checks must pass for state 4; any failure returns to the check-again state.
        setState(permit && space && external ? 4 : 1);
    }

    @Override
    public void onStart(long totalBytes) {
        // Reset so that a retry after a failure starts the bar from zero.
        progressBar.setProgress(0);
        setState(2);
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        // Multiplying before dividing keeps integer precision: 512 of 2048 gives 25. A totalBytes
        // of 0 throws ArithmeticException.
        progressBar.setProgress((int) (currentBytes * 100 / totalBytes));
        showMessage("正在复制：" + StorageUtil.formatSize(currentBytes) + "/" + StorageUtil.formatSize(totalBytes));
    }

    @Override
    public void onComplete(String copyPath) {
        copied = true;
        apkPath = copyPath;
        showMessage("复制完成");
        setState(5);
        // When an install is already wanted, it starts as soon as the copy ends.
        if (installing) {
            installApk(copyPath);
        }
    }

    @Override
    public void onFailed() {
        showMessage("复制失败，请重试");
        // The shared copier is stopped before going back to state 1, from which the check can be
        // run again.
        ObbCopier.getInstance().stopCopy();
        setState(1);
    }
}
