/*
 * Started service that takes the photos and videos listed in its start intent, uploads the items
 * that have no server path through CarNewPicUploadManager, and reports progress as SelectEvent
 * intents on the Rx bus. It posts one event with isLoading true at the start, then one with
 * isLoading false and a sorted copy of the list each time an item finishes. Image items for which
 * isQita is true go through an extra view-recognition request, whose reply fills in type and
 * precision before the completion event. A PublishDeleteEvent subscription removes items from the
 * shared list and from the upload manager while work is running. allPicList is the state shared by
 * these callbacks; onDestroy nulls it, after which completeEvent returns at once.
 */
package com.dortefen.car;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.album.IMultiPicUploadListener;
import com.dortefen.album.IPicUploadListener2;
import com.dortefen.car.event.PublishDeleteEvent;
import com.dortefen.car.event.SelectEvent;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.network.response.CarPublishViewResponse;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.CarNewPicUploadManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CarUploadService extends Service {

    /**
     * List for the current run: replaced on each start command, shrunk by delete events, and its
     * items updated by upload and recognition callbacks.
     */
    ArrayList<PicItem> allPicList = new ArrayList<>();

    private CarNewPicUploadManager mPicUploadManager;

    /**
     * Reset to 0 on each start command that reaches the upload stage, and incremented once per
     * completeEvent call.
     */
    int uploadIndex = 0;

    private Subscription mDeleteSubscribe;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; callers talk to this service only through start intents and the Rx
        // bus.
        return null;
    }

    @Override
    public void onCreate() {
        // Loads resources from split-installed modules before the rest of startup, so this service
        // can use them.
        SplitInstallHelper.loadResources(this);
        super.onCreate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service; there is no list to
        // work on, so nothing is done.
        if (intent == null) {
            return START_STICKY;
        }
        ArrayList<PicItem> picLists = new ArrayList<>();
        // With need_transf, the extras hold com.dortefen.utils.PicItem objects. Each one is copied
        // field by field into the car PicItem type.
        if (intent.getBooleanExtra("need_transf", false)) {
            Bundle bundle = intent.getExtras();
            ArrayList<com.dortefen.utils.PicItem> picList = (ArrayList<com.dortefen.utils.PicItem>)bundle.getSerializable("extra_camera_album_path");
            if (picList != null) {
                PicItem currentPicItem;
                picLists = new ArrayList<>();
                for (int i = 0; i < picList.size(); i++) {
                    com.dortefen.utils.PicItem tmpPicItem = picList.get(i);

                    currentPicItem = new PicItem(tmpPicItem.path, tmpPicItem.fromType);
                    currentPicItem.editPath = tmpPicItem.editPath;
                    currentPicItem.serverPath = tmpPicItem.serverPath;
                    currentPicItem.itemType = tmpPicItem.itemType;
                    currentPicItem.videoPath = tmpPicItem.videoPath;
                    currentPicItem.serverPath = tmpPicItem.serverPath;
                    currentPicItem.videoServerPath = tmpPicItem.videoServerPath;
                    picLists.add(currentPicItem);
                }
            }
        } else {
            Bundle bundle = intent.getExtras();
            // Unchecked cast: the extra is expected to already hold car PicItem objects.
            picLists = (ArrayList<PicItem>)bundle.getSerializable("extra_camera_album_path");
        }

        // A missing or empty list returns before any event is posted or a delete subscription is
        // made.
        if (picLists == null || picLists.size() == 0) {
            return START_STICKY;
        }

        // Subscribed before uploads start; a later start command replaces this subscription.
        monitorDelete();

        int picCount = picLists.size();

        boolean needUpload = false;

        int loadingUploadCount = 0;
        // Each item without a server path is marked loading and counted; items that already have
        // one keep their status and are not uploaded.
        for (int i = 0; i < picCount; i++) {
            PicItem picItem = picLists.get(i);
            String serverPath = picItem.serverPath;
            //本地的需要重新上传
            if (TextUtils.isEmpty(serverPath)) {
                //local
                loadingUploadCount++;
                picItem.processStatus = "loading";
                needUpload = true;
            }
        }

        // Upload target path and log extension, both passed to the upload manager.
        String spec = intent.getStringExtra("image_upload_server_path");
        String log = AlbumUtils.parsePicFlowData(intent.getExtras()).getExtend();

        // Posted after the loading marks are set, so listeners see which items are pending.
        startEvent(intent, picLists);
        uploadIndex = 0;
        allPicList = picLists;

        // Every item already has a server path, so the finished list is posted at once.
        if (!needUpload) {
            completeEvent(intent, loadingUploadCount);
            return START_STICKY;
        }

        // The multi-picture listener is null; per-item results come through setUploadListener2
        // instead.
        mPicUploadManager = new CarNewPicUploadManager(getApplication(), false, allPicList, spec, log,
                (IMultiPicUploadListener) null);
        final int finalLoadingUploadCount = loadingUploadCount;
        mPicUploadManager.setUploadListener2(new IPicUploadListener2<PicItem>() {
            @Override
            public void onStart(PicItem picItem) {
                CarLogger.w("CarUploadService", "onStart-picItem: "+picItem.path + ", serverPath: "+ picItem.serverPath);
            }

            @Override
            public void onComplete(PicItem picItem) {

                CarLogger.w("CarUploadService", "onComplete-picItem: "+picItem.path + ", serverPath: "+ picItem.serverPath);

                // Mapping: SUCCESS gives "success", except for image items where isQita is true,
                // which stay "loading" until recognition; UPLOADING, UNKNOW and FAIL give "fail".
                switch (picItem.state) {
                    case SUCCESS:
                        if (TextUtils.isEmpty(picItem.videoPath)) {
                            if (isQita(picItem)) {
                                //其他的图片需要识别视图
                            } else {
                                picItem.processStatus = "success";
                            }
                        } else {
                            picItem.processStatus = "success";
                        }

                        break;
                    case UPLOADING:
                    case UNKNOW:
                    case FAIL:
                        picItem.processStatus = "fail";
                        break;
                    default:
                        break;
                }

                if (TextUtils.isEmpty(picItem.videoPath)) {
                    // A failed isQita image also goes to requestView, which marks it fail again
                    // there if it has no server path.
                    if (isQita(picItem) && !"success".equals(picItem.processStatus)) {
                        // 视图识别
                        requestView(picItem, finalLoadingUploadCount, intent);
                    } else {
                        completeEvent(intent, finalLoadingUploadCount);
                    }
                } else {
                    completeEvent(intent, finalLoadingUploadCount);
                }
            }
        });
        // Starts the uploads; onComplete above runs once per item.
        mPicUploadManager.uploadImage();
        return START_STICKY;
    }

    private void monitorDelete() {
        // Drops the previous subscription so one delete is not handled twice after repeated start
        // commands.
        if (mDeleteSubscribe != null) {
            mDeleteSubscribe.unsubscribe();
        }
        mDeleteSubscribe = RxDataManager.getBus().observeEvents(PublishDeleteEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<PublishDeleteEvent, Boolean>() {

                    @Override
                    public Boolean call(PublishDeleteEvent event) {

                        // Only delete operations with an index other than -1 get through.
                        return event != null && (event.getDeleteIndex() != -1)
                                && "delete"
                                .equals(event.getOperateType());
                    }
                })
                .subscribe(new RxWubaSubsriber<PublishDeleteEvent>() {
                    @Override
                    public void onNext(PublishDeleteEvent event) {
                        int deleteIndex = event.getDeleteIndex();
                        // The index is one-based, so a deleteIndex of 1 removes allPicList.get(0).
                        PicItem deleteItem = allPicList.get(deleteIndex - 1);

                        CarLogger.i("@@@-delete", "item: " + deleteItem.toString());
                        if (mPicUploadManager != null) {
                            // The manager is told about the item before it leaves the list, so it
                            // can stop work on it.
                            mPicUploadManager.delete(deleteItem);
                        }

                        allPicList.remove(deleteItem);
                    }
                });
    }

    private boolean isQita(PicItem picItem) {
        // True when position is "11" or "0".
        return "11".equals(picItem.position) ||
                "0".equals(picItem.position);
    }

    /**
     * Copies every extra of the start intent, then overwrites the list and sets isLoading to true.
     */
    private void startEvent(Intent intent, ArrayList<PicItem> picList) {
        Intent i = new Intent();
        i.putExtras(intent);
        i.putExtra("extra_camera_album_path", picList);
        i.putExtra("isLoading", true);

        SelectEvent selectEvent = new SelectEvent();
        selectEvent.intent = i;
        RxDataManager.getBus().post(selectEvent);
    }

    private void requestView(final PicItem picItem, final int finalLoadingUploadCount, final Intent intent) {
        // With nothing to send for recognition, the item is marked fail with position "11" and
        // reported right away.
        if (TextUtils.isEmpty(picItem.serverPath)) {
            picItem.processStatus = "fail";
            picItem.position = "11";
            completeEvent(intent, finalLoadingUploadCount);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        String serverPath = picItem.serverPath.startsWith("https://") ? picItem.serverPath : ("https://pic1.cdn.example" + picItem.serverPath);
        params.put("imgurl", serverPath);
        String userid = LoginPreferenceUtils.getUserId();
        params.put("userid", userid);

        // The request runs on the IO thread while callbacks run on the main thread, the same
        // thread as delete events, so item and list changes stay on one thread.
        CarHttpApi.requestView(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<CarPublishViewResponse>() {
                    @Override
                    public void onCompleted() {
                        CarLogger.i("@@@-CarUploadService", "onCompleted");
                        // Runs after onNext has filled in the fields; each item gets exactly one
                        // completeEvent, either here or in onError.
                        completeEvent(intent, finalLoadingUploadCount);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CarLogger.i("@@@-CarUploadService", "onError");
                        // A failed recognition still counts as success with position "11", so the
                        // item is not left loading.
                        picItem.processStatus = "success";
                        picItem.position = "11";
                        completeEvent(intent, finalLoadingUploadCount);
                    }

                    @Override
                    public void onNext(CarPublishViewResponse carPublishViewResponse) {
                        CarLogger.i("@@@-CarUploadService", "onNext, type: " + carPublishViewResponse.type
                                + ", code: " + carPublishViewResponse.code);
                        picItem.code = carPublishViewResponse.code;
                        picItem.setType(carPublishViewResponse.type);
                        picItem.serverPositionValue = carPublishViewResponse.type;
                        picItem.precision = carPublishViewResponse.precision;
                        picItem.processStatus = "success";
                    }
                });
    }

    private void completeEvent(Intent intent, int finalLoadingUploadCount) {
        // Upload or recognition callbacks that arrive after onDestroy stop here.
        if (allPicList == null) {
            return;
        }
        uploadIndex++;
        Intent i = new Intent();
        i.putExtras(intent);
        i.putExtra("isLoading", false);
        // A copy is sorted and posted, so the live list keeps its order and later deletes do not
        // change an event that was already sent.
        ArrayList<PicItem> finalPicList = new ArrayList<>();
        finalPicList.addAll(allPicList);
        sortList(finalPicList);
        i.putExtra("extra_camera_album_path", finalPicList);
        SelectEvent selectEvent = new SelectEvent();
        selectEvent.intent = i;
        RxDataManager.getBus().post(selectEvent);
    }

    /**
     * 对图片列表排序
     */
    private void sortList(ArrayList<PicItem> allList) {
        // Uses PicItem's natural ordering.
        Collections.sort(allList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the list makes later callbacks no-ops through completeEvent's null check; the
        // delete subscription is ended below so it cannot touch the list.
        allPicList.clear();
        allPicList = null;

        if (mDeleteSubscribe != null) {
            mDeleteSubscribe.unsubscribe();
        }
    }
}
