/*
 * Fetches the ad list off the UI thread. When the fetch loaded at least one item, the list is
 * saved to the disk cache and the activity reloads from that cache. Otherwise a retry button
 * appears, but only if no ads were shown yet. The outcome passes as a Boolean from doInBackground
 * to onPostExecute.
 */
package android.akimi.appoffer;

import android.akimi.AdManager;
import android.akimi.Logger;
import android.akimi.SlotState;
import android.os.AsyncTask;
import android.view.View;

// 后台获取广告列表 成功时保存并显示 失败且尚未加载过广告时另作处理
final class LoadOffersTask extends AsyncTask{
	
	  final AOActivity activity;

	    private LoadOffersTask(AOActivity activity) {
	        this.activity = activity;
	    }

	    LoadOffersTask(AOActivity activity, byte marker) {
	        this(activity);
	    }

	    @Override
	    protected final Object doInBackground(Object[] params) {

	        AdManager manager = AdManager.getInstance(activity.getApplicationContext());
	        SlotState state = manager.fetchAdList(activity.getApplicationContext());
	        // Success needs both the loaded flag and a non-empty item list; a loaded but empty
	        // list counts as failure.
	        Boolean rs = state.loaded && state.items.size() > 0;
	        if (rs) {
	            // Ads are saved under the fetched version before onPostExecute calls
	            // loadCachedAds, so the activity reads what was just saved.
	            manager.getDiskCache(activity.getApplicationContext()).saveAds(state.version, state.items);
	            Logger.d("true");
	        } else {
	        	
	            Logger.d("false");
	        }
	        return rs;
	    }

	    @Override
	    protected final void onPostExecute(Object result) {
	        super.onPostExecute(result);
	        Boolean rs = (Boolean) result;
	        // The progress bar is hidden in both outcomes.
	        activity.layout.progressBar.setVisibility(View.GONE);
	        if (rs) {
	            activity.loadCachedAds();
	        } else {
	            // After a failed refresh, any ads already on screen stay visible instead of being
	            // replaced by the retry button.
	            if (!activity.adLoaded) {                
	                AOActivity.showRetryButton(activity);
	            }
	        }
	    }
}
