package android.akimi.appoffer;

import android.akimi.AdInfo;
import android.akimi.AdUtils;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击某一条广告以后的反应 按该广告的包名进行处理
 */
final class OfferItemClickListener implements AdapterView.OnItemClickListener {

    final AOActivity activity;

    OfferItemClickListener(AOActivity activity) {
        this.activity = activity;
    }

    /**
     * Tapping a row only launches the app by package name; downloading starts from the row's
     * button.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        AdInfo info = (AdInfo) parent.getItemAtPosition(position);
        AdUtils.launchApp(activity, info.packageName);

    }
}
