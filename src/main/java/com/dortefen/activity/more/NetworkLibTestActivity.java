/*
 * Provides a screen for composing and sending test HTTP requests. It has a URL, editable header,
 * parameter and file rows, a type switch and a method switch, timeout and retry fields, and send,
 * download and cancel buttons. The activity is the MVP view. The nested presenter fills it from
 * the RequestData passed in the launching intent. On send or download, the presenter reads every
 * field back through the view getters into a new RequestData and hands it to a RequestTask, whose
 * result callback writes the response text. Each editable row is a NameValueLayout whose + and -
 * buttons call per-section listeners that add or remove rows and keep a lone row from being
 * removed.
 */
package com.dortefen.activity.more;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.publish.AddImageActivity;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.mainframe.R;
import com.dortefen.mvp.MVPPresent;
import com.dortefen.mvp.MVPTitlebarActivity;
import com.dortefen.mvp.ViewAction;
import com.dortefen.utils.DensityUtil;
import com.dortefen.utils.PicItem;
import com.dortefen.views.SlipSwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the view half of the contract. All request input lives in widgets and the two switch
 * flags, and the presenter reads it only through the getters when a request starts.
 */
public class NetworkLibTestActivity extends MVPTitlebarActivity<NetworkLibTestMVPContract.IView, NetworkLibTestMVPContract.IPresent> implements NetworkLibTestMVPContract.IView {

    private static final String TAG = "NetworkLibTestActivity";

    /**
     * Reported by isTypeSwitchOn and kept in step by both the switch listener and setUseRxHttp.
     */
    private boolean mIsTypeSwitchOn = true; // true: RxHttp
    /**
     * Reported by isMethodSwitchOn; the presenter sends method 1 when it is true and 0 otherwise.
     */
    private boolean mIsMethodSwitchOn = true; // true: POST

    private EditText etUrl;
    private SlipSwitchButton ssbSwitchRequestType;
    private SlipSwitchButton ssbSwitchRequestMethod;
    private LinearLayout llHeaders;
    private LinearLayout llParams;
    private LinearLayout llFiles;
    /**
     * Wraps the file section. initFilesLayout hides it and addFileLayout shows it again as soon as
     * a row is added.
     */
    private RelativeLayout rlFiles;
    private EditText etTimeout;
    private EditText etRetryTimes;
    private TextView tvContent;
    private Button btnSend;
    private Button btnDownload;
    private Button btnCancel;

    /**
     * Created in inflateView and bound to each row added later, so the add*Layout methods must run
     * after inflateView; rows built earlier would hold null listeners and fail when clicked.
     */
    private View.OnClickListener onHeadersAddClickListener;
    private View.OnClickListener onHeadersRemoveClickListener;
    private View.OnClickListener onParamsAddClickListener;
    private View.OnClickListener onParamsRemoveClickListener;
    private View.OnClickListener onFilesAddClickListener;
    private View.OnClickListener onFilesRemoveClickListener;

    @Override
    protected NetworkLibTestMVPContract.IPresent createPresent() {
        // Takes the RequestData stored under the "data" extra; the presenter constructor uses it
        // to fill the form.
        Bundle extras = getIntent().getExtras();
        NetworkLibTestEntranceActivity.RequestData data = (NetworkLibTestEntranceActivity.RequestData) extras.get("data");
        return new NetworkLibTestMVPPresent(data);
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_networklib_test);

        etUrl = findViewById(R.id.et_input_url);
        ssbSwitchRequestType = findViewById(R.id.ssb_request_type);
        ssbSwitchRequestMethod = findViewById(R.id.ssb_request_method);
        llHeaders = findViewById(R.id.ll_request_headers);
        llParams = findViewById(R.id.ll_request_params);
        llFiles = findViewById(R.id.ll_request_files);
        rlFiles = findViewById(R.id.rl_request_files);
        etTimeout = findViewById(R.id.et_request_timeout);
        etRetryTimes = findViewById(R.id.et_request_retrytimes);
        tvContent = findViewById(R.id.tv_content);
        btnSend = findViewById(R.id.btn_send);
        btnDownload = findViewById(R.id.btn_download);
        btnCancel = findViewById(R.id.btn_cancel);

        // 操作事件
        onHeadersAddClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New rows start blank with remove enabled. The loop then checks every row so that
                // remove is disabled only when a single row is left (child 0 with a count of 1).
                // The view passed in is not used here.
                addHeaderLayout("", "", true);
                for (int i = 0; i < llHeaders.getChildCount(); i++) {
                    if (0 == i && 1 == llHeaders.getChildCount()) {
                        ((NameValueLayout) llHeaders.getChildAt(i)).setBtnRemoveEnable(false);
                    } else {
                        ((NameValueLayout) llHeaders.getChildAt(i)).setBtnRemoveEnable(true);
                    }
                }
            }
        };
        onHeadersRemoveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the whole row, because NameValueLayout passes itself to the remove
                // listener, so removeView drops that row. Example: with two rows, removing one
                // leaves a count of 1, and the loop disables the remaining row's remove button.
                llHeaders.removeView(v);
                for (int i = 0; i < llHeaders.getChildCount(); i++) {
                    if (0 == i && 1 == llHeaders.getChildCount()) {
                        ((NameValueLayout) llHeaders.getChildAt(i)).setBtnRemoveEnable(false);
                    } else {
                        ((NameValueLayout) llHeaders.getChildAt(i)).setBtnRemoveEnable(true);
                    }
                }
            }
        };
        onParamsAddClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same single-row rule as the header listener, to the parameter rows.
                addParamLayout("", "", true);
                for (int i = 0; i < llParams.getChildCount(); i++) {
                    if (0 == i && 1 == llParams.getChildCount()) {
                        ((NameValueLayout) llParams.getChildAt(i)).setBtnRemoveEnable(false);
                    } else {
                        ((NameValueLayout) llParams.getChildAt(i)).setBtnRemoveEnable(true);
                    }
                }
            }
        };
        onParamsRemoveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the clicked parameter row, then re-applies the single-row rule.
                llParams.removeView(v);
                for (int i = 0; i < llParams.getChildCount(); i++) {
                    if (0 == i && 1 == llParams.getChildCount()) {
                        ((NameValueLayout) llParams.getChildAt(i)).setBtnRemoveEnable(false);
                    } else {
                        ((NameValueLayout) llParams.getChildAt(i)).setBtnRemoveEnable(true);
                    }
                }
            }
        };
        onFilesAddClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for READ_EXTERNAL_STORAGE only if it is not yet granted. On grant it opens
                // the image picker with an empty preselection list; onActivityResult reads the
                // picked items back from the same extra key.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(NetworkLibTestActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(NetworkLibTestActivity.this, AddImageActivity.class);
                        ArrayList<PicItem> picItems = new ArrayList<>();
                        intent.putExtra("extra_camera_album_path", picItems);
                        intent.putExtra("image_upload_server_path", PicUploadManager.DEFAULT_UPLOAD_URL);
                        PicFlowData data = new PicFlowData();
                        AlbumUtils.wrappPicFlowData(intent, data);
                        startActivityForResult(intent, 100);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // On denial the storage permission dialog is shown and no picker is
                        // opened.
                        PermissionsDialog dialog = new PermissionsDialog(NetworkLibTestActivity.this, PermissionsDialog.PermissionsStyle.STORAGE);
                        dialog.show();
                    }
                });
            }
        };
        onFilesRemoveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the clicked file row and re-applies the single-row rule to the rest.
                llFiles.removeView(v);
                for (int i = 0; i < llFiles.getChildCount(); i++) {
                    if (0 == i && 1 == llFiles.getChildCount()) {
                        ((NameValueLayout) llFiles.getChildAt(i)).setBtnRemoveEnable(false);
                    } else {
                        ((NameValueLayout) llFiles.getChildAt(i)).setBtnRemoveEnable(true);
                    }
                }
            }
        };

        ssbSwitchRequestType.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isOn) {
                // Stores the new state, then calls setUseRxHttp, which writes the flag again and
                // syncs the switch widget.
                mIsTypeSwitchOn = isOn;
                setUseRxHttp(mIsTypeSwitchOn);
            }
        });

        ssbSwitchRequestMethod.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isOn) {
                // Same pattern as the type switch, for the POST/GET choice.
                mIsMethodSwitchOn = isOn;
                setMethodPost(mIsMethodSwitchOn);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard using the URL field's window token, then starts the
                // request.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etUrl.getWindowToken(), 0);
                currentPresent().send();
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard in the same way, then starts the download through the
                // presenter.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etUrl.getWindowToken(), 0);
                currentPresent().download();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaches only the request started most recently; see the presenter's cancel.
                currentPresent().cancel();
            }
        });
    }

    @Override
    public AssetManager getAssets() {
        // Loads the resources of installed split modules into this activity before returning its
        // assets, so split resources can be resolved. This runs on every call.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same split resource loading as getAssets, done before the Resources are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText("网络库测试页面");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored.
        if (data == null) {
            return;
        }
        ArrayList<PicItem> picItems = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
        // Each picked image becomes a file row named "image" holding its path. getFiles keys by
        // name, so picking two images gives two rows but a single map entry with the later row's
        // path.
        for (PicItem pic : picItems) {
            addFileLayout("image", pic.path, true);
        }
        // Re-applies the single-row rule once, after all picked rows are added.
        for (int i = 0; i < llFiles.getChildCount(); i++) {
            if (0 == i && 1 == llFiles.getChildCount()) {
                ((NameValueLayout) llFiles.getChildAt(i)).setBtnRemoveEnable(false);
            } else {
                ((NameValueLayout) llFiles.getChildAt(i)).setBtnRemoveEnable(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the latest request when the screen is destroyed.
        currentPresent().cancel();
    }

    @Override
    public void setUrl(String url) {
        etUrl.setText(url);
        // Clears any earlier response text each time the URL is set.
        tvContent.setText("");
    }

    @Override
    public void setUseRxHttp(boolean isOn) {
        mIsTypeSwitchOn = isOn;
        // Updates the flag and the widget; both the presenter's setup and the switch listener call
        // it.
        ssbSwitchRequestType.setSwitchState(mIsTypeSwitchOn);
    }

    @Override
    public void setMethodPost(boolean isOn) {
        mIsMethodSwitchOn = isOn;
        ssbSwitchRequestMethod.setSwitchState(mIsMethodSwitchOn);
    }

    @Override
    public void initHeadersLayout() {
        llHeaders.removeAllViews();
    }

    @Override
    public void initParamsLayout() {
        llParams.removeAllViews();
    }

    @Override
    public void initFilesLayout() {
        // The section stays hidden until addFileLayout adds a row, so data with no files shows no
        // file area.
        rlFiles.setVisibility(View.GONE);
        llFiles.removeAllViews();
    }

    @Override
    public void addHeaderLayout(String name, String value, boolean btnRemoveEnable) {
        // Binds the row to the header listeners, so its + adds another header row and its -
        // removes this row.
        NameValueLayout layout = new NameValueLayout(NetworkLibTestActivity.this, new Pair<String, String>(name, value));
        layout.setOnBtnAddClickListener(onHeadersAddClickListener);
        layout.setOnBtnRemoveClickListener(onHeadersRemoveClickListener);
        layout.setBtnRemoveEnable(btnRemoveEnable);
        llHeaders.addView(layout);
    }

    @Override
    public void addParamLayout(String name, String value, boolean btnRemoveEnable) {
        // Binds the row to the parameter listeners.
        NameValueLayout layout = new NameValueLayout(NetworkLibTestActivity.this, new Pair<String, String>(name, value));
        layout.setOnBtnAddClickListener(onParamsAddClickListener);
        layout.setOnBtnRemoveClickListener(onParamsRemoveClickListener);
        layout.setBtnRemoveEnable(btnRemoveEnable);
        llParams.addView(layout);
    }

    @Override
    public void addFileLayout(String name, String value, boolean btnRemoveEnable) {
        // Shows the file section before the row is added, because initFilesLayout may have hidden
        // it.
        rlFiles.setVisibility(View.VISIBLE);
        NameValueLayout layout = new NameValueLayout(NetworkLibTestActivity.this, new Pair<String, String>(name, value));
        layout.setOnBtnAddClickListener(onFilesAddClickListener);
        layout.setOnBtnRemoveClickListener(onFilesRemoveClickListener);
        layout.setBtnRemoveEnable(btnRemoveEnable);
        llFiles.addView(layout);
    }

    @Override
    public void setResponseContent(int code, String content) {
        tvContent.setText(content);
        // Code 1 shows grey text and any other code shows red. The presenter uses 1 for its
        // loading messages.
        tvContent.setTextColor(code == 1 ? Color.parseColor("#666666") : Color.RED);
    }

    @Override
    public String getUrl() {
        return etUrl.getText().toString();
    }

    @Override
    public boolean isTypeSwitchOn() {
        return mIsTypeSwitchOn;
    }

    @Override
    public boolean isMethodSwitchOn() {
        return mIsMethodSwitchOn;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Skips rows whose name is exactly empty; empty values are kept. Rows are read in child
        // order, so a repeated name keeps the later row's value.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < llHeaders.getChildCount(); i++) {
            Pair<String, String> nameValue = ((NameValueLayout) llHeaders.getChildAt(i)).getNameValue();
            if ("".equals(nameValue.first)) {
                continue;
            }
            map.put(nameValue.first, nameValue.second);
        }
        return map;
    }

    @Override
    public Map<String, String> getParams_2() {
        // Uses the same rules as getHeaders, over the parameter rows.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < llParams.getChildCount(); i++) {
            Pair<String, String> nameValue = ((NameValueLayout) llParams.getChildAt(i)).getNameValue();
            if ("".equals(nameValue.first)) {
                continue;
            }
            map.put(nameValue.first, nameValue.second);
        }
        return map;
    }

    @Override
    public Map<String, String> getFiles() {
        // Uses the same rules as getHeaders, over the file rows, whose values are paths.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < llFiles.getChildCount(); i++) {
            Pair<String, String> nameValue = ((NameValueLayout) llFiles.getChildAt(i)).getNameValue();
            if ("".equals(nameValue.first)) {
                continue;
            }
            map.put(nameValue.first, nameValue.second);
        }
        return map;
    }

    @Override
    public int getTimeout() {
        try {
            // Empty or non-numeric input such as "" or "3s" throws and falls through to 30000. Any
            // int that parses, even a negative one, is returned as is.
            return Integer.parseInt(etTimeout.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 30000;
    }

    @Override
    public int getRetryTimes() {
        try {
            // Unparsable input falls back to 1 retry, in the same way as getTimeout.
            return Integer.parseInt(etRetryTimes.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public void setDownloadVisible(boolean isDownload) {
        // Shows exactly one of the send and download buttons.
        btnSend.setVisibility(isDownload ? View.GONE : View.VISIBLE);
        btnDownload.setVisibility(isDownload ? View.VISIBLE : View.GONE);
    }

    /**
     * The presenter also serves as the RequestTask's Response, so finished requests call result on
     * it. It reaches the view only through callView.
     */
    static class NetworkLibTestMVPPresent extends MVPPresent<NetworkLibTestMVPContract.IView> implements NetworkLibTestMVPContract.IPresent, NetworkLibTestEntranceActivity.Response {

        /**
         * Created in onCreate and shut down in onDestroy.
         */
        private NetworkLibTestEntranceActivity.RequestTask requestTask;
        /**
         * Handle of the latest request. Each send or download overwrites it, so cancel affects
         * only that request.
         */
        private NetworkLibTestEntranceActivity.RequestRunnable requestRunnable;

        public NetworkLibTestMVPPresent(NetworkLibTestEntranceActivity.RequestData data) {
            // Fills the view from the entrance data through callView.
            setTestData(data);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Passes this presenter as the task's Response callback. send and download use the
            // task, so they rely on onCreate having run.
            requestTask = new NetworkLibTestEntranceActivity.RequestTask(this);
        }

        @Override
        public void onAttachView(@NonNull NetworkLibTestMVPContract.IView view) {
            super.onAttachView(view);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (requestTask != null) {
                requestTask.shutdown();
            }
        }

        @Override
        public void send() {
            callView(new ViewAction<NetworkLibTestMVPContract.IView>() {
                @Override
                public void call(NetworkLibTestMVPContract.IView view) {
                    // Shows loading text with code 1 so it appears grey, then copies all form
                    // values into a fresh RequestData.
                    view.setResponseContent(1, "请求中...");

                    NetworkLibTestEntranceActivity.RequestData requestData =
                            new NetworkLibTestEntranceActivity.RequestData();
                    requestData.url = view.getUrl();
                    requestData.headers = view.getHeaders();
                    requestData.params = view.getParams_2();
                    requestData.files = view.getFiles();
                    // POST on maps to method 1 and off maps to 0, the same encoding setTestData
                    // reads back.
                    requestData.method = view.isMethodSwitchOn() ? 1 : 0;
                    requestData.timeout = view.getTimeout();
                    requestData.retryTimes = view.getRetryTimes();

                    // The type switch flag is the second argument to request; the returned handle
                    // is kept for cancel.
                    requestRunnable = requestTask.request(requestData, view.isTypeSwitchOn());
                }
            });
        }

        @Override
        public void download() {
            callView(new ViewAction<NetworkLibTestMVPContract.IView>() {
                @Override
                public void call(NetworkLibTestMVPContract.IView view) {
                    // Builds the request exactly as send does and uses the same request call; only
                    // the loading text differs.
                    view.setResponseContent(1, "下载中...");

                    NetworkLibTestEntranceActivity.RequestData requestData =
                            new NetworkLibTestEntranceActivity.RequestData();
                    requestData.url = view.getUrl();
                    requestData.headers = view.getHeaders();
                    requestData.params = view.getParams_2();
                    requestData.files = view.getFiles();
                    requestData.method = view.isMethodSwitchOn() ? 1 : 0;
                    requestData.timeout = view.getTimeout();
                    requestData.retryTimes = view.getRetryTimes();

                    requestRunnable = requestTask.request(requestData, view.isTypeSwitchOn());
                }
            });
        }

        @Override
        public void result(final int code, final String content) {
            callView(new ViewAction<NetworkLibTestMVPContract.IView>() {
                @Override
                public void call(NetworkLibTestMVPContract.IView view) {
                    // Passes the code and text on to the view unchanged, so code 1 renders grey
                    // and others red.
                    view.setResponseContent(code, content);
                }
            });
        }

        @Override
        public void cancel() {
            // Does nothing before the first request.
            if (requestRunnable != null) {
                requestRunnable.cancel();
            }
        }

        private void setTestData(final NetworkLibTestEntranceActivity.RequestData requestData) {
            callView(new ViewAction<NetworkLibTestMVPContract.IView>() {
                @Override
                public void call(NetworkLibTestMVPContract.IView view) {
                    // Sets the URL (which also clears the response text), forces the type switch
                    // on and sets the method from method == 1.
                    view.setUrl(requestData.url);
                    view.setUseRxHttp(true);
                    view.setMethodPost(requestData.method == 1);
                    view.initHeadersLayout();
                    for (Map.Entry<String, String> map : requestData.headers.entrySet()) {
                        // Filled rows get remove disabled whatever their count; the single-row
                        // rule runs again only after the user adds or removes a row. An empty map
                        // leaves the section with no row and so no + button.
                        view.addHeaderLayout(map.getKey(), map.getValue(), false);
                    }
                    view.initParamsLayout();
                    for (Map.Entry<String, String> map : requestData.params.entrySet()) {
                        view.addParamLayout(map.getKey(), map.getValue(), false);
                    }
                    // Hides the file section first; it becomes visible only if at least one file
                    // entry is added below.
                    view.initFilesLayout();
                    for (Map.Entry<String, String> map : requestData.files.entrySet()) {
                        view.addFileLayout(map.getKey(), map.getValue(), false);
                    }
                    // Picks which of the send and download buttons is shown.
                    view.setDownloadVisible(requestData.isDownload);
                }
            });
        }

    }

    /**
     * One horizontal row: name field, colon, value field, a weighted spacer, then + and - buttons,
     * which report clicks to the listeners the activity sets.
     */
    static class NameValueLayout extends LinearLayout {

        private EditText etName;
        private EditText etValue;
        private Button btnAdd;
        private Button btnRemove;

        public NameValueLayout(Context context, Pair<String, String> pair) {
            super(context);
            initView(context, pair);
        }

        private void initView(Context context, Pair<String, String> pair) {
            // self layout param
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            this.setLayoutParams(params);
            this.setOrientation(HORIZONTAL);

            // Sizes are given in dp and turned into pixels: fields are 105x40 dp and buttons 34 dp
            // square.
            int etWidth = DensityUtil.dip2px(context, 105);
            int etHeight = DensityUtil.dip2px(context, 40);
            LayoutParams etParams = new LayoutParams(etWidth, etHeight);
            LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            int btnWidthHeight = DensityUtil.dip2px(context, 34);
            LayoutParams btnParams = new LayoutParams(btnWidthHeight, btnWidthHeight);

            int viewHeight = DensityUtil.dip2px(context, 40);
            // Zero width with weight 1 makes the spacer take all leftover width, which pushes +
            // and - to the right edge.
            LayoutParams viewSpace = new LayoutParams(0, viewHeight);
            viewSpace.weight = 1f;

            // name
            etName = new EditText(context);
            // Both fields share one LayoutParams instance.
            etName.setLayoutParams(etParams);
            etName.setHint("name");
            // A null pair part shows as empty text.
            etName.setText(pair.first == null ? "" : pair.first);
            etName.setGravity(Gravity.CENTER);
            this.addView(etName);

            TextView tvDivider = new TextView(context);
            tvDivider.setText(":");
            tvDivider.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            tvDivider.setLayoutParams(tvParams);
            tvDivider.setGravity(Gravity.CENTER);
            this.addView(tvDivider);

            // value
            etValue = new EditText(context);
            etValue.setLayoutParams(etParams);
            etValue.setHint("value");
            etValue.setText(pair.second == null ? "" : pair.second);
            etValue.setGravity(Gravity.CENTER);
            this.addView(etValue);

            View vSpace = new View(context);
            vSpace.setLayoutParams(viewSpace);
            this.addView(vSpace);

            btnAdd = new Button(context);
            btnAdd.setLayoutParams(btnParams);
            btnAdd.setText("+");
            this.addView(btnAdd);

            btnRemove = new Button(context);
            btnRemove.setLayoutParams(btnParams);
            btnRemove.setText("-");
            this.addView(btnRemove);
        }

        public NameValueLayout setBtnRemoveEnable(boolean enable) {
            btnRemove.setEnabled(enable);
            return this;
        }

        public Pair<String, String> getNameValue() {
            // Builds a new Pair from the current text on every call, so it reflects the user's
            // edits.
            return new Pair<String, String>(etName.getText().toString(), etValue.getText().toString());
        }

        public NameValueLayout setOnBtnAddClickListener(final OnClickListener onClickListener) {
            btnAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the remove button, not the + button, as the clicked view; the section
                    // add listeners do not use it.
                    onClickListener.onClick(btnRemove);
                }
            });
            return this;
        }

        public NameValueLayout setOnBtnRemoveClickListener(final OnClickListener onClickListener) {
            btnRemove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole row so the section's remove listener can detach it with
                    // removeView.
                    onClickListener.onClick(NameValueLayout.this);
                }
            });
            return this;
        }

    }

}
