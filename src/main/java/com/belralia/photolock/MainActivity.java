/*
 * Main screen: a grid of hidden albums and files. It is rescanned through ScanTask on creation, on
 * restart, and when a new intent carries fr=true. A tap either opens a menu to open, unhide or
 * delete the item, or, in batch mode, toggles its selection. Unhiding runs HideTask and deleting
 * runs DeleteTask; both are given the list of file paths from addPaths and report to the shared
 * MainHandler. Pressing back asks AdManager for an ad instead of closing the activity.
 */
package com.belralia.photolock;

import android.akimi.AdManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.belralia.photolock.model.AlbumItem;
import com.belralia.photolock.popup.ActionMenu;
import com.belralia.photolock.popup.MenuItem;
import com.belralia.photolock.task.DeleteTask;
import com.belralia.photolock.task.HideTask;
import com.belralia.photolock.task.ScanTask;
import com.belralia.photolock.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 主界面：已隐藏的文件夹和文件
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ArrayList<AlbumItem> photoItems = new ArrayList<AlbumItem>();
    PhotoGridAdapter adapter;
    GridView gridView;
    MainHandler handler = new MainHandler(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.hide).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.batch).setOnClickListener(this);
        findViewById(R.id.selall).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        // 预览区域缩略图的大小
        int thumbPixels = (int) (96 * getResources().getDisplayMetrics().density) / 2;
        if (thumbPixels > 72) {
            thumbPixels = 72;
        }

        gridView = (GridView) findViewById(R.id.list);
        adapter = new PhotoGridAdapter(this, thumbPixels);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(adapter);
        gridView.setOnItemClickListener(this);

        // 没有SD卡
        if (StorageUtil.getExternalStoragePath() == null) {
            DialogBuilder dialog = new DialogBuilder(this);
            dialog.title = "温馨提醒";
            dialog.message = "没有检测到SD卡，请插入SD卡后再使用";
            // The dialog cannot be dismissed, and the early return skips the first scan while no
            // SD card is found.
            dialog.cancelable = false;
            dialog.setPositiveButton("确定", new MemoryCardSettingsListener(this));
            dialog.show();
            return;
        }
        refresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从隐藏、相册等界面回来时重新扫描
        refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 其它界面返回时要求重新扫描
        if (intent.getBooleanExtra("fr", false)) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hide:
            startActivity(new Intent(this, HideGridActivity.class));
            break;

        case R.id.settings:
            startActivity(new Intent(this, PreferencesActivity.class));
            break;

        case R.id.batch:
            toggleCheckMode();
            break;

        case R.id.selall: {
            // Works as a toggle: if anything is selected, all items are cleared; otherwise all are
            // selected.
            boolean oldState = adapter.hasSelection();
            for (AlbumItem item : photoItems) {
                item.setSelected(!oldState);
            }
            adapter.notifyDataSetChanged();
            updateCancelButton();
            break;
        }

        case R.id.ok: {
            // 取消隐藏选中的项目
            ArrayList<String> paths = new ArrayList<String>();
            for (AlbumItem item : photoItems) {
                if (item.isSelected()) {
                    addPaths(item, paths);
                }
            }
            // With nothing selected the button does nothing. Otherwise batch mode is left before
            // the unhide task starts.
            if (paths.size() != 0) {
                toggleCheckMode();
                // The false flag passed to HideTask means unhide here, matching the menu's unhide
                // action.
                new HideTask(this, false, null, handler).execute(paths.toArray(new String[0]));
            }
            break;
        }
        }
    }

    /**
     * 批量模式
     */
    private void toggleCheckMode() {
        adapter.setCheckMode(!adapter.getCheckMode());
        findViewById(R.id.multicontrol).setVisibility(adapter.getCheckMode() ? View.VISIBLE : View.GONE);
        ((Button) findViewById(R.id.batch)).setText(adapter.getCheckMode() ? "退出批量" : "批量模式");
        // Entering batch mode clears old selections. Leaving it keeps the flags, but they are no
        // longer acted on.
        if (adapter.getCheckMode()) {
            for (AlbumItem item : photoItems) {
                item.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
        updateCancelButton();
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        AlbumItem item = adapter.getPhoto(position);
        if (adapter.getCheckMode()) {
            item.setSelected(!item.isSelected());
            ((CheckBox) v.findViewById(R.id.main_checkbox)).toggle();
            updateCancelButton();
        } else {
            // The menu items are added in the order open, unhide, delete. ActionDispatcher
            // receives the item the menu was opened for.
            ActionMenu menu = new ActionMenu(this);
            menu.callback = new ActionDispatcher(this, item);
            MenuItem menuOpen = new MenuItem();
            menuOpen.title = "打开" + item.getTypeLabel();
            menu.addItem(menuOpen);
            MenuItem menuHide = new MenuItem();
            menuHide.title = "取消隐藏";
            menu.addItem(menuHide);
            MenuItem menuDelete = new MenuItem();
            menuDelete.title = "删除" + item.getTypeLabel();
            menu.addItem(menuDelete);
            menu.showAt(v);
        }
    }

    final void updateCancelButton() {
        int checked = adapter.countSelected();
        Button button = (Button) findViewById(R.id.ok);
        button.setText("取消隐藏");
        if (checked > 0) {
            // For example, 3 selected items give the label 取消隐藏(3). With none selected the count
            // is left off.
            button.append("(" + checked + ")");
        }
    }

    // 提示文件恢复到的位置
    final void showResult(String restoredPath) {
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.title = "温馨提醒";
        dialog.message = "文件已恢复至：" + restoredPath;
        dialog.setNegativeButton("确定");
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 退出时显示推荐
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AdManager.getInstance(this).requestScrAd(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void refresh() {
        // The progress view is shown before the scan starts.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        new ScanTask(handler, true).execute(new String[0]);
        super.refresh();
    }

    // 文件夹取其中所有文件
    private static void addPaths(AlbumItem item, ArrayList<String> paths) {
        // A folder contributes only its direct children. If listFiles returns null, which happens
        // on an I/O error or when the path is not a directory, nothing is added.
        File[] files = item.isDirectory() ? item.getFile().listFiles() : new File[] { item.getFile() };
        if (files != null) {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Static helper taking the activity, so callers outside this class can start an unhide for a
     * single item through the activity's handler.
     */
    static void unhideItem(MainActivity activity, AlbumItem item) {
        ArrayList<String> paths = new ArrayList<String>();
        addPaths(item, paths);
        new HideTask(activity, false, null, activity.handler).execute(paths.toArray(new String[0]));
    }

    // 删除前确认
    static void confirmDelete(MainActivity activity, AlbumItem item) {
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.title = "温馨提醒";
        dialog.message = "您确定要删除该" + item.getTypeLabel() + "？";
        dialog.setNegativeButton("取消");
        // The delete only runs from the positive button's listener, after the user confirms.
        dialog.setPositiveButton("确定", new MainDialogClickListener(activity, item));
        dialog.show();
    }

    final void deleteItem(AlbumItem item) {
        ArrayList<String> paths = new ArrayList<String>();
        addPaths(item, paths);
        new DeleteTask(this, handler).execute(paths.toArray(new String[0]));
    }

    // 打开隐藏的文件夹
    static void openFolder(MainActivity activity, AlbumItem item) {
        Intent intent = new Intent(activity, HidedPhotoActivity.class);
        // The folder's path, item count and name are passed as extras named path, count and name.
        intent.putExtra("path", item.getFile().getAbsolutePath());
        intent.putExtra("count", item.getCount());
        intent.putExtra("name", item.getName());
        activity.startActivity(intent);
    }
}
