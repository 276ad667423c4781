/*
 * Works out the point value for a download from the marked status and the activity's showPoints
 * flag. It then starts the download into the external storage "download" folder when that storage
 * is mounted, or into the activity's cache folder otherwise. Finally it refreshes the list so the
 * row is redrawn.
 */
package android.akimi.appoffer;

import android.akimi.AdInfo;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * 点击下载软件 计算可获得的积分 并开始下载 有存储卡时下载到其download目录 否则下载到缓存目录
 */
final class OfferDownloadClickListener implements View.OnClickListener{

    final OfferListAdapter adapter;
    final AdInfo offer;

    OfferDownloadClickListener(OfferListAdapter adapter,AdInfo offer) {
        this.adapter = adapter;
        this.offer = offer;
    }

    @Override
    public final void onClick(View v) {
        int point = 0;

        // Point codes: a marked offer sends 0 with showPoints on and -2 with it off; an unmarked
        // offer sends its own points or -1, so an unmarked 30-point offer with showPoints off
        // sends -1.
        if (adapter.activity.isMarked(offer.packageName)) {
            point = adapter.activity.showPoints ? 0 : -2;
        } else {
            point = adapter.activity.showPoints ? offer.point : -1;
        }

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            AOActivity.startAppDownload(adapter.activity, offer.adId,
                    offer.link, offer.title, offer.packageName,
                    new File(Environment.getExternalStorageDirectory(),
                            "download"), point, offer.message);
        } else {
            AOActivity.startAppDownload(adapter.activity, offer.adId,
                    offer.link, offer.title, offer.packageName, adapter.activity.getCacheDir(),
                    point, offer.message);
        }

        // Redrawing lets getView pick up the new download state for this package.
        adapter.notifyDataSetChanged();
    }
}
