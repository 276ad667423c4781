package android.akimi.appoffer;

import android.akimi.Logger;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AOActivity$AppOffersItemLayout extends RelativeLayout {
   public ImageView iconView;
   public AOActivity$MYButton downloadButton;
   public TextView titleText;
   public TextView descText;
   public TextView extraText;
   public TextView statusText;
   public TextView actionText;
   public ImageView downloadingIcon;
   public TextView downloadingText;
   final AOActivity activity;

   public AOActivity$AppOffersItemLayout(AOActivity this$0, Context context) {
      super(context);
      this.activity = this$0;
      this.setPadding(Math.round(AOActivity.density * 5.0F), Math.round(AOActivity.density * 5.0F), Math.round(AOActivity.density * 5.0F), Math.round(AOActivity.density * 5.0F));
      if(!this.activity.showPoints) {
         this.setPadding(Math.round(AOActivity.density * 5.0F), Math.round(AOActivity.density * 10.0F), Math.round(AOActivity.density * 5.0F), Math.round(AOActivity.density * 10.0F));
      }

      this.iconView = new ImageView(context);
      this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
      this.iconView.setId(1);
      LayoutParams p = new LayoutParams((int)((double)AOActivity.iconSize * 0.8D), (int)((double)AOActivity.iconSize * 0.8D));
      p.addRule(15, -1);
      p.rightMargin = Math.round(AOActivity.density * 5.0F);
      this.addView(this.iconView, p);
      this.statusText = new TextView(context);
      this.statusText.setId(10);
      this.statusText.setTextSize(14.0F);
      this.statusText.setTextColor(-16777216);
      this.statusText.setGravity(17);
      this.statusText.setVisibility(8);
      LayoutParams p1 = new LayoutParams(Math.round(AOActivity.density * 80.0F), -2);
      p1.addRule(11);
      this.addView(this.statusText, p1);
      RelativeLayout downloadButtonLayout = new RelativeLayout(context);
      downloadButtonLayout.setGravity(17);
      downloadButtonLayout.setId(100);
      LayoutParams downloadButtonLayoutParams = new LayoutParams(Math.round(AOActivity.density * 80.0F), -2);
      downloadButtonLayoutParams.addRule(11);
      downloadButtonLayoutParams.addRule(3, this.statusText.getId());
      this.downloadButton = new AOActivity$MYButton(this.activity, context);
      this.downloadButton.setFocusable(false);
      AOActivity$MYButton p3 = this.downloadButton;
      boolean buttonParams = this.activity.showPoints;
      p3.setText("免费下载");
      this.downloadButton.setTextSize(14.0F);
      LayoutParams downloadButtonParams = new LayoutParams(Math.round(AOActivity.density * 80.0F), -2);
      downloadButtonParams.addRule(3, this.statusText.getId());
      downloadButtonLayout.addView(this.downloadButton, downloadButtonParams);
      this.downloadingIcon = new ImageView(context);
      this.downloadingIcon.setId(101);
      this.downloadingIcon.setVisibility(8);
      LayoutParams downloadingIconParams = new LayoutParams(32, 32);
      this.downloadingText = new TextView(context);
      this.downloadingText.setId(102);
      this.downloadingText.setTextSize(12.0F);
      this.downloadingText.setTextColor(-65536);
      this.downloadingText.setVisibility(8);
      LayoutParams downloadingTextParams = new LayoutParams(-2, -2);
      int id = this.getResources().getIdentifier("andkimi_downloading", "drawable", this.activity.getPackageName());
      if(id == 0) {
         Logger.error("can not find andkimi_downloading.png");
      } else {
         this.downloadingIcon.setImageResource(id);
      }

      downloadingIconParams.addRule(14);
      downloadButtonLayout.addView(this.downloadingIcon, downloadingIconParams);
      downloadingTextParams.addRule(14);
      downloadingTextParams.addRule(3, this.downloadingIcon.getId());
      downloadButtonLayout.addView(this.downloadingText, downloadingTextParams);
      this.titleText = new TextView(context);
      this.titleText.setId(2);
      this.titleText.setTextSize(14.0F);
      this.titleText.setTextColor(-16777216);
      this.titleText.setPadding(0, 0, Math.round(AOActivity.density * 3.0F), 0);
      this.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      this.titleText.setSingleLine();
      this.titleText.setSelected(true);
      LayoutParams titleTextParams = new LayoutParams(-1, -2);
      boolean paramsTitle = this.activity.showPoints;
      titleTextParams.addRule(1, this.iconView.getId());
      titleTextParams.addRule(6, this.iconView.getId());
      titleTextParams.addRule(0, downloadButtonLayout.getId());
      this.addView(this.titleText, titleTextParams);
      this.actionText = new TextView(context);
      this.actionText.setVisibility(this.activity.showPoints?0:8);
      this.actionText.setId(200);
      this.actionText.setTextSize(14.0F);
      this.actionText.setTextColor(-65536);
      this.actionText.setGravity(17);
      LayoutParams actionTextParams = new LayoutParams(Math.round(AOActivity.density * 80.0F), -2);
      actionTextParams.addRule(11);
      actionTextParams.addRule(3, downloadButtonLayout.getId());
      LinearLayout statusLayout = new LinearLayout(context);
      statusLayout.setOrientation(1);
      LinearLayout.LayoutParams downloadButtonLayoutParamsLinear = new LinearLayout.LayoutParams(Math.round(AOActivity.density * 80.0F), -2);
      LinearLayout.LayoutParams actionTextParamsLinear = new LinearLayout.LayoutParams(Math.round(AOActivity.density * 80.0F), -2);
      statusLayout.addView(downloadButtonLayout, downloadButtonLayoutParamsLinear);
      statusLayout.addView(this.actionText, actionTextParamsLinear);
      downloadButtonLayoutParams.addRule(13);
      this.addView(statusLayout, downloadButtonLayoutParams);
      this.descText = new TextView(context);
      this.descText.setId(3);
      this.descText.setTextSize(12.0F);
      this.descText.setTextColor(Color.rgb(89, 89, 89));
      this.descText.setPadding(0, Math.round(AOActivity.density * 3.0F), Math.round(AOActivity.density * 3.0F), 0);
      this.descText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      this.descText.setSingleLine();
      this.descText.setSelected(true);
      LayoutParams descTextParams = new LayoutParams(-1, -2);
      boolean paramsDesc = this.activity.showPoints;
      descTextParams.addRule(5, this.titleText.getId());
      descTextParams.addRule(3, this.titleText.getId());
      descTextParams.addRule(0, downloadButtonLayout.getId());
      this.addView(this.descText, descTextParams);
      this.extraText = new TextView(context);
      this.extraText.setVisibility(this.activity.showPoints?0:8);
      this.extraText.setId(333);
      this.extraText.setTextSize(12.0F);
      this.extraText.setTextColor(-65536);
      this.extraText.setPadding(0, Math.round(AOActivity.density * 3.0F), Math.round(AOActivity.density * 3.0F), 0);
      LayoutParams extraTextParams = new LayoutParams(-1, -2);
      extraTextParams.addRule(5, this.descText.getId());
      extraTextParams.addRule(3, this.descText.getId());
      extraTextParams.addRule(0, downloadButtonLayout.getId());
      this.addView(this.extraText, extraTextParams);
   }
}
