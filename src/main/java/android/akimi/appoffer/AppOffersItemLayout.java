/*
 * Builds the view tree for one offer row in code. On the left is an icon. To its right, title,
 * description and extra lines are stacked. A right-hand column holds a status line, the download
 * button or a downloading indicator, and an action line. Sizes are dp values multiplied by
 * AOActivity.density, and padding and the visibility of the points lines depend on
 * activity.showPoints. Fixed view ids are set so that RelativeLayout rules can refer to sibling
 * views.
 */
package android.akimi.appoffer;

import android.akimi.Logger;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppOffersItemLayout extends RelativeLayout {
   /**
    * Public references to the row's child views, so their text, images and visibility can be
    * changed after construction.
    */
   public ImageView iconView;
   public MYButton downloadButton;
   public TextView titleText;
   public TextView descText;
   public TextView extraText;
   public TextView statusText;
   public TextView actionText;
   public ImageView downloadingIcon;
   public TextView downloadingText;
   final AOActivity activity;

   public AppOffersItemLayout(AOActivity activity, Context context) {
      super(context);
      this.activity = activity;
      // The default padding is 5dp on each side. At density 2.0 that is Math.round(2.0 * 5) = 10
      // px.
      this.setPadding(Math.round(AOActivity.density * 5.0F), Math.round(AOActivity.density * 5.0F), Math.round(AOActivity.density * 5.0F), Math.round(AOActivity.density * 5.0F));
      // Without points, the vertical padding grows to 10dp (20 px at density 2.0), which makes up
      // for the hidden action and extra lines.
      if(!this.activity.showPoints) {
         this.setPadding(Math.round(AOActivity.density * 5.0F), Math.round(AOActivity.density * 10.0F), Math.round(AOActivity.density * 5.0F), Math.round(AOActivity.density * 10.0F));
      }

      this.iconView = new ImageView(context);
      this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
      this.iconView.setId(1);
      // The icon is a square at 80% of AOActivity.iconSize, truncated to int: an iconSize of 50
      // gives 40 px. FIT_XY stretches the image to fill it.
      LayoutParams p = new LayoutParams((int)(AOActivity.iconSize * 0.8D), (int)(AOActivity.iconSize * 0.8D));
      p.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      p.rightMargin = Math.round(AOActivity.density * 5.0F);
      this.addView(this.iconView, p);
      // The status line starts out GONE. It sits at the top of the right-hand column, and the
      // button column is placed below it.
      this.statusText = new TextView(context);
      this.statusText.setId(10);
      this.statusText.setTextSize(14.0F);
      this.statusText.setTextColor(Color.BLACK);
      this.statusText.setGravity(Gravity.CENTER);
      this.statusText.setVisibility(View.GONE);
      LayoutParams p1 = new LayoutParams(Math.round(AOActivity.density * 80.0F), LayoutParams.WRAP_CONTENT);
      p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      this.addView(this.statusText, p1);
      // Container for the download button and the downloading icon and text, which share one
      // 80dp-wide slot.
      RelativeLayout downloadButtonLayout = new RelativeLayout(context);
      downloadButtonLayout.setGravity(Gravity.CENTER);
      downloadButtonLayout.setId(100);
      LayoutParams downloadButtonLayoutParams = new LayoutParams(Math.round(AOActivity.density * 80.0F), LayoutParams.WRAP_CONTENT);
      downloadButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      downloadButtonLayoutParams.addRule(RelativeLayout.BELOW, this.statusText.getId());
      this.downloadButton = new MYButton(this.activity, context);
      this.downloadButton.setFocusable(false);
      this.downloadButton.setText("免费下载");
      this.downloadButton.setTextSize(14.0F);
      LayoutParams downloadButtonParams = new LayoutParams(Math.round(AOActivity.density * 80.0F), LayoutParams.WRAP_CONTENT);
      downloadButtonParams.addRule(RelativeLayout.BELOW, this.statusText.getId());
      downloadButtonLayout.addView(this.downloadButton, downloadButtonParams);
      this.downloadingIcon = new ImageView(context);
      this.downloadingIcon.setId(101);
      this.downloadingIcon.setVisibility(View.GONE);
      // 32 by 32 raw pixels, not scaled by density, unlike the other sizes here.
      LayoutParams downloadingIconParams = new LayoutParams(32, 32);
      this.downloadingText = new TextView(context);
      this.downloadingText.setId(102);
      this.downloadingText.setTextSize(12.0F);
      this.downloadingText.setTextColor(Color.RED);
      this.downloadingText.setVisibility(View.GONE);
      LayoutParams downloadingTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // The drawable is looked up by name in the host app's package. getIdentifier returns 0 when
      // it is missing, so the failure is logged and the icon stays empty.
      int id = this.getResources().getIdentifier("andkimi_downloading", "drawable", this.activity.getPackageName());
      if(id == 0) {
         Logger.error("can not find andkimi_downloading.png");
      } else {
         this.downloadingIcon.setImageResource(id);
      }

      downloadingIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      downloadButtonLayout.addView(this.downloadingIcon, downloadingIconParams);
      downloadingTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      // The downloading text goes under the icon, and both are centred horizontally in the
      // container.
      downloadingTextParams.addRule(RelativeLayout.BELOW, this.downloadingIcon.getId());
      downloadButtonLayout.addView(this.downloadingText, downloadingTextParams);
      this.titleText = new TextView(context);
      this.titleText.setId(2);
      this.titleText.setTextSize(14.0F);
      this.titleText.setTextColor(Color.BLACK);
      this.titleText.setPadding(0, 0, Math.round(AOActivity.density * 3.0F), 0);
      // A MARQUEE ellipsis only scrolls while the TextView is selected, which is why
      // setSelected(true) follows, together with single-line mode.
      this.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      this.titleText.setSingleLine();
      this.titleText.setSelected(true);
      LayoutParams titleTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // The title goes right of the icon and lines up with the icon's top edge.
      titleTextParams.addRule(RelativeLayout.RIGHT_OF, this.iconView.getId());
      titleTextParams.addRule(RelativeLayout.ALIGN_TOP, this.iconView.getId());
      titleTextParams.addRule(RelativeLayout.LEFT_OF, downloadButtonLayout.getId());
      this.addView(this.titleText, titleTextParams);
      this.actionText = new TextView(context);
      // The action line is shown only when showPoints is set.
      this.actionText.setVisibility(this.activity.showPoints ? View.VISIBLE : View.GONE);
      this.actionText.setId(200);
      this.actionText.setTextSize(14.0F);
      this.actionText.setTextColor(Color.RED);
      this.actionText.setGravity(Gravity.CENTER);
      LayoutParams actionTextParams = new LayoutParams(Math.round(AOActivity.density * 80.0F), LayoutParams.WRAP_CONTENT);
      actionTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      actionTextParams.addRule(RelativeLayout.BELOW, downloadButtonLayout.getId());
      // The vertical LinearLayout stacks the button container above the action line, each 80dp
      // wide.
      LinearLayout statusLayout = new LinearLayout(context);
      statusLayout.setOrientation(LinearLayout.VERTICAL);
      LinearLayout.LayoutParams downloadButtonLayoutParamsLinear = new LinearLayout.LayoutParams(Math.round(AOActivity.density * 80.0F), LayoutParams.WRAP_CONTENT);
      LinearLayout.LayoutParams actionTextParamsLinear = new LinearLayout.LayoutParams(Math.round(AOActivity.density * 80.0F), LayoutParams.WRAP_CONTENT);
      statusLayout.addView(downloadButtonLayout, downloadButtonLayoutParamsLinear);
      statusLayout.addView(this.actionText, actionTextParamsLinear);
      // The RelativeLayout params built earlier for the button container now position the whole
      // stack: right-aligned, below the status line and centred in the row.
      downloadButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.addView(statusLayout, downloadButtonLayoutParams);
      // The description is smaller and grey. It sits under the title, starts at the title's left
      // edge, and uses the same marquee setup.
      this.descText = new TextView(context);
      this.descText.setId(3);
      this.descText.setTextSize(12.0F);
      this.descText.setTextColor(Color.rgb(89, 89, 89));
      this.descText.setPadding(0, Math.round(AOActivity.density * 3.0F), Math.round(AOActivity.density * 3.0F), 0);
      this.descText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      this.descText.setSingleLine();
      this.descText.setSelected(true);
      LayoutParams descTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      descTextParams.addRule(RelativeLayout.ALIGN_LEFT, this.titleText.getId());
      descTextParams.addRule(RelativeLayout.BELOW, this.titleText.getId());
      descTextParams.addRule(RelativeLayout.LEFT_OF, downloadButtonLayout.getId());
      this.addView(this.descText, descTextParams);
      // The extra line is red and shown only with showPoints. It is placed under the description
      // at the same left edge.
      this.extraText = new TextView(context);
      this.extraText.setVisibility(this.activity.showPoints ? View.VISIBLE : View.GONE);
      this.extraText.setId(333);
      this.extraText.setTextSize(12.0F);
      this.extraText.setTextColor(Color.RED);
      this.extraText.setPadding(0, Math.round(AOActivity.density * 3.0F), Math.round(AOActivity.density * 3.0F), 0);
      LayoutParams extraTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      extraTextParams.addRule(RelativeLayout.ALIGN_LEFT, this.descText.getId());
      extraTextParams.addRule(RelativeLayout.BELOW, this.descText.getId());
      extraTextParams.addRule(RelativeLayout.LEFT_OF, downloadButtonLayout.getId());
      this.addView(this.extraText, extraTextParams);
   }
}
