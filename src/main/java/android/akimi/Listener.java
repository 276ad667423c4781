/*
 * Callback pair for reporting whether a load succeeded or failed.
 */
package android.akimi;

public interface Listener
{
	void onLoaded();
	void onFailed();
}
