/*
 * Lists GIF images from external media storage in a grid, newest ID first, and keeps the cursor
 * and its row count in package-visible fields. The adapter and click listener both receive this
 * activity. The cursor is opened in onCreate and closed in onDestroy. A progress dialog is also
 * prepared for later use: it is indeterminate, cannot be cancelled, and shows the image-processing
 * message.
 */
package aaaee.video2me;

import app.melterix.R;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.a.u;
import android.widget.GridView;

/**
 * 从设备选择GIF图片
 *
 */
public class GifSelectionActivity extends u {

    GridView gridView;
    GifAdapter adapter;
    Cursor cursor; // 游标
    int count; // 总数
    ProgressDialog progressDialog; // 进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_selection_activity);

        m().a(true);
        m().a(new ColorDrawable(getResources().getColor(R.color.menuheadercolor)));

        gridView = findViewById(R.id.gridview);
        adapter = new GifAdapter(this, this);
        gridView.setAdapter(adapter); //  把适配器放到gridview当中
        gridView.setSmoothScrollbarEnabled(true); //  设置平滑滚动

        // 使用MediaStore查询设备上的GIF图片
        final ContentResolver contentResolver = getContentResolver();
        // The MIME type column is requested because the selection below filters on it. The size
        // column backs the check that excludes empty files.
        final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
        final String orderBy = MediaStore.Images.Media._ID + " DESC";

        // 查询外部存储，按ID倒序
        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.Media.MIME_TYPE + "='image/gif' and " + MediaStore.Images.Media.SIZE + " > 0", null, orderBy);
        count = cursor.getCount(); // 返回游标里有多少数据
        adapter.notifyDataSetChanged(); // 内容器有变化 会触发一个事件, 提醒前台刷新数据

        // The listener receives the activity itself, so it can reach these fields when an item is
        // tapped.
        gridView.setOnItemClickListener(new GifItemClickListener(this));

        // 进度条
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.processing_image));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        // The cursor must stay open while the grid may still read it, so it is released only at
        // destroy time.
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
}
