/*
 * Passes each query straight through to the NetDao of the NetDatabase singleton, whose LiveData
 * results refresh after writes. Deletes are queued on one shared worker thread.
 */
package com.dortefen.monitorsdk.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dortefen.monitorsdk.data.NetDao;
import com.dortefen.monitorsdk.data.NetData;
import com.dortefen.monitorsdk.data.NetDatabase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The recorded calls for the monitor pages; deletions run off the main thread.
 */
public class MonitorViewModel extends AndroidViewModel {
    /**
     * Static and single-threaded, so deletes from every instance run one at a time in the order
     * they were queued; a delete followed by a deleteAll never swaps order.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private final NetDao mDao;

    public MonitorViewModel(@NonNull Application application) {
        super(application);
        mDao = NetDatabase.getInstance(application).getNetDataDao();
    }

    public LiveData<List<NetData>> getAllData() {
        return mDao.getAll();
    }

    public LiveData<List<NetData>> getHttpData(boolean isHttps) {
        return mDao.getByHttps(isHttps);
    }

    public LiveData<List<NetData>> filterByUrl(String text) {
        return mDao.filterByUrl(text);
    }

    public LiveData<List<NetData>> filterByUrl(String text, boolean isHttps) {
        return mDao.filterByUrl(text, isHttps);
    }

    public LiveData<NetData> queryById(long id) {
        return mDao.queryById(id);
    }

    public void delete(final NetData data) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Observers learn of the removal through the DAO's LiveData, not from this call.
                mDao.delete(data);
            }
        });
    }

    public void deleteAll() {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mDao.deleteAll();
            }
        });
    }
}
