/*
 * AppDownloadTask calls onFileReady on the manager's listener with a file already fully saved; the
 * listener also gets ticks through UpdateListener.
 */
package android.akimi.appoffer;

import java.io.File;

interface DownloadCompleteListener extends UpdateListener {

	void onFileReady(AppDownloadTask appDownloadTask, File file);
}
