package com.dortefen.database.client;

import android.content.Context;

import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.database.room.areadbdao.RoomAreaDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Areas of the area database (through {@link CityAreaDBManager}).
 */
public class AreaDAO {

    private final Context mContext;

    AreaDAO(Context context) {
        mContext = context;
    }

    /**
     * The areas under {@code pid}. With {@code withWhole} the list starts with an entry standing
     * for the whole of pid (its own id, name and dirname, no children); with {@code hotOnly} only
     * hot areas follow.
     */
    public List<AreaBean> getAREAList(String pid, boolean withWhole, boolean hotOnly, String name, String dirname) {
        List<AreaBean> result = new ArrayList<AreaBean>();
        if (withWhole) {
            AreaBean whole = new AreaBean();
            whole.setId(pid);
            whole.setName(name);
            whole.setDirname(dirname);
            whole.pid = pid;
            whole.setHaschild(false);
            result.add(whole);
        }
        RoomAreaDao dao = CityAreaDBManager.getInstance().areaDaoMayBeNull();
        if (dao == null) {
            return result;
        }
        for (AreaBean area : dao.getAreasByPid(pid)) {
            if (!hotOnly || area.hot == 1) {
                result.add(area);
            }
        }
        return result;
    }

    /**
     * For each id, in order, whether the area has sub-areas.
     */
    public List<Boolean> getAREAHasChildList(List<String> ids) {
        List<Boolean> result = new ArrayList<Boolean>();
        if (ids == null) {
            return result;
        }
        RoomAreaDao dao = CityAreaDBManager.getInstance().areaDaoMayBeNull();
        for (String id : ids) {
            result.add(dao != null && dao.countChildren(id) > 0);
        }
        return result;
    }

    public AreaBean getAreaBeanById(String id) {
        RoomAreaDao dao = CityAreaDBManager.getInstance().areaDaoMayBeNull();
        return dao == null ? null : dao.getAreaById(id);
    }
}
