/*
 * Shows each storage folder as a grid cell and lets the user hide every media file in the folders
 * they check. The folders list is copied from MainApplication.storagePaths in onCreate, in
 * onResume when the copy is stale, and in refresh, and the adapter is notified after each copy;
 * lastUpdateTime records which refresh the copy matches. Outside batch mode a tap opens
 * HidePhotoActivity for that folder; in batch mode it toggles the folder's checked flag. The hide
 * button gathers media files from checked folders and hands them, the folders and HideGridHandler
 * to a HideTask.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.belralia.photolock.model.AlbumInfo;
import com.belralia.photolock.task.HideTask;
import com.belralia.photolock.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏文件夹（网格）
 */
public class HideGridActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Folders shown come from MainApplication.storagePaths.
	 */
	GridView gridView;
	/**
	 * Selection is kept in each entry's checked flag, which onItemClick, check-all and
	 * toggleBatchMode change.
	 */
	ArrayList<AlbumInfo> folders = new ArrayList<AlbumInfo>();

	private HideGridAdapter adapter = null;
	/**
	 * Built at field initialisation and holds this activity; it goes to each HideTask started
	 * here.
	 */
	private HideGridHandler handler = new HideGridHandler(this);

	private Button hideButton;
	/**
	 * Refresh time the folders copy matches; 0 until onCreate stores the value returned by
	 * refreshIfNeeded.
	 */
	private long lastUpdateTime = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hide_grid);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_switch_view).setOnClickListener(this);
		findViewById(R.id.btn_switch_mode).setOnClickListener(this);
		hideButton = (Button) findViewById(R.id.btn_batch_action);
		hideButton.setOnClickListener(this);
		findViewById(R.id.btn_check_all).setOnClickListener(this);

		// 预览区域缩略图的大小
		int thumbPixels = (int) (96 * getResources().getDisplayMetrics().density) / 2;
		// The cast applies before the halving: density 1 gives 96 / 2 = 48, density 1.5 gives 72,
		// and density 2 gives 96, which is cut to 72.
		if (thumbPixels > 72) {
			thumbPixels = 72;
		}

		// Clearing first keeps entries from an earlier copy out of the list.
		folders.clear();
		MainApplication app = MainApplication.getInstance();
		folders.addAll(app.storagePaths);

		gridView = (GridView) findViewById(R.id.content_view);
		adapter = new HideGridAdapter(this, thumbPixels);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(adapter);
		gridView.setOnItemClickListener(this);

		// 刷新列表
        if (adapter.getCount() > 0) {
        	// The empty hint is only hidden here; with no folders it keeps the visibility set in
        	// the layout.
        	findViewById(R.id.live_file_hint).setVisibility(View.GONE);
        }

		updateHideButtonText();
		
		// 刷新存储区域列表（如果需要）
        boolean needScan = false;
		// isReady is consumed once: the first of these screens created after it is set asks for a
		// scan and clears it.
		if (app.isReady) {
            needScan = true;
            app.isReady = false;
		}
		lastUpdateTime = MainApplication.refreshIfNeeded(this, needScan);
	}

	@Override
	protected void onResume() {
        // When the copy is stale, reload it and update the hint and grid; lastUpdateTime then
        // takes the application's lastRefreshTime.
        if (MainApplication.getInstance().isStale(lastUpdateTime)) {
            folders.clear();
            folders.addAll(MainApplication.getInstance().storagePaths);

            // 刷新列表
            findViewById(R.id.live_file_hint).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);

            adapter.notifyDataSetChanged();
            lastUpdateTime = MainApplication.getInstance().lastRefreshTime;
        } else {
            // Not stale: only ask refreshIfNeeded without a forced scan, and keep the stored time.
            MainApplication.refreshIfNeeded(this, false);
        }
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_switch_mode:
			toggleBatchMode();
			break;

        case R.id.btn_switch_view:
        	// 切换到列表模式
            Intent intent = new Intent(HideGridActivity.this, HideListActivity.class);
            // REORDER_TO_FRONT brings an existing HideListActivity forward instead of stacking a
            // new one, and finish drops this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
			break;

		case R.id.btn_batch_action:
			hideSelectedFolders();
			break;

		case R.id.btn_check_all: {
			// If any folder is checked, check-all clears every flag; if none is, it checks them
			// all.
			boolean oldState = adapter.hasCheckedItem();
			for (AlbumInfo entry: folders) {
				entry.checked = !oldState;
			}
			adapter.notifyDataSetChanged();
			updateHideButtonText();
			break;
		}
		}
	}

	/**
	 * 批量编辑模式
	 */
	private void toggleBatchMode() {
		// Every later branch reads the new mode, so the flip must come first.
		adapter.setCheckable(!adapter.getCheckable());

		findViewById(R.id.bottom_bar).setVisibility(adapter.getCheckable() ? View.VISIBLE : View.GONE);
		((Button) findViewById(R.id.btn_switch_mode)).setText(adapter.getCheckable() ? "退出批量" : "批量模式");
		findViewById(R.id.btn_batch_action).setBackgroundResource(
				adapter.getCheckable() ? R.drawable.button_selector_bottom_1 : R.drawable.button_selector_bottom_2);
		findViewById(R.id.btn_check_all).setBackgroundResource(
				adapter.getCheckable() ? R.drawable.button_selector_bottom_1 : R.drawable.button_selector_bottom_2);
		findViewById(R.id.btn_switch_mode).setBackgroundResource(
				!adapter.getCheckable() ? R.drawable.button_selector_bottom_2 : R.drawable.button_selector_bottom_1);

		// Entering batch mode clears all flags so an earlier selection never carries over; leaving
		// keeps them.
		if (adapter.getCheckable()) {
			for (AlbumInfo folder: folders) {
				folder.checked = false;
			}
			updateHideButtonText();
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 隐藏选中的文件夹
	 */
	private void hideSelectedFolders() {
		// When no checked folder yields a media file, no task starts and batch mode stays on.
		List orgPaths = new ArrayList();
		List orgDirs = new ArrayList();

		// 收集要隐藏的所有照片的路径
		for (int idx = 0; idx < folders.size(); idx++) {
			AlbumInfo folder = folders.get(idx);
			if (folder.checked) {
				File dir = new File(folder.path);
				// listFiles returns null for a path that is not a readable directory; such folders
				// are skipped.
				File[] files = dir.listFiles();
				if (files != null) {
					List hidePaths = new ArrayList();
					// Only direct children are checked: subfolders are skipped, and a file counts
					// when getMediaType of its extension is positive.
					for (File file: files) {
						// 检查是否为照片
						if (!file.isDirectory()
								&& StorageUtil.getMediaType(StorageUtil.getFileExtension(file.getName())) > 0) {
							hidePaths.add(file.getAbsolutePath());
						}
					}
					// 记录隐藏的文件夹和文件
					if (hidePaths.size() > 0) {
						// A folder is recorded only if it held at least one media file, so orgDirs
						// lists exactly the folders whose files are in orgPaths.
						orgDirs.add(dir);
						orgPaths.addAll(hidePaths);
					}
				}
			}
		}

		// 照片转移
        if (orgPaths.size() != 0) {
    		// 退出批量编辑模式
    		toggleBatchMode();
    		// true asks for hiding; HidedPhotoActivity passes false to put files back.
    		new HideTask(this, true, orgDirs, handler).execute(
    				(String[]) orgPaths.toArray(new String[0]));
        }
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		AlbumInfo item = adapter.getEntry(position);
		if (adapter.getCheckable()) {
			item.checked = !item.checked;
			CheckBox checked = (CheckBox) v.findViewById(R.id.checkBox);
			// The model flag and the cell's checkbox are flipped separately, updating this cell
			// without notifying the adapter.
			checked.toggle();
			updateHideButtonText();
		} else {
            // 进入隐藏文件夹
            Intent intent = new Intent(HideGridActivity.this, HidePhotoActivity.class);
            // HidePhotoActivity reads these three extras and finishes at once when path is
            // missing.
            intent.putExtra("path", item.path);
            intent.putExtra("count", item.count);
            intent.putExtra("name", item.title);
            startActivity(intent);
		}
	}
	
	private void updateHideButtonText() {
		// With 3 folders checked the label becomes the base text plus "(3)"; with 0 no count is
		// shown.
		int checked = adapter.countChecked();
		hideButton.setText("隐藏选中文件夹");
		if (checked > 0) {
			hideButton.append("(" + checked + ")");
		}
	}
	
    @Override
    public final void refresh() {
        // 既要更新组件并刷新界面，还要先更新下数据源引用（数据源的更新要先于lastRefreshTime）
        folders.clear();
        folders.addAll(MainApplication.getInstance().storagePaths);

        findViewById(R.id.live_file_hint).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);

        adapter.notifyDataSetChanged();
        updateHideButtonText();
        lastUpdateTime = MainApplication.getInstance().lastRefreshTime;
        
        // The base implementation does nothing.
        super.refresh();
    }

    // 返回主界面
    static void returnToMain(HideGridActivity activity) {
        // Opens MainActivity with the "fr" extra set to true, then closes the given activity.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("fr", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
