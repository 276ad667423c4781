/*
 * Shows the hidden photos of one folder and lets the user put them back or delete them. onCreate
 * sets up the grid from the path, count and name extras, and onResume scans the folder with a
 * DirScanTask whenever MainApplication reports lastUpdateTime as stale. In batch mode taps toggle
 * selection and the action button unhides the selection through a HideTask with false; outside it
 * a tap, or any long press, opens an ActionMenu for that photo handled by
 * HidedPhotoActionListener. The static helpers take the activity as an argument, and the modified
 * flag decides whether leaving returns RESULT_OK.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.belralia.photolock.popup.ActionMenu;
import com.belralia.photolock.popup.MenuItem;
import com.belralia.photolock.model.MediaPath;
import com.belralia.photolock.task.DirScanTask;
import com.belralia.photolock.task.HideTask;
import com.belralia.photolock.task.DeleteTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已隐藏的照片
 */
public class HidedPhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	String path;
	String name;
	/**
	 * Each MediaPath holds its own selected flag, which the batch and check-all buttons read.
	 */
	ArrayList<MediaPath> photos = new ArrayList<MediaPath>();

	GridView gridView;
	TextView titleView;

	HidedPhotoAdapter adapter = null;

	/**
	 * Shared by the DirScanTask, HideTask and DeleteTask started from this screen.
	 */
	HidedPhotoHandler handler = new HidedPhotoHandler(this);

	private Button hideButton;

	// 指示照片有否改变
	boolean modified = false;

	/**
	 * Starts at 0 and is replaced by the application's lastRefreshTime after each scan started in
	 * onResume.
	 */
	long lastUpdateTime = 0;

	/**
	 * Static setter for modified; once set it stays true until the activity ends, so leaving
	 * reports RESULT_OK.
	 */
	static void markModified(HidedPhotoActivity activity) {
		activity.modified = true;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hided_photo);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_switch_mode).setOnClickListener(this);
		hideButton = (Button) findViewById(R.id.btn_batch_action);
		hideButton.setOnClickListener(this);
		findViewById(R.id.btn_check_all).setOnClickListener(this);

		// 预览区域缩略图的大小
		int thumbPixels = (int) (96 * getResources().getDisplayMetrics().density) / 2;
		// (int)(96 * density) / 2, capped at 72: density 1 gives 48, density 2 gives 96, which
		// becomes 72.
		if (thumbPixels > 72) {
			thumbPixels = 72;
		}

		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		if (path == null) {
        	// Without a path no views or adapter are set up.
        	finish();
		} else {
            int count = intent.getIntExtra("count", 0);
            name = intent.getStringExtra("name");
            if (name == null) {
            	// The title falls back to the folder's last path part when no name extra is given.
            	name = new File(path).getName();
            }
            titleView = (TextView) findViewById(R.id.title);
            titleView.setText(name);

            // 数量少于20时不显示提示
            if (count < 20) {
            	// The hint stays only when the count extra is at least 20; an absent extra reads
            	// as 0.
            	findViewById(R.id.hidePhotoHint).setVisibility(View.GONE);
            }

    		gridView = (GridView) findViewById(R.id.content_view);
    		adapter = new HidedPhotoAdapter(this, thumbPixels);
    		gridView.setAdapter(adapter);
    		gridView.setOnScrollListener(adapter);
    		gridView.setOnItemClickListener(this);
    		gridView.setOnItemLongClickListener(this);

    		findViewById(R.id.bottom_bar);
		}
	}

	@Override
	protected void onResume() {
		// The scan runs here instead of in onCreate, so returning to the screen after a newer
		// refresh reloads the folder.
		if (MainApplication.getInstance().isStale(lastUpdateTime)) {
			new DirScanTask(handler, false, false)
				.execute(new String[] { path });
            // The stored time is taken when the scan starts, not when it completes.
            lastUpdateTime = MainApplication.getInstance().lastRefreshTime;
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The back button and the back key both go through exitActivity, so both set the
			// result.
			exitActivity();
			break;

		case R.id.btn_switch_mode:
			toggleBatchMode();
			break;

		case R.id.btn_batch_action:
			// 显示选中的照片
        	ArrayList orgDirs = new ArrayList();
			List orgPaths = new ArrayList();

			for (MediaPath photo: photos) {
				if (photo.isSelected()) {
					orgPaths.add(photo.getPath());
				}
			}

        	// With nothing selected the button does nothing and batch mode stays on.
        	if (orgPaths.size() != 0) {
            	// 退出批量编辑模式
				toggleBatchMode();
            	// false requests putting files back, the reverse of the hiding screens' true.
            	new HideTask(this, false, orgDirs, handler).execute(
        				(String[]) orgPaths.toArray(new String[0]));
        	}
			break;

		case R.id.btn_check_all: {
			// Any selected photo makes check-all clear every flag; none selected makes it select
			// all.
			boolean oldState = adapter.hasChecked();
			for (MediaPath photo: photos) {
				photo.setSelected(!oldState);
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
		// The mode is flipped first because each following line reads the new value.
		adapter.setEditMode(!adapter.getEditMode());

		findViewById(R.id.put_back_hint).setVisibility(adapter.getEditMode() ? View.VISIBLE : View.GONE);
		((Button) findViewById(R.id.btn_switch_mode)).setText(adapter.getEditMode() ? "退出批量" : "批量模式");
		findViewById(R.id.btn_batch_action).setBackgroundResource(
				adapter.getEditMode() ? R.drawable.button_selector_bottom_1 : R.drawable.button_selector_bottom_2);
		findViewById(R.id.btn_check_all).setBackgroundResource(
				adapter.getEditMode() ? R.drawable.button_selector_bottom_1 : R.drawable.button_selector_bottom_2);
		findViewById(R.id.btn_switch_mode).setBackgroundResource(
				!adapter.getEditMode() ? R.drawable.button_selector_bottom_2 : R.drawable.button_selector_bottom_1);

		// Entering batch mode clears all flags; leaving keeps them.
		if (adapter.getEditMode()) {
			for (MediaPath photo: photos) {
				photo.setSelected(false);
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Outside batch mode a plain tap opens the same menu as a long press.
		MediaPath item = adapter.getHidedPhoto(position);
		if (adapter.getEditMode()) {
			item.setSelected(!item.isSelected());
			CheckBox checked = (CheckBox) v.findViewById(R.id.cb_checked);
			// Flag and checkbox are flipped separately, changing only this cell without notifying
			// the adapter.
			checked.toggle();
			updateHideButtonText();
		} else {
			// 显示照片菜单
			showPhotoMenu(v, item);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		MediaPath item = adapter.getHidedPhoto(position);
		showPhotoMenu(v, item);
		// Returning true consumes the long press, so no normal click follows after the menu opens.
		return true;
	}

	final void updateHideButtonText() {
		int checked = adapter.countChecked();
		// Two selected photos give the base label followed by "(2)".
		hideButton.setText("取消隐藏选中照片");
		if (checked > 0) {
			hideButton.append("(" + checked + ")");
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a held key; super still handles
        // the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	exitActivity();
        }

        return super.onKeyDown(keyCode, event);
    }

	private void exitActivity() {
		// 照片更动了
        if (modified) {
            // RESULT_OK is set only when a change was marked; otherwise the result is left at its
            // default.
            setResult(RESULT_OK);
        }
        finish();
	}
	
    @Override
    public final void refresh() {
        // The empty hint is only hidden once photos exist, never shown again.
        if (adapter.getCount() > 0) {
            findViewById(R.id.live_file_hint).setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        updateHideButtonText();

        super.refresh();
    }

    // 返回主界面
    static void returnToMain(HidedPhotoActivity activity) {
        // Starts MainActivity with "fr" set to true and closes the given activity.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("fr", true);
        activity.startActivity(intent);
        activity.finish();
    }

    // 提示文件恢复到的位置
    static void showRestoredDialog(HidedPhotoActivity activity, String restoredPath) {
        // One-button notice showing the path a restored file was written to.
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.title = "温馨提醒";
        dialog.message = "文件已恢复至：" + restoredPath;
        dialog.setNegativeButton("确定");
        dialog.show();
    }

    /**
     * The menu labels use the photo's type label, so the open and delete items name the kind of
     * file.
     */
    private void showPhotoMenu(View v, final MediaPath mediaPath) {
        MenuItem menuOpen = new MenuItem();
        menuOpen.title = "打开" + mediaPath.getTypeLabel();

        MenuItem menuHide = new MenuItem();
        menuHide.title = "取消隐藏";

        MenuItem menuDelete = new MenuItem();
        menuDelete.title = "删除" + mediaPath.getTypeLabel();

        ActionMenu dropDownMenu = new ActionMenu(this);
        // The listener receives this activity and the tapped photo.
        dropDownMenu.callback = new HidedPhotoActionListener(this, mediaPath);
        dropDownMenu.addItem(menuOpen);
        dropDownMenu.addItem(menuHide);
        dropDownMenu.addItem(menuDelete);
        dropDownMenu.showAt(v);
    }

    static void unhidePhoto(HidedPhotoActivity activity, MediaPath mediaPath) {
        // Passes null rather than a folder list, since one file is being put back.
        new HideTask(activity, false, null, activity.handler).execute(new String[] { mediaPath.getPath() });
    }

    static void deletePhoto(HidedPhotoActivity activity, MediaPath mediaPath) {
        // Deletes the single photo immediately; confirmDelete is the path that asks first.
        new DeleteTask(activity, activity.handler).execute(new String[] { mediaPath.getPath() });
    }

    // 删除前确认
    static void confirmDelete(HidedPhotoActivity activity, MediaPath mediaPath) {
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.title = "温馨提醒";
        dialog.message = "您确定要删除该" + mediaPath.getTypeLabel() + "？";
        dialog.setNegativeButton("取消");
        // Only the positive button carries a listener, which receives the activity and the photo;
        // the negative button only closes the dialog.
        dialog.setPositiveButton("确定", new HidedPhotoConfirmListener(activity, mediaPath));
        dialog.show();
    }
}
