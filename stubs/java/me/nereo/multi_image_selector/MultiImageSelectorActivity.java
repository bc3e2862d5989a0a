// Stands in for the multi-image-selector library's MultiImageSelectorActivity: a grid of the device's pictures
// (MediaStore); taps pick up to "max_select_count" of them and 完成 returns their file paths as an
// ArrayList<String> under "select_result".
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT = "select_result";

    private static final int DEFAULT_COUNT = 9;
    private static final int REQUEST_READ = 1;

    private final ArrayList<String> mImages = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private int mMaxCount;
    private TextView mDone;
    private BaseAdapter mAdapter;
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_COUNT);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        mCellSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        mDone = new TextView(this);
        mDone.setTextColor(Color.WHITE);
        mDone.setPadding(pad, pad, pad, pad);
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mDone);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelected.isEmpty()) {
                    return;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_RESULT, mSelected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mImages.get(position);
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() >= mMaxCount) {
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mSelected.add(path);
                }
                updateDone();
                mAdapter.notifyDataSetChanged();
            }
        });
        updateDone();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void updateDone() {
        mDone.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    private void loadImages() {
        mImages.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    mImages.add(path);
                }
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MultiImageSelectorActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
                ImageView image = new ImageView(MultiImageSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(mCellSize, mCellSize));
                TextView mark = new TextView(MultiImageSelectorActivity.this);
                mark.setText("✓");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0x8800AA00);
                mark.setGravity(Gravity.CENTER);
                cell.addView(mark, new FrameLayout.LayoutParams(mCellSize, mCellSize));
            }
            String path = mImages.get(position);
            Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop().into((ImageView) cell.getChildAt(0));
            cell.getChildAt(1).setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
