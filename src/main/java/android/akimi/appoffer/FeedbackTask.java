/*
 * Sends a user error report in the background. doInBackground URL-encodes the message, appends it
 * and the type to a report URL, and returns whether AdUtils.fetchEntity gave a non-null result.
 * onPostExecute runs on the UI thread and shows a thank-you or failure toast on the owning
 * ReportActivity, depending on that Boolean.
 */
package android.akimi.appoffer;

import android.akimi.AdUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.URLEncoder;

final class FeedbackTask extends AsyncTask{

    final ReportActivity activity;
    String message;
    int type;

    public FeedbackTask(ReportActivity reportActivity, int type, String message) {
       this.activity = reportActivity;
       this.type = type;
       this.message = message;
    }

    @Override
    protected final Object doInBackground(Object[] obj) {
    	// The one-argument encode uses the platform default charset.
    	String message = URLEncoder.encode(this.message);
    	return AdUtils.fetchEntity(activity.getApplicationContext(), 
    			"http://client.offers.example/json/push_report_error.jsp?type=" 
    					+type+"&message="+message) != null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
    	Boolean success = (Boolean)obj;
        super.onPostExecute(success);
        if (success.booleanValue()) {
            Toast.makeText(activity, "感谢您的反馈,我们会尽快处理.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "提交反馈失败，请稍后重试。", Toast.LENGTH_SHORT).show();
        }
    }
}
