/*
 * Lists the phone's picture folders so the user can pick one. onCreate sets up the title bar,
 * binds FolderAdapter to mFolders and subscribes to PhotoCollectionHelper.loadAlbumFolders; each
 * emitted list replaces mFolders and refreshes the view. A tapped row returns that folder's name
 * through setResult and closes the page. onDestroy drops the subscription so a later result no
 * longer reaches the closed page.
 */
package com.dortefen.imsg.picture.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * The album folders of the phone (all pictures first); the tapped folder's name goes back as
 * "selected_folder_name" with RESULT_OK.
 */
public class ImageDirsActivity extends BaseFragmentActivity {

    /**
     * Backs both the adapter and the click handler; only onNext changes it.
     */
    private final List<PicFolderItem> mFolders = new ArrayList<PicFolderItem>();
    private FolderAdapter mAdapter;
    private Subscription mSubscription;

    /**
     * The caller receives the folder name in onActivityResult under the requestCode it passes
     * here.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageDirsActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_image_dirs);
        TitlebarHolder titlebarHolder = new TitlebarHolder(this);
        titlebarHolder.mTitleTextView.setText(R.string.im_album_dirs_title);
        titlebarHolder.mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_image_dirs);
        mAdapter = new FolderAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // No header views are added, so the click position indexes mFolders directly.
                intent.putExtra("selected_folder_name", mFolders.get(position).name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Each emission replaces the whole list, and a null list empties it rather than failing.
        mSubscription = PhotoCollectionHelper.loadAlbumFolders().subscribe(new RxWubaSubsriber<List<PicFolderItem>>() {
            @Override
            public void onNext(List<PicFolderItem> folders) {
                mFolders.clear();
                if (folders != null) {
                    mFolders.addAll(folders);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops onNext from touching mFolders and the adapter after the page is
        // gone.
        RxUtils.unsubscribeIfNotNull(mSubscription);
    }

    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFolders.size();
        }

        @Override
        public PicFolderItem getItem(int position) {
            return mFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No view holder is kept, so each bind looks up the row's views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_item_image_dir, parent, false);
            }
            // item.count goes through String.valueOf below, because setText with an int would be
            // read as a string resource id.
            PicFolderItem item = getItem(position);
            WubaDraweeView cover = (WubaDraweeView) convertView.findViewById(R.id.iv_dir_cover);
            // The cover is loaded only when the folder has a cover path, and it is decoded at no
            // more than 120 by 120.
            if (!TextUtils.isEmpty(item.coverImagePath)) {
                cover.setResizeOptionsImageURI(Uri.fromFile(new File(item.coverImagePath)), 120, 120);
            }
            ((TextView) convertView.findViewById(R.id.tv_dir_name)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.tv_dir_count)).setText(String.valueOf(item.count));
            return convertView;
        }
    }
}
