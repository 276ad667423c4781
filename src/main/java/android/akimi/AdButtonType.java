/*
 * Enumerates the two kinds of ad button, stop and hide.
 */
package android.akimi;

public enum AdButtonType {
	/**
	 * 広告停止ボタン
	 */
	AdFree_Button,
	/**
	 * 非表示ボタン
	 */
	AdHide_Button;
}
