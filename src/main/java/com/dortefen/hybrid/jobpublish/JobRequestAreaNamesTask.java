/*
 * Looks up area names by id in the local Room area table on a background thread. It hands the
 * listener new beans that carry each id, parent id, parent flag and the name found. Inputs without
 * an id, or whose area or name is missing, are dropped, so the result can be shorter than the
 * input. A database that is not ready yields an empty list.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.database.room.areadbdao.RoomAreaDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 为缺少名称的已选项按id从区域库查名称；返回查到名称的项（id与名称），查不到的不返回。
 */
public class JobRequestAreaNamesTask extends ConcurrentAsyncTask<PublishDefaultCateBean, Void, List<PublishDefaultCateBean>> {

    private static final String TAG = "JobRequestAreaNamesTask";

    private final ChangeDataListener mChangeDataListener;

    public JobRequestAreaNamesTask(Context context, ChangeDataListener listener) {
        mChangeDataListener = listener;
    }

    @Override
    protected List<PublishDefaultCateBean> doInBackground(PublishDefaultCateBean... params) {
        List<PublishDefaultCateBean> result = new ArrayList<PublishDefaultCateBean>();
        // The DAO can be null before the area database is ready. That case returns an empty list,
        // never null, so the listener still gets a list.
        RoomAreaDao dao = CityAreaDBManager.getInstance().areaDaoMayBeNull();
        if (dao == null || params == null) {
            LOGGER.d(TAG, "area dao not ready");
            return result;
        }
        for (PublishDefaultCateBean item : params) {
            if (item == null || item.id == null) {
                continue;
            }
            AreaBean area = dao.getAreaById(item.id);
            if (area != null && area.getName() != null) {
                // A new bean is built instead of editing the input, so the caller's objects stay
                // unchanged.
                PublishDefaultCateBean named = new PublishDefaultCateBean(null);
                named.id = item.id;
                named.parentId = item.parentId;
                named.isParent = item.isParent;
                named.text = area.getName();
                result.add(named);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<PublishDefaultCateBean> result) {
        // The listener is skipped if the task was cancelled.
        if (!isCancelled() && mChangeDataListener != null) {
            mChangeDataListener.updateData(result);
        }
    }

    public interface ChangeDataListener {
        void updateData(List<PublishDefaultCateBean> plist);
    }
}
