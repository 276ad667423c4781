/*
 * Opens ReportActivity from the offer activity and swallows any exception from startActivity, such
 * as an undeclared activity, so the tap then does nothing.
 */
package android.akimi.appoffer;

import android.content.Intent;
import android.view.View;

/**
 * 打开问题反馈界面
 */
final class ReportClickListener implements View.OnClickListener{

    final AOActivity activity;

    ReportClickListener(AOActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity,ReportActivity.class);
        try{
        activity.startActivity(intent);
        }catch(Exception e){
            
        }

    }
}
