/*
 * Full-screen offer page built in code: a header pinned to the top, and a list filling the area
 * below it. In the same area below the header, a retry button and a centred progress bar are added
 * but start hidden, so they can be switched on in place of the list.
 */
package android.akimi.appoffer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class AppOffersLayout extends RelativeLayout {
   public HeadLayout headLayout;
   public ListView listView;
   public Button retryButton;
   public ProgressBar progressBar;
   final AOActivity activity;

   public AppOffersLayout(AOActivity activity, Context context) {
      super(context);
      this.activity = activity;
      // The header gets id 1 so that the list and the retry button can be placed BELOW it.
      this.headLayout = new HeadLayout(this.activity, context);
      this.headLayout.setId(1);
      LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      this.addView(this.headLayout, l);
      this.listView = new ListView(context);
      // A transparent cache colour hint stops the list from drawing a solid background colour
      // while it scrolls.
      this.listView.setCacheColorHint(Color.TRANSPARENT);
      // A 1-pixel light-grey line between rows.
      this.listView.setDividerHeight(1);
      this.listView.setDivider(new ColorDrawable(Color.rgb(191, 191, 191)));
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.BELOW, this.headLayout.getId());
      this.addView(this.listView, params);
      this.retryButton = new Button(context);
      this.retryButton.setVisibility(View.GONE);
      this.retryButton.setText("网络连接失败，点击重试");
      // The retry button is 40dp high and takes the list's position under the header. It stays
      // GONE until it is made visible.
      LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(AOActivity.density * 40.0F));
      params1.addRule(RelativeLayout.BELOW, this.headLayout.getId());
      this.addView(this.retryButton, params1);
      this.progressBar = new ProgressBar(context);
      this.progressBar.setVisibility(View.GONE);
      LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params2.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.addView(this.progressBar, params2);
   }
}
