/*
 * A Button that looks up four drawables by name in the host app's resources and keeps them in
 * public fields for callers to apply. Only the normal one is set as its background here. Any
 * drawable that is not found is logged as an error and its field stays null, so callers such as
 * HeadLayout may pass null to setBackgroundDrawable.
 */
package android.akimi.appoffer;

import android.akimi.Logger;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class MYButton extends Button {
   public Drawable normalBackground;
   public Drawable backBackground;
   public Drawable feedbackBackground;
   public Drawable updateBackground;
   final AOActivity activity;

   public MYButton(AOActivity activity, Context context) {
      super(context);
      this.activity = activity;
      // getIdentifier returns 0 when no resource has that name and type.
      int id = this.getResources().getIdentifier("andkimi_bt", "drawable", this.activity.getPackageName());
      if(id == 0) {
         Logger.error("can not find andkimi_bt.xml");
      } else {
         this.normalBackground = this.getResources().getDrawable(id);
         this.setBackgroundDrawable(this.normalBackground);
      }

      id = this.getResources().getIdentifier("andkimi_back", "drawable", this.activity.getPackageName());
      if(id == 0) {
         Logger.error("can not find andkimi_back.xml");
      } else {
         this.backBackground = this.getResources().getDrawable(id);
      }

      id = this.getResources().getIdentifier("andkimi_feedback", "drawable", this.activity.getPackageName());
      if(id == 0) {
         Logger.error("can not find andkimi_feedback.xml");
      } else {
         this.feedbackBackground = this.getResources().getDrawable(id);
      }

      id = this.getResources().getIdentifier("andkimi_update", "drawable", this.activity.getPackageName());
      if(id == 0) {
         Logger.error("can not find andkimi_update.xml");
      } else {
         this.updateBackground = this.getResources().getDrawable(id);
      }

      // Dark grey default text colour; callers may override it, as HeadLayout does with white.
      this.setTextColor(Color.rgb(38, 38, 38));
   }
}
