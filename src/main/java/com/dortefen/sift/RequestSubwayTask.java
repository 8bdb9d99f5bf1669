/*
 * Runs a subway-line query off the main thread and converts each SubwayBean into an AreaBean, so
 * the sift panel can list lines with the same code it uses for areas. doInBackground returns null
 * for a missing city id, an unopened DAO or a null query result. onPostExecute passes the list,
 * null included, to the listener unless the task was cancelled.
 */
package com.dortefen.sift;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.SubwayBean;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.database.room.areadbdao.RoomSubWayDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the subway lines of a city (params[0] = city id) from the area database and hands them to
 * the listener as area beans. Null when the database is not ready.
 */
public class RequestSubwayTask extends ConcurrentAsyncTask<String, Void, List<AreaBean>> {

    private static final String TAG = "RequestSubwayTask";

    private final ChangeDataListener mChangeDataListener;

    public RequestSubwayTask(Context context, ChangeDataListener listener) {
        mChangeDataListener = listener;
    }

    @Override
    protected List<AreaBean> doInBackground(String... params) {
        // Only the first parameter is read; any others are ignored.
        String pid = params == null || params.length == 0 ? null : params[0];
        if (pid == null) {
            return null;
        }
        RoomSubWayDao dao = CityAreaDBManager.getInstance().subWayDaoMayBeNull();
        if (dao == null) {
            LOGGER.d(TAG, "subway dao not ready");
            return null;
        }
        List<SubwayBean> subways = dao.getSubwaysByPid(pid);
        if (subways == null) {
            return null;
        }
        List<AreaBean> result = new ArrayList<AreaBean>();
        for (SubwayBean subway : subways) {
            // Only id, name, pid and sort are copied; the other AreaBean fields keep their
            // defaults.
            AreaBean bean = new AreaBean();
            bean.setId(subway.id);
            bean.setName(subway.name);
            bean.pid = subway.pid;
            bean.sort = subway.sort;
            result.add(bean);
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<AreaBean> result) {
        // A cancelled task stays silent, so a screen it was started for is not updated afterwards.
        if (!isCancelled() && mChangeDataListener != null) {
            mChangeDataListener.changeData(result);
        }
    }

    public interface ChangeDataListener {
        void changeData(List<AreaBean> list);
    }
}
