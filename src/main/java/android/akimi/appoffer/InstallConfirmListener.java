/*
 * Handles the positive button of the install prompt by passing the owner's activity, task and
 * existing package file to AOActivity.installDownloadedApp.
 */
package android.akimi.appoffer;

import android.content.DialogInterface;

//直接安装
final class InstallConfirmListener implements DialogInterface.OnClickListener{

    final InstallDialogRunnable owner;

    InstallConfirmListener(InstallDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        AOActivity.installDownloadedApp(owner.activity, owner.task, owner.apkFile);
    }
}
