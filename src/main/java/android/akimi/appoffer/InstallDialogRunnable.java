/*
 * Builds and shows a prompt saying the package file already exists, offering install, delete or
 * cancel. Each button listener receives this runnable and reads the activity, task and file from
 * its fields. Because it is a Runnable, the dialog can be posted to the thread that owns the
 * activity's windows.
 */
package android.akimi.appoffer;

import android.app.AlertDialog;

import java.io.File;

/**
 * 提示框: 安装前提示
 */
final class InstallDialogRunnable implements Runnable {

    final AOActivity activity;
    final AppDownloadTask task;
    final File apkFile;

    InstallDialogRunnable(AOActivity activity,AppDownloadTask task,File apkFile) {
        this.activity = activity;
        this.task = task;
        this.apkFile = apkFile;
    }

    @Override
    public final void run() {
        // The activity is the builder's context because a dialog needs a window to attach to.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);
        builder.setTitle("温馨提示");
        builder.setMessage("该程序安装文件已存在于/sdcard/download/目录下，您可以直接安装或删除安装包！");
        builder.setPositiveButton("直接安装", new InstallConfirmListener(this));
        builder.setNeutralButton("删除安装包", new DeleteApkListener(this));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        builder.show();

    }
}
