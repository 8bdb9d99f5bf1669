package com.dortefen.imsg.chatbase.component.bottomcomponent;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomSendMsgEvent;

/**
 * The chat's input bar: the send button sends the typed text into the chat and empties the
 * input; it is enabled only while there is text.
 */
public class IMBottomBaseComponent extends IMUIComponent {

    private EditText mInput;
    private View mSend;

    public IMBottomBaseComponent(IMChatContext chatContext) {
        super(chatContext);
    }

    @Override
    public void onProcess() {
        Activity activity = getChatContext().getActivity();
        setView(activity.findViewById(R.id.im_chat_base_bottom_layout));
        mInput = activity.findViewById(R.id.im_chat_base_input);
        mSend = activity.findViewById(R.id.im_chat_base_send);
        mSend.setEnabled(false);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSend.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInput();
            }
        });
        super.onProcess();
    }

    @Override
    public void onReceiveEvent(Object event) {
        super.onReceiveEvent(event);
        if (!(event instanceof IMBottomSendMsgEvent) || mInput == null) {
            return;
        }
        IMBottomSendMsgEvent sendMsgEvent = (IMBottomSendMsgEvent) event;
        if (sendMsgEvent.setToInput && sendMsgEvent.text != null) {
            mInput.setText(sendMsgEvent.text);
            mInput.setSelection(mInput.getText().length());
        }
        if (sendMsgEvent.showKeyboard) {
            mInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void sendInput() {
        String text = mInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        getChatContext().getMsgOperator().sendTextMsg(text);
        mInput.setText("");
    }
}
