/*
 * Builds a four-column grid of every name in the im_emoji_names array plus one trailing delete
 * cell, and writes into whichever EditText was last given to setMessageEditView. Each face cell
 * and each inserted face comes from wrapping the name in brackets and converting it with
 * FaceConversionUtil at FACE_SIZE_DP, so the grid and the text show the same image. Taps do
 * nothing until an input has been set.
 */
package com.dortefen.imsg.chat.view.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chat.emoji.FaceConversionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The small faces page of the face panel: a tap writes the face's code ("[name]") into the
 * message input at the cursor, shown as the face; the last cell deletes backwards.
 */
public class EmojiLayoutBuilder {

    /**
     * Size in dp passed to getExpressionString both when drawing a cell and when inserting a face.
     */
    private static final int FACE_SIZE_DP = 20;

    private final Context mContext;
    private final GridView mLayout;
    private final List<String> mNames;
    private EditText mEditView;

    public EmojiLayoutBuilder(Context context) {
        mContext = context;
        // mNames.size() is the boundary between face cells and the delete cell: positions 0 to
        // size-1 are faces, and position size is delete.
        mNames = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.im_emoji_names)));
        final String delete = context.getString(R.string.im_emoji_delete);
        // The delete label goes only into this separate list, so mNames stays faces only; with 10
        // names, cells has 11 entries and position 10 is delete.
        List<String> cells = new ArrayList<>(mNames);
        cells.add(delete);
        mLayout = new GridView(context);
        mLayout.setNumColumns(4);
        mLayout.setAdapter(new ArrayAdapter<String>(context, R.layout.im_emoji_face_item, R.id.im_emoji_face_text, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or recycles im_emoji_face_item and fills in the raw
                // string, which the next lines overwrite.
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(R.id.im_emoji_face_text);
                String cell = getItem(position);
                // Face cells show the converted "[name]" span, while the delete cell shows its
                // label unchanged.
                text.setText(position < mNames.size()
                        ? FaceConversionUtil.getInstace().getExpressionString("[" + cell + "]", FACE_SIZE_DP) : cell);
                return view;
            }
        });
        mLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before setMessageEditView are ignored.
                if (mEditView == null) {
                    return;
                }
                // The delete cell sends only a KEYCODE_DEL key-down to the input, which deletes
                // backwards the way the keyboard does.
                if (position >= mNames.size()) {
                    mEditView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    return;
                }
                SpannableString face = FaceConversionUtil.getInstace()
                        .getExpressionString("[" + mNames.get(position) + "]", FACE_SIZE_DP);
                Editable text = mEditView.getText();
                // A negative selection index is clamped to 0, and min/max below order a reversed
                // selection; a selection dragged from 5 back to 2 becomes replace(2, 5, face),
                // which overwrites the selected text.
                int start = Math.max(mEditView.getSelectionStart(), 0);
                int end = Math.max(mEditView.getSelectionEnd(), 0);
                text.replace(Math.min(start, end), Math.max(start, end), face);
            }
        });
    }

    public void setMessageEditView(EditText editView) {
        mEditView = editView;
    }

    public View getEmojiLayout() {
        return mLayout;
    }
}
