/*
 * Sends a test message of one type into a chat. The user edits the type's fields plus a target uid
 * and user source; Send opens the chat detail page, and three seconds later the message is
 * published. setViewData gets an IMITest for the "type" argument and shares its editable bean list
 * with the list adapter, so text typed into the rows lands in mEdits. The delayed SEND_MSG handler
 * builds the JSON from those same beans, notifies im/sendObserveOn with type and msg, then
 * finishes the host activity.
 */
package com.dortefen.imsg.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.im.R;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;

import java.util.ArrayList;

import org.json.JSONObject;

public class IMTestMsgFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = IMTestMsgFragment.class.getSimpleName();
    private ListView mListView;
    private EditText mUidInput;
    private EditText mUsersourceInput;
    private TextView mSend;
    private TextView mUidRes;

    private ArrayList<IMTestBean> mEdits;
    private IMTestMsgListAdapter mAdapter;
    private IMITest mIMITest;
    /**
     * Message code for the delayed publish that Send posts.
     */
    private static final int SEND_MSG = 1;

    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            Activity activity = getActivity();
            if (activity == null) {
                return true;
            }
            return activity.isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs 3000 ms after Send, using the mType and mEdits set in setViewData; any failure
            // while building or notifying is logged, not thrown.
            if (msg.what == SEND_MSG) {
                try {
                    if (mIMITest != null) {
                        Response response = new Response();
                        response.setResultCode(0);
                        JSONObject msgObject = mIMITest.makeMsgJson(mEdits);
                        response.putString("type", mType);
                        response.putString("msg", msgObject.toString());
                        Walle.notify("im/sendObserveOn", response);

                        getActivity().finish();
                    }
                } catch (Exception e) {
                    LOGGER.e("im_wuba", "handleMessage", e);
                }
            }
        }
    };

    private String mType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_test_msg, null, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Lookups go through getView(), so this must follow onCreateView; setViewData in turn
        // needs the fields that initView fills.
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        setViewData();
    }

    private void initView(View messageList) {
        mListView = (ListView) messageList.findViewById(R.id.list_view);
        mUidInput = (EditText) messageList.findViewById(R.id.uid_input);
        mUsersourceInput = (EditText) messageList.findViewById(R.id.source_input);
        mSend = (TextView) messageList.findViewById(R.id.send);
        mUidRes = (TextView) messageList.findViewById(R.id.uid_res);
        mUidRes.setOnClickListener(this);
        mSend.setOnClickListener(this);
    }

    private void setViewData() {
        // Expects a "type" argument and an IMITest for it; IMTestChatActivity only sets arguments
        // when its own "type" extra is non-empty.
        mType = getArguments().getString("type");
        mIMITest = IMTestHelper.getInstance().getTypeMsg(mType);
        mEdits = mIMITest.getEdits();
        mAdapter = new IMTestMsgListAdapter(mEdits, getContext());
        mListView.setAdapter(mAdapter);
        // Prefills a default uid and user source so Send works without typing.
        mUidInput.setText("12345678901234");
        mUsersourceInput.setText("2");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending publish so it cannot fire after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(SEND_MSG);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.send) {
                String uid = mUidInput.getText().toString().trim();
                String source = mUsersourceInput.getText().toString().trim();

                // Both fields are required; if either is empty, a toast is shown and nothing is
                // sent.
                if (TextUtils.isEmpty(uid)||TextUtils.isEmpty(source)){
                    ToastUtils.toastShort(getContext(),"uid或usersource不能为空");
                    return;
                }
                JSONObject proObject = new JSONObject();
                proObject.put("uid",uid);
                // userSource is stored as a number; non-numeric text throws NumberFormatException,
                // which the outer catch logs, so no chat is opened.
                proObject.put("userSource",Integer.valueOf(source));

                // Opens the chat detail for that user with the protocol JSON (with the defaults,
                // uid 12345678901234 and userSource 2) and isLogin true.
                Walle.route(v.getContext(), Request.obtain().setPath("im/startChatDetail")
                        .addQuery("protocol",proObject.toString())
                        .addQuery("isLogin", true));

                if (mHandler != null) {
                    // The publish is queued for 3000 ms later, after the chat page has been
                    // opened; each tap queues its own publish.
                    mHandler.sendEmptyMessageDelayed(SEND_MSG, 3000);
                }
            } else if (v.getId() == R.id.uid_res) {

            }
        } catch (Exception e) {
            LOGGER.e("im_wuba", "onclick", e);
        }
    }
}
