/*
 * Builds a popup menu from a layout with a scrolling item container and a top and a bottom arrow,
 * adding one clickable row per MenuItem. showAt measures the popup, places it beside an anchor
 * view on the side with more vertical room, shrinks the scroll area when the menu does not fit
 * there, and points the matching arrow at the anchor's center. It relies on BasePopup for prepare,
 * windowManager and popupWindow.
 */
package com.belralia.photolock.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belralia.photolock.R;

/**
 * 弹出菜单
 */
public final class ActionMenu extends BasePopup {
    public ActionCallback callback;
    private LayoutInflater inflater;
    private View root;
    private ViewGroup itemContainer;
    private ImageView arrowBottom;
    private ImageView arrowTop;
    private ScrollView scrollView;

    /**
     * Position the next added row receives and its insertion index in the container.
     */
    private int itemCount;

    public ActionMenu(Context context) {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.popup_menu, null);
        itemContainer = (ViewGroup) root.findViewById(R.id.container);

        arrowBottom = (ImageView) root.findViewById(R.id.arrow_bottom);
        arrowTop = (ImageView) root.findViewById(R.id.arrow_top);
        scrollView = (ScrollView) root.findViewById(R.id.scroller);

        // Wrap-content params are set on the root before it becomes the popup content.
        android.view.ViewGroup.LayoutParams layoutParams =
                new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        root.setLayoutParams(layoutParams);
        setContentView(root);
        itemCount = 0;
    }

    /**
     * 添加Item
     */
    public final void addItem(MenuItem item) {
        String title = item.title;
        View container = inflater.inflate(R.layout.popup_menu_item, null);
        TextView text = (TextView) container.findViewById(R.id.title);

        // A null title only hides the text; the row is still added and clickable.
        if (title != null) {
            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }

        // Each row's listener gets this menu and the position at the time it was added, e.g. the
        // third added item gets 2.
        final int index = itemCount;
        container.setOnClickListener(new ItemClickListener(this, index));
        container.setFocusable(true);
        container.setClickable(true);

        itemContainer.addView(container, itemCount);
        itemCount++;
    }

    /** Show popup at Location. */
    public final void showAt(View anchor) {
        // Throws IllegalStateException if no content view was set, and applies size, background
        // and touch settings before placement.
        prepare();

        int xPos;
        int yPos;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Anchor bounds in screen coordinates, the same space showAtLocation uses.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootHeight = root.getMeasuredHeight();
        int rootWidth = root.getMeasuredWidth();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // automatically get X coord of popup (top left)
        if ((anchorRect.left + rootWidth) > screenWidth) {
            // The popup would run past the right screen edge, so its right edge is aligned with
            // the anchor's right edge: anchor left 600, width 100, popup width 300, screen 720
            // gives 600+300=900>720 and xPos 600-(300-100)=400.
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
        } else {
            // An anchor wider than the popup centers the popup under it; otherwise both share the
            // left edge.
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }
        }

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // The side with more room wins; a tie places the popup below.
        boolean onTop = (dyTop > dyBottom) ? true : false;

        if (onTop) {
            // The popup taller than the space above is pinned near the top and its scroll area cut
            // to that space minus the anchor height, e.g. dyTop 500, anchor 100, popup 700 gives
            // yPos 15 and scroll height 400.
            if (rootHeight > dyTop) {
                yPos = 15;
                scrollView.getLayoutParams().height = dyTop - anchor.getHeight();
            } else {
                // Puts the popup's bottom at the anchor's vertical middle: top 800, anchor height
                // 100, popup 300 gives yPos 550, bottom at 850.
                yPos = anchorRect.top - rootHeight + (anchor.getHeight() / 2);
            }
        } else {
            // Puts the popup's top at the anchor's vertical middle, and the scroll area is limited
            // to the space below when the popup is taller.
            yPos = anchorRect.top + (anchor.getHeight() / 2);
            if (rootHeight > dyBottom) {
                scrollView.getLayoutParams().height = dyBottom;
            }
        }

        // A popup above shows the bottom arrow and one below shows the top arrow; the offset is
        // the anchor's center measured from the popup's left edge.
        showArrow(((onTop) ? R.id.arrow_bottom : R.id.arrow_top), anchorRect.centerX() - xPos);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * show arrow
     * @param whichArrow arrow type resource id
     * @param requestedX distance from left screen
     */
    private void showArrow(int whichArrow, int requestedX) {
        final View showArrow = (whichArrow == R.id.arrow_top) ? arrowTop : arrowBottom;
        final View hideArrow = (whichArrow == R.id.arrow_top) ? arrowBottom : arrowTop;

        // The top arrow's measured width is used for whichever arrow is shown.
        final int arrowWidth = arrowTop.getMeasuredWidth();
        showArrow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        // Centers the arrow on requestedX: an offset of 250 with a 20-pixel arrow gives a left
        // margin of 240.
        param.leftMargin = requestedX - arrowWidth / 2;
        // INVISIBLE rather than GONE, so the hidden arrow still takes its layout space.
        hideArrow.setVisibility(View.INVISIBLE);
    }

}
