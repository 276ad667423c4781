package android.akimi.appoffer;

import java.io.File;

/**
 * 说明: 下载文件监听,回调
 * 
 */
public interface DownloadListener {

	/**
	 * 下载完成事件,下载的目地文件<b>不一定</b>存在,可能因网络或存储空间不足等原因 出错而无法完成下载
	 * 
	 * @param path
	 *            下载数据保存路径
	 */
	void onDownloaded(File path);
}
