/*
 * Sets up the input bar when processed. It finds its views in the activity and keeps send enabled
 * only while the trimmed input is non-empty. Opening the face panel hides the function panel, and
 * pressing more hides the face panel. Function items, common phrases and the page keyboard are
 * kept in fields and redrawn by the show methods, both during processing and whenever a setter
 * changes them, so setters work before and after onProcess. It fills the input or raises the soft
 * keyboard on IMBottomSendMsgEvent, and it sends pictures and videos returned from their pickers
 * through the chat's message operator.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.hybrid.publish.activity.videoselect.VideoItem;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomSendPicture;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomSendVideo;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomSendMsgEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.IMKeyboardsAdapter;
import com.dortefen.imsg.chatbase.picture.IMPicSendManager;
import com.dortefen.imsg.chatbase.view.FaceLayout;
import com.dortefen.imsg.chatbase.view.SendMoreLayout;
import com.dortefen.imsg.picture.album.ImageUrlsWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The chat's input bar: the send button sends the typed text into the chat and empties the
 * input; it is enabled only while there is text. Above it, the common phrases (a tap sends one);
 * the "more" button opens the grid of the page's functions; a page may put its own keyboard in
 * place of the input.
 */
public class IMBottomBaseComponent extends IMUIComponent {

    private EditText mInput;
    private View mSend;
    private View mInputLayout;
    private View mMore;
    private SendMoreLayout mFunctionPanel;
    private FaceLayout mFacePanel;
    private IMBottomFunctionComponent mFunctionComponent;
    private LinearLayout mCommonLayout;
    private ViewGroup mKeyboardLayout;
    /**
     * Kept in the order added; showBottomItems hands the panel a copy, so the panel sees changes
     * only after another show call.
     */
    private final List<IMBottomFunctionItem> mBottomItems = new ArrayList<>();
    private final List<String> mCommons = new ArrayList<>();
    private IMKeyboardsAdapter mKeyboardsAdapter;
    /**
     * false by default, so the typing row shows.
     */
    private boolean mCancelDefaultKeyboard;

    public IMBottomBaseComponent(IMChatContext chatContext) {
        super(chatContext);
    }

    @Override
    public void onProcess() {
        Activity activity = getChatContext().getActivity();
        setView(activity.findViewById(R.id.im_chat_base_bottom_layout));
        mInput = activity.findViewById(R.id.im_chat_base_input);
        mSend = activity.findViewById(R.id.im_chat_base_send);
        // Send starts disabled, and the watcher below enables it: "  " trims to empty and keeps it
        // disabled, while " hi " enables it.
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
        // The views from here on may be absent from a page's layout and are null-checked, unlike
        // mInput and mSend.
        mInputLayout = activity.findViewById(R.id.im_chat_base_input_layout);
        mMore = activity.findViewById(R.id.im_chat_base_more);
        mFunctionPanel = activity.findViewById(R.id.im_chat_base_function_panel);
        mCommonLayout = activity.findViewById(R.id.im_chat_base_common_layout);
        mKeyboardLayout = activity.findViewById(R.id.im_chat_base_keyboard_layout);
        if (mFunctionPanel != null) {
            // The more panel's component exists only when the layout has the panel.
            mFunctionComponent = new IMBottomFunctionComponent(getChatContext(), mFunctionPanel);
        }
        mFacePanel = activity.findViewById(R.id.im_chat_base_face_panel);
        View face = activity.findViewById(R.id.im_chat_base_face);
        // Faces are wired only when both the panel and its button exist.
        if (mFacePanel != null && face != null) {
            mFacePanel.setMessageEditView(mInput);
            face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on the face button closes the panel.
                    if (mFacePanel.faceViewShown()) {
                        mFacePanel.hidden();
                    } else {
                        mFacePanel.show();
                        if (mFunctionPanel != null) {
                            mFunctionPanel.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        if (mMore != null) {
            mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFunctionPanel != null) {
                        // Each tap on more flips the panel between shown and gone.
                        mFunctionPanel.setVisibility(mFunctionPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                    if (mFacePanel != null) {
                        mFacePanel.hidden();
                    }
                }
            });
        }
        // Draws the state that setters may have stored before the views existed.
        showBottomItems();
        showCommons();
        showKeyboard();
        // The children are processed after this bar is set up.
        super.onProcess();
    }

    /**
     * A null item is ignored; each add redraws the panel.
     */
    public void addBottomItem(IMBottomFunctionItem item) {
        if (item != null) {
            mBottomItems.add(item);
            showBottomItems();
        }
    }

    public void removeBottomItem(String type) {
        // Removes every item whose type equals type (TextUtils.equals, so null matches a null
        // type), and redraws even when nothing matched.
        Iterator<IMBottomFunctionItem> iterator = mBottomItems.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getType(), type)) {
                iterator.remove();
            }
        }
        showBottomItems();
    }

    /** The "more" panel (null before onProcess or when the page has none). */
    public IMBottomFunctionComponent getIMBottomFunctionComponent() {
        return mFunctionComponent;
    }

    public List<IMBottomFunctionItem> getBottomItems() {
        // A copy, so callers can't change the stored list.
        return new ArrayList<>(mBottomItems);
    }

    private void showBottomItems() {
        // Before onProcess, or when the page has no panel, only the list is kept.
        if (mFunctionPanel == null) {
            return;
        }
        mFunctionPanel.setDataStructs(new ArrayList<>(mBottomItems));
        if (mMore != null) {
            // With no items, more is hidden and an open panel is closed; removing the last item
            // does both.
            mMore.setVisibility(mBottomItems.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (mBottomItems.isEmpty()) {
            mFunctionPanel.setVisibility(View.GONE);
        }
    }

    /** The common phrases shown over the input; a tap sends the phrase. */
    public void replaceBottomCommonParse(ArrayList<String> commons) {
        // Replaces the list rather than appending to it; null leaves it empty.
        mCommons.clear();
        if (commons != null) {
            mCommons.addAll(commons);
        }
        showCommons();
    }

    private void showCommons() {
        if (mCommonLayout == null) {
            return;
        }
        mCommonLayout.removeAllViews();
        // Empty phrases are skipped, and the row is hidden when none remain: ["", "Hi"] shows one
        // phrase.
        for (final String common : mCommons) {
            if (TextUtils.isEmpty(common)) {
                continue;
            }
            TextView phrase = new TextView(getContext());
            phrase.setText(common);
            // 8 dp converted to pixels: at density 2.0 that gives 16 px at the sides and 8 px
            // above and below.
            int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
            phrase.setPadding(padding, padding / 2, padding, padding / 2);
            phrase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A phrase is sent directly and leaves the input as it is.
                    getChatContext().getMsgOperator().sendTextMsg(common);
                }
            });
            mCommonLayout.addView(phrase);
        }
        mCommonLayout.setVisibility(mCommonLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /** cancel hides the typing input (the page's keyboard or functions take its place). */
    public void cancelDefaultKeyboard(boolean cancel) {
        mCancelDefaultKeyboard = cancel;
        showKeyboard();
    }

    public void setIMKeyboardAdapter(IMKeyboardsAdapter adapter) {
        mKeyboardsAdapter = adapter;
        showKeyboard();
    }

    private void showKeyboard() {
        // The keyboard area is rebuilt on each call: the old view is removed and the adapter asked
        // again, and the area hides when there is no adapter or it returns null.
        if (mInputLayout != null) {
            mInputLayout.setVisibility(mCancelDefaultKeyboard ? View.GONE : View.VISIBLE);
        }
        if (mKeyboardLayout == null) {
            return;
        }
        mKeyboardLayout.removeAllViews();
        if (mKeyboardsAdapter != null) {
            View keyboard = mKeyboardsAdapter.onCreateKeyboardView(getContext(), mKeyboardLayout);
            if (keyboard != null) {
                mKeyboardLayout.addView(keyboard);
            }
        }
        mKeyboardLayout.setVisibility(mKeyboardLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceiveEvent(Object event) {
        // The children get the event first; before onProcess, mInput is null and the event is
        // ignored.
        super.onReceiveEvent(event);
        if (!(event instanceof IMBottomSendMsgEvent) || mInput == null) {
            return;
        }
        IMBottomSendMsgEvent sendMsgEvent = (IMBottomSendMsgEvent) event;
        // Replaces all the input text and puts the cursor at its end.
        if (sendMsgEvent.setToInput && sendMsgEvent.text != null) {
            mInput.setText(sendMsgEvent.text);
            mInput.setSelection(mInput.getText().length());
        }
        if (sendMsgEvent.showKeyboard) {
            // Focus is taken first so the soft keyboard opens for this input.
            mInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /** Sends the pictures sent from the album and the video sent from its player. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Pictures are sent only when the "picsend" extra is true; the "originpic" extra is passed
        // through to the sender.
        if (requestCode == IMBottomSendPicture.REQUEST_CODE && data.getBooleanExtra("picsend", false)) {
            ImageUrlsWrapper pictures = data.getParcelableExtra("selected_img_data");
            new IMPicSendManager(getChatContext()).sendImages(pictures.mList, data.getBooleanExtra("originpic", false));
        } else if (requestCode == IMBottomSendVideo.REQUEST_CODE) {
            VideoItem video = (VideoItem) data.getSerializableExtra("VIDEO_PLAY");
            // The duration is divided by 1000 with truncation, so 15500 is sent as 15.
            getChatContext().getMsgOperator().sendVideoMsg(video.videoPath, (int) (video.duration / 1000));
        }
    }

    private void sendInput() {
        // The text is sent untrimmed; only the empty check trims, so "  hi " is sent as it is.
        // Clearing the input afterwards makes the watcher disable send again.
        String text = mInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        getChatContext().getMsgOperator().sendTextMsg(text);
        mInput.setText("");
    }
}
