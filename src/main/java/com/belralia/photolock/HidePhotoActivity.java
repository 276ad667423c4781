/*
 * Shows the photos of one folder, given by the "path" extra, and hides the ones the user selects.
 * onCreate reads the path, count and name extras, finishes at once when path is missing, and
 * otherwise starts a DirScanTask for that folder with HidePhotoHandler. There is no separate batch
 * mode: every tap toggles a photo's selection, and the hide button passes the selected paths to a
 * HideTask. refresh, the BaseActivity hook, updates the empty hint, the grid and the button label.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.belralia.photolock.model.MediaPath;
import com.belralia.photolock.task.DirScanTask;
import com.belralia.photolock.task.HideTask;
import com.belralia.photolock.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏照片
 */
public class HidePhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    String name;
    GridView gridView;
    TextView titleView;
    /**
     * Each MediaPath carries its own selected flag, read by the hide and check-all buttons.
     */
    ArrayList<MediaPath> photos = new ArrayList<MediaPath>();

    String path;
    HidePhotoAdapter adapter = null;
    /**
     * Created with this activity at field initialisation and shared by the DirScanTask and each
     * HideTask.
     */
    private HidePhotoHandler handler = new HidePhotoHandler(this);

    private Button hideButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hide_photo);

        findViewById(R.id.btn_back).setOnClickListener(this);
        hideButton = (Button) findViewById(R.id.btn_batch_action);
        hideButton.setOnClickListener(this);
        findViewById(R.id.btn_check_all).setOnClickListener(this);

        // 预览区域缩略图的大小
        int thumbPixels = (int) (96 * getResources().getDisplayMetrics().density) / 2;
        // Same sizing as the folder screens: (int)(96 * density) / 2, capped at 72, so density 2
        // gives 96, which becomes 72.
        if (thumbPixels > 72) {
            thumbPixels = 72;
        }

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        if (path == null) {
        	// Without a path nothing else is set up, so the adapter and views stay null.
        	finish();
        } else {
            int count = intent.getIntExtra("count", 0);
            name = intent.getStringExtra("name");
            if (name == null) {
            	// With no name extra the title falls back to the last part of the path, e.g.
            	// "/sdcard/DCIM/Camera" gives "Camera".
            	name = new File(path).getName();
            }
            titleView = (TextView) findViewById(R.id.title);
            titleView.setText(name);
            ((TextView) findViewById(R.id.path)).setText(StringUtil.stripMntPrefix(path));

            // 数量少于20时不显示提示
            if (count < 20) {
                // The hint shows only when the count extra is 20 or more; a missing extra counts
                // as 0 and hides it.
                findViewById(R.id.hidePhotoHint).setVisibility(View.GONE);
            }

            gridView = (GridView) findViewById(R.id.content_view);
            adapter = new HidePhotoAdapter(this, thumbPixels);
            gridView.setAdapter(adapter);
            gridView.setOnScrollListener(adapter);
            gridView.setOnItemClickListener(this);

            // The folder is scanned once, when the screen is created; the handler receives the
            // task's work.
            new DirScanTask(handler, true, false).execute(new String[] { path });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        case R.id.btn_batch_action:
            // 隐藏选中的照片
        	List orgPaths = new ArrayList();
        	// Left empty: only single files are hidden here, and no folders are recorded.
        	ArrayList orgDirs = new ArrayList();

            for (MediaPath photo: photos) {
                if (photo.isSelected()) {
                	orgPaths.add(photo.getPath());
                }
            }

            // With nothing selected the button does nothing.
            if (orgPaths.size() != 0) {
                new HideTask(this, true, orgDirs, handler).execute(
                        (String[]) orgPaths.toArray(new String[0]));
            }
            break;

        case R.id.btn_check_all: {
            // If any photo is selected, all are cleared; otherwise all are selected.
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

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
    	MediaPath item = adapter.getHidePhoto(position);
        // Every tap selects or deselects; the model flag and the checkbox are flipped separately
        // so only this cell changes.
        item.setSelected(!item.isSelected());

        CheckBox checked = (CheckBox) v.findViewById(R.id.cb_checked);
        checked.toggle();

        updateHideButtonText();
    }

    final void updateHideButtonText() {
        int checked = adapter.countChecked();
        // Label is the base text plus "(n)" when n photos are selected, e.g. "(5)".
        hideButton.setText("隐藏选中照片");
        if (checked > 0) {
            hideButton.append("(" + checked + ")");
        }
    }

    @Override
    public final void refresh() {
        // The empty hint is only hidden, never reshown, once photos exist.
        if (adapter.getCount() > 0) {
            findViewById(R.id.live_file_hint).setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        updateHideButtonText();

        super.refresh();
    }

    // 返回主界面
    static void returnToMain(HidePhotoActivity activity) {
        // Starts MainActivity with the "fr" extra set to true and closes the given activity.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("fr", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
