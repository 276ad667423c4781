/*
 * The single callback ProgressHandler calls each time it handles a tick message.
 */
package android.akimi.appoffer;

public interface UpdateListener {

	void onTick();
}
