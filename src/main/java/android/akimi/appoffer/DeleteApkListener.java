/*
 * Handles the neutral button of the install prompt by deleting the already downloaded package file
 * held by the owning runnable.
 */
package android.akimi.appoffer;

import android.content.DialogInterface;

//删除已经存在的安装包
final class DeleteApkListener implements DialogInterface.OnClickListener{

    final InstallDialogRunnable owner;

    DeleteApkListener(InstallDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        owner.apkFile.delete();

    }
}
