/*
 * Runs on the looper it was created on and reacts to two message codes. Code 0 shows progress and
 * reloads offers. Code 3 refreshes the list and warns the user when the message carries no file.
 */
package android.akimi.appoffer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 程序界面刷新 
 * 1、刷新广告列表
 * 2、刷新下载按钮
 * 3、对于下载失败的下载作出提示
 */
final class DownloadHandler extends Handler {

    final AOActivity activity;

    DownloadHandler(AOActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 0:
            AOActivity.showProgress(activity);
            activity.loadOffers();
            
            break;
        case 3:
            activity.adapter.notifyDataSetChanged();
            // Code 3 comes from OfferListAdapter.onDownloaded with the downloaded file as obj, so
            // a null obj is taken as a failed download.
            if (msg.obj == null) {
                Toast.makeText(activity, "下载失败,请重试", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
}
