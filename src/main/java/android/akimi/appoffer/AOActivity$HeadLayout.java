package android.akimi.appoffer;

import android.akimi.Logger;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AOActivity$HeadLayout extends LinearLayout {
   public AOActivity$MYButton backButton;
   public AOActivity$MYButton feedbackButton;
   public TextView titleText;
   public TextView hintText;
   final AOActivity activity;

   public AOActivity$HeadLayout(AOActivity this$0, Context context) {
      super(context);
      this.activity = this$0;
      this.setOrientation(1);
      LinearLayout menuLayout = new LinearLayout(this.getContext());
      LayoutParams menuLayoutParams = null;
      menuLayout.setPadding(Math.round(AOActivity.density * 3.0F), Math.round(AOActivity.density * 3.0F), Math.round(AOActivity.density * 3.0F), Math.round(AOActivity.density * 3.0F));
      menuLayout.setGravity(16);
      menuLayout.setOrientation(0);
      int id = context.getResources().getIdentifier("andkimi_titlebar_bg", "drawable", context.getPackageName());
      if(id == 0) {
         Logger.warn("can not find andkimi_titlebar_bg.png");
      } else {
         menuLayout.setBackgroundResource(id);
      }

      this.backButton = new AOActivity$MYButton(this.activity, context);
      this.backButton.setBackgroundDrawable(this.backButton.backBackground);
      this.backButton.setText(" 返回");
      this.backButton.setTextSize(16.0F);
      this.backButton.setTextColor(-1);
      menuLayoutParams = new LayoutParams(Math.round(AOActivity.density * 60.0F), Math.round(AOActivity.density * 40.0F));
      menuLayout.addView(this.backButton, menuLayoutParams);
      this.titleText = new TextView(context);
      this.titleText.setText("");
      this.titleText.setTextColor(-1);
      this.titleText.setGravity(17);
      this.titleText.setTextSize(18.0F);
      this.titleText.setTextColor(Color.rgb(255, 255, 0));
      this.titleText.getPaint().setFakeBoldText(true);
      menuLayoutParams = new LayoutParams(-2, -2, 1.0F);
      menuLayout.addView(this.titleText, menuLayoutParams);
      this.feedbackButton = new AOActivity$MYButton(this.activity, context);
      this.feedbackButton.setVisibility(this.activity.showPoints?0:4);
      this.feedbackButton.setBackgroundDrawable(this.backButton.feedbackBackground);
      this.feedbackButton.setText("反馈");
      this.feedbackButton.setTextSize(16.0F);
      this.feedbackButton.setTextColor(-1);
      menuLayoutParams = new LayoutParams(Math.round(AOActivity.density * 60.0F), Math.round(AOActivity.density * 40.0F));
      menuLayout.addView(this.feedbackButton, menuLayoutParams);
      this.addView(menuLayout, new LayoutParams(-1, Math.round(AOActivity.density * 48.0F)));
      this.hintText = new TextView(context);
      this.hintText.setVisibility(this.activity.showPoints?0:8);
      this.hintText.setText("安装免费实用软件赚积分");
      this.hintText.setTextColor(-65536);
      this.hintText.setGravity(17);
      this.hintText.setTextSize(18.0F);
      this.hintText.setBackgroundColor(-340825);
      menuLayoutParams = new LayoutParams(-1, -2);
      this.addView(this.hintText, menuLayoutParams);
   }
}
