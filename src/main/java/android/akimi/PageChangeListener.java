/*
 * Keeps controller.currentPage in step with the pager; ConfirmDialogListener uses that value as
 * the index into task.items. For positions 0 to 2 exactly one of the three markers is selected.
 * Any other position still updates currentPage but leaves the markers as they were.
 */
package android.akimi;

import android.widget.ImageView;

final class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final MultiExitDialogTask task;
    final ImageView markerView1;
    final ImageView markerView2;
    final ImageView markerView3;
    
    PageChangeListener(MultiExitDialogTask aTask, ImageView aMarkerView1, ImageView aMarkerView2, ImageView aMarkerView3) {
        task=aTask;
        markerView1=aMarkerView1;
        markerView2=aMarkerView2;
        markerView3=aMarkerView3;
    }

    @Override
    public final void onPageSelected(int position) {
        task.controller.currentPage = position;

        if (position==0) {
            markerView1.setSelected(true);
            markerView2.setSelected(false);
            markerView3.setSelected(false);
        } else  if (position==1) {
            markerView1.setSelected(false);
            markerView2.setSelected(true);
            markerView3.setSelected(false);
        } else  if (position==2) {
            markerView1.setSelected(false);
            markerView2.setSelected(false);
            markerView3.setSelected(true);
        }
    }

    /**
     * The interface requires these scroll callbacks; they stay empty because only the selected
     * page matters here.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int position) {
    }
}
