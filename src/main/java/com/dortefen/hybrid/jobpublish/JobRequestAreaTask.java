/*
 * Looks up the next level of areas or business districts under one parent id in the local area
 * database and hands the list to a change-data listener. The background step returns null when no
 * id is given or the area DAO is not ready yet. The post-execute step passes that null on
 * unchanged, so the listener has to accept a null list.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.database.room.areadbdao.RoomAreaDao;
import com.dortefen.sift.RequestSubwayTask;

import java.util.List;

/**
 * 发布页选择城市时，按父级id（params[0]：城市或区域id）从区域库读出下一级区域/商圈，交给监听。
 * 区域库未就绪或没有父级id时结果为null。
 */
public class JobRequestAreaTask extends ConcurrentAsyncTask<String, Void, List<AreaBean>> {

    private static final String TAG = "JobRequestAreaTask";

    /**
     * May be null; onPostExecute then drops the result.
     */
    private final RequestSubwayTask.ChangeDataListener mChangeDataListener;

    public JobRequestAreaTask(Context context, RequestSubwayTask.ChangeDataListener listener) {
        mChangeDataListener = listener;
    }

    @Override
    protected List<AreaBean> doInBackground(String... params) {
        // Only the first parameter is read, and any further ones are ignored.
        String pid = params == null || params.length == 0 ? null : params[0];
        if (pid == null) {
            return null;
        }
        // This getter can return null while the area database is still being prepared, so the
        // lookup is skipped rather than failing.
        RoomAreaDao dao = CityAreaDBManager.getInstance().areaDaoMayBeNull();
        if (dao == null) {
            LOGGER.d(TAG, "area dao not ready");
            return null;
        }
        // The DAO's list is handed on as it is, and an empty list means the parent id has no
        // children.
        return dao.getAreasByPid(pid);
    }

    @Override
    protected void onPostExecute(List<AreaBean> result) {
        // A cancelled task never reaches the listener. A null result from the background step
        // still does.
        if (!isCancelled() && mChangeDataListener != null) {
            mChangeDataListener.changeData(result);
        }
    }
}
