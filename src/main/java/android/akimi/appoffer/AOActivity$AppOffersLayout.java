package android.akimi.appoffer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class AOActivity$AppOffersLayout extends RelativeLayout {
   public AOActivity$HeadLayout headLayout;
   public ListView listView;
   public Button retryButton;
   public ProgressBar progressBar;
   final AOActivity activity;

   public AOActivity$AppOffersLayout(AOActivity this$0, Context context) {
      super(context);
      this.activity = this$0;
      this.headLayout = new AOActivity$HeadLayout(this.activity, context);
      this.headLayout.setId(1);
      LayoutParams l = new LayoutParams(-1, -2);
      l.addRule(10);
      this.addView(this.headLayout, l);
      this.listView = new ListView(context);
      this.listView.setCacheColorHint(0);
      this.listView.setDividerHeight(1);
      this.listView.setDivider(new ColorDrawable(Color.rgb(191, 191, 191)));
      LayoutParams params = new LayoutParams(-1, -2);
      params.addRule(3, this.headLayout.getId());
      this.addView(this.listView, params);
      this.retryButton = new Button(context);
      this.retryButton.setVisibility(8);
      this.retryButton.setText("网络连接失败，点击重试");
      LayoutParams params1 = new LayoutParams(-1, Math.round(AOActivity.density * 40.0F));
      params1.addRule(3, this.headLayout.getId());
      this.addView(this.retryButton, params1);
      this.progressBar = new ProgressBar(context);
      this.progressBar.setVisibility(8);
      LayoutParams params2 = new LayoutParams(-2, -2);
      params2.addRule(13);
      this.addView(this.progressBar, params2);
   }
}
