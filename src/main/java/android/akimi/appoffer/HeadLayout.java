/*
 * Builds the offer screen's header: a 48dp horizontal bar with a back button, a centred title and
 * a feedback button, above a full-width hint row. All sizes are scaled by AOActivity.density, so
 * that field must be set before construction. The buttons and title are public so the activity can
 * attach click listeners and set the title text. The activity's showPoints flag is read once here
 * and decides whether the feedback button and hint row are shown.
 */
package android.akimi.appoffer;

import android.akimi.Logger;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HeadLayout extends LinearLayout {
   public MYButton backButton;
   public MYButton feedbackButton;
   public TextView titleText;
   public TextView hintText;
   final AOActivity activity;

   public HeadLayout(AOActivity activity, Context context) {
      super(context);
      this.activity = activity;
      this.setOrientation(LinearLayout.VERTICAL);
      LinearLayout menuLayout = new LinearLayout(this.getContext());
      LayoutParams menuLayoutParams = null;
      // 3dp padding on each side, which is 6px at density 2.0.
      menuLayout.setPadding(Math.round(AOActivity.density * 3.0F), Math.round(AOActivity.density * 3.0F), Math.round(AOActivity.density * 3.0F), Math.round(AOActivity.density * 3.0F));
      menuLayout.setGravity(Gravity.CENTER_VERTICAL);
      menuLayout.setOrientation(LinearLayout.HORIZONTAL);
      // Looked up by name in the host app's resources; if it is absent, only a warning is logged
      // and the bar gets no background.
      int id = context.getResources().getIdentifier("andkimi_titlebar_bg", "drawable", context.getPackageName());
      if(id == 0) {
         Logger.warn("can not find andkimi_titlebar_bg.png");
      } else {
         menuLayout.setBackgroundResource(id);
      }

      this.backButton = new MYButton(this.activity, context);
      // Null when the back drawable was not found, as MYButton leaves that field unset.
      this.backButton.setBackgroundDrawable(this.backButton.backBackground);
      this.backButton.setText(" 返回");
      this.backButton.setTextSize(16.0F);
      this.backButton.setTextColor(Color.WHITE);
      menuLayoutParams = new LayoutParams(Math.round(AOActivity.density * 60.0F), Math.round(AOActivity.density * 40.0F));
      menuLayout.addView(this.backButton, menuLayoutParams);
      this.titleText = new TextView(context);
      this.titleText.setText("");
      this.titleText.setTextColor(Color.WHITE);
      this.titleText.setGravity(Gravity.CENTER);
      this.titleText.setTextSize(18.0F);
      this.titleText.setTextColor(Color.rgb(255, 255, 0));
      this.titleText.getPaint().setFakeBoldText(true);
      // Weight 1 gives the title all the width left between the two 60dp buttons.
      menuLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
      menuLayout.addView(this.titleText, menuLayoutParams);
      this.feedbackButton = new MYButton(this.activity, context);
      // Hidden as INVISIBLE rather than GONE, so the button keeps its 60dp and the title stays
      // centred.
      this.feedbackButton.setVisibility(this.activity.showPoints ? View.VISIBLE : View.INVISIBLE);
      // Each MYButton loads the same drawable, so taking it from the back button gives the same
      // image.
      this.feedbackButton.setBackgroundDrawable(this.backButton.feedbackBackground);
      this.feedbackButton.setText("反馈");
      this.feedbackButton.setTextSize(16.0F);
      this.feedbackButton.setTextColor(Color.WHITE);
      menuLayoutParams = new LayoutParams(Math.round(AOActivity.density * 60.0F), Math.round(AOActivity.density * 40.0F));
      menuLayout.addView(this.feedbackButton, menuLayoutParams);
      this.addView(menuLayout, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(AOActivity.density * 48.0F)));
      this.hintText = new TextView(context);
      // Unlike the feedback button, the hint row uses GONE and takes no space when points are
      // hidden.
      this.hintText.setVisibility(this.activity.showPoints ? View.VISIBLE : View.GONE);
      this.hintText.setText("安装免费实用软件赚积分");
      this.hintText.setTextColor(Color.RED);
      this.hintText.setGravity(Gravity.CENTER);
      this.hintText.setTextSize(18.0F);
      this.hintText.setBackgroundColor(-340825);
      menuLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      this.addView(this.hintText, menuLayoutParams);
   }
}
