/*
 * Shows the task center: a list of coin tasks loaded through AppApi under a header row, a back
 * button, and a button that opens the coin detail screen. The list loads in onCreate and again
 * from the error view's retry. Later it reloads in onRestart, but only when mCoinRefresh was set
 * by a share-task data change or by a successful login. The detail button needs a login: when
 * logged out it records mLoginSource, registers mLoginCallback and launches login, and the
 * callback opens the detail screen on success. Tapping a task writes an action log and opens that
 * task's page.
 */
package com.dortefen.activity.taskcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.AppApi;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.hybrid.WeakActivityLoginCallback;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.mainframe.R;
import com.dortefen.model.TaskListBean;
import com.dortefen.sift.SiftUrlUtils;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.walle.Response;
import com.dortefen.walle.components.Receiver;
import com.dortefen.walle.ext.share.ShareTaskUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskCenterActivity extends BaseActivity {
    public static final int REQUEST_CODE_COIN_DETAIL = 7;

    private ListView mListView;
    private TaskCenterAdapter mTaskCenterAdapter;
    private RequestLoadingWeb mRequestLoading;
    private View mHeadView;
    private Receiver mCoinTaskObserver;
    /**
     * Records which button started a login; -1 means none. Only the detail button assigns it, and
     * the value is kept afterwards.
     */
    private int mLoginSource = -1;

    /**
     * Set when task data may have changed; onRestart uses it up to reload the list once.
     */
    private boolean mCoinRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionLogUtils.writeActionLogNC(this, "taskcenter", "show");
        setContentView(R.layout.task_center_screen);
        mListView = (ListView) findViewById(R.id.task_list);

        findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.title_right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(TaskCenterActivity.this, "taskcenter", "clickgolddetails");
                if (LoginClient.isLogin(TaskCenterActivity.this.getApplicationContext())) {
                    Intent intent = new Intent(TaskCenterActivity.this, TaskCoinDetailActivity.class);
                    startActivity(intent);
                } else {
                    // Recorded before login is launched, so the callback knows to open the detail
                    // screen afterwards.
                    mLoginSource = REQUEST_CODE_COIN_DETAIL;
                    // Registered for this login attempt only; the callback unregisters itself when
                    // login succeeds or returns code 101.
                    LoginClient.register(mLoginCallback);
                    LoginClient.launch(TaskCenterActivity.this, 1);
                    ActivityUtils.acitvityTransition(TaskCenterActivity.this, R.anim.slide_in_bottom, R.anim.slide_out_top);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LOGGER.d("zzp", "position=" + position);
                // Position 0 is the header view added in setData, and it carries no task.
                if (position == 0) {
                    return;
                }

                // The adapter is called directly with the ListView position, which counts the
                // header, so its getItem subtracts one; for example, position 1 yields the first
                // task.
                TaskListBean.TaskBean task = (TaskListBean.TaskBean) mTaskCenterAdapter.getItem(position);
                writeTaskLog(task.getId());
                jumpToTaskIntroduce(task);
            }
        });
        initObserver();
        mRequestLoading = new RequestLoadingWeb(getWindow());
        mRequestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTaskList();
            }
        });
        loadTaskList();
    }

    /**
     * 请求任务列表
     */
    private void loadTaskList() {
        // Switches to the loading view. The request runs on an io thread and its result comes back
        // on the main thread: success restores the normal view and fills the list, and failure
        // shows the error view with its retry.
        mRequestLoading.statuesToInLoading();
        AppApi.rxGetTaskList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<TaskListBean>() {
                    @Override
                    public void onNext(TaskListBean bean) {
                        mRequestLoading.statuesToNormal();
                        setData(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e("TaskCenterActivity", "task list", e);
                        mRequestLoading.statuesToError();
                    }
                });
    }

    /**
     * 注册广播接收器
     */
    private void initObserver() {
        mCoinTaskObserver = new Receiver() {
            @Override
            public void onReceive(Context context, Response response) {
                LOGGER.d("zzp", "TaskObserver Update...mCoinRefresh=" + mCoinRefresh);
                // Only a flag is set here; no reload happens until the activity restarts.
                if (!mCoinRefresh) {
                    mCoinRefresh = true;
                }
            }
        };
        // Paired with removeObserver in onDestroy.
        ShareTaskUtils.listenDataChange(mCoinTaskObserver);
    }

    //取消广播接收器的注册
    private void removeObserver() {
        if (mCoinTaskObserver != null) {
            ShareTaskUtils.unListenDataChange(mCoinTaskObserver);
        }

    }

    private void writeTaskLog(int id) {
        String actionStr;
        // Only ids 0, 1, 52, 53 and 40 map to an action; any other id writes no log.
        if (id == 0) {
            actionStr = "clickshareair";
        } else if (id == 1) {
            actionStr = "clickfeedback";
        } else if (id == 53) {
            actionStr = "clicksharenews";
        } else if (id == 52) {
            actionStr = "clicksharehuangdaojiri";
        } else if (id == 40) {
            actionStr = "clickinvitefriend";
        } else {
            return;
        }
        ActionLogUtils.writeActionLogNC(this, "taskcenter", actionStr);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when a change was flagged while the activity was away. The flag is cleared
        // first, so one change triggers one reload.
        if (mCoinRefresh) {
            LOGGER.d("zzp", "new TaskListTask...mCoinRefresh = " + mCoinRefresh);
            mCoinRefresh = false;
            loadTaskList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the data observer and the login callback so that neither reaches this destroyed
        // activity.
        removeObserver();
        LoginClient.unregister(mLoginCallback);
    }

    private void jumpToTaskIntroduce(TaskListBean.TaskBean bean) {
        PageJumpBean jumpRequest = new PageJumpBean();
        jumpRequest.setUrl(SiftUrlUtils.addRandom(bean.getUrl()));
        jumpRequest.setListname("taskdetail");
        jumpRequest.setTitle(bean.getName());
        jumpRequest.setPageType("link");
        jumpRequest.setTopRight("hide");
        jumpRequest.setNostep(true);
        PagejumpUtils.jumpNewPage(this, jumpRequest, null);
    }

    /**
     * 设置网络请求返回数据
     */
    private void setData(TaskListBean bean) {
        // The header and adapter are created on the first successful load only, and later loads
        // just swap the data. The header is added before setAdapter because older Android versions
        // reject addHeaderView once an adapter is set.
        if (mHeadView == null) {
            LOGGER.d("zzp", "mHeadView =null");
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mHeadView = inflater.inflate(R.layout.task_center_list_header_layout, null);
            //第三个参数为false表示头部不可选中
            mListView.addHeaderView(mHeadView, null, false);
            mTaskCenterAdapter = new TaskCenterAdapter(this);
            mListView.setAdapter(mTaskCenterAdapter);
        }

        // The adapter keeps the list reference from bean.getList() as it is.
        mTaskCenterAdapter.setDatas(bean.getList());
    }


    /**
     * 登录回调
     */
    private LoginCallback mLoginCallback = new WeakActivityLoginCallback(TaskCenterActivity.this) {

        @SuppressLint("SwitchIntDef")
        @Override
        public void onLogin58Finished(boolean success, String errorMsg, @Nullable LoginSDKBean loginSDKBean) {
            super.onLogin58Finished(success, errorMsg, loginSDKBean);

            // Work that touches this activity runs only while activityValid() reports true.
            if (activityValid()) {
                if (success) {
                    // A successful login flags a refresh, so the list reloads when the activity
                    // restarts.
                    if (!mCoinRefresh) {
                        mCoinRefresh = true;
                    }

                    // Only a login started from the detail button goes on to the detail screen.
                    if (mLoginSource == REQUEST_CODE_COIN_DETAIL) {
                        Intent intent = new Intent(TaskCenterActivity.this, TaskCoinDetailActivity.class);
                        startActivity(intent);
                    }
                }
            }

            // Unregistering runs whether or not the activity is valid, on success or on result
            // code 101; other failures keep the callback registered.
            if (success || (loginSDKBean != null && 101 == loginSDKBean.getCode())) {
                LoginClient.unregister(this);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public AssetManager getAssets() {
        // Each access first loads split-install resources into this activity, so resources from an
        // installed split module can be found here; getResources does the same.
        SplitInstallHelper.loadResources(TaskCenterActivity.this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(TaskCenterActivity.this, super.getResources());
        return super.getResources();
    }
}
