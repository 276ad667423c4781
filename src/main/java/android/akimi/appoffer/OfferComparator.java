/*
 * Orders offers so that unmarked ones come before marked ones. Among two marked offers, installed
 * ones go after uninstalled ones. All remaining ties are broken by higher points first. Marked
 * status comes from the activity, and installed status is checked again through
 * AOActivity.checkInstalled on every comparison.
 */
package android.akimi.appoffer;

import android.akimi.AdInfo;

import java.util.Comparator;

/**
 * 排序方法 广告列表排序 其顺序为 1、按是否标记排序 ---- 未标记的在前 2、都已标记时按已安装排序 ---- 已安装的在下面
 * 3、其余按积分从多到少排序 ---- 积分越多相对排序越靠前
 */
final class OfferComparator implements Comparator {

    final AOActivity activity;

    OfferComparator(AOActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object left, Object right) {

        AdInfo offerLeft = (AdInfo) left;
        AdInfo offerRight = (AdInfo) right;

        Boolean leftMarked = activity.isMarked(offerLeft.packageName);

        Boolean rightMarked = activity.isMarked(offerRight.packageName);

        if (!leftMarked && !rightMarked) {
            // Right is compared to left, so larger points sort first: 50 against 20 gives a
            // negative result and the 50-point offer goes first.
            return offerRight.point.compareTo(offerLeft.point);
        }

        if (leftMarked && rightMarked) {

            Boolean isLeftInstalled = AOActivity.checkInstalled(activity,
                    offerLeft.packageName);

            Boolean isRightInstalled = AOActivity.checkInstalled(activity,
                    offerRight.packageName);

            // Boolean.compareTo puts false before true, so an installed offer sinks below an
            // uninstalled one; when both are installed the result is 0 with no points tie-break.
            if (isLeftInstalled || isRightInstalled) {
                return isLeftInstalled.compareTo(isRightInstalled);
            }

            return offerRight.point.compareTo(offerLeft.point);
        }

        // Only one side is marked here, and false before true puts the unmarked offer first.
        return leftMarked.compareTo(rightMarked);

    }
}
