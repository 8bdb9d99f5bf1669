/*
 * Shows a JSON text in a RecyclerView as an indented tree. bindJson parses the text into a Node
 * tree, and the adapter flattens the unfolded part of that tree into Line rows. A tap on an object
 * or array line flips its folded flag and flattens the tree again. setTextSize changes the shared
 * text size that every row uses for its font and indent. The pinch gesture drives setTextSize, but
 * only while scaling is enabled.
 */
package com.dortefen.imsg.jsonviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a JSON text as an indented tree, one line a row; a tap on an object or array line folds
 * or unfolds it. With scaling on, a pinch changes the text size. Text that is no JSON is shown as
 * it is.
 */
public class JsonRecyclerView extends RecyclerView {

    /**
     * Bounds for the text size in sp; setTextSize clamps every request into this range.
     */
    private static final float MIN_TEXT_SP = 8f;
    private static final float MAX_TEXT_SP = 30f;

    private final JsonAdapter mAdapter = new JsonAdapter();
    private String mContent;
    private boolean mScaleEnable;
    private float mTextSizeSp = 12f;
    private ScaleGestureDetector mScaleDetector;

    public JsonRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public JsonRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
        // Each pinch step multiplies the current size, for example 12 sp by a factor of 1.5 gives
        // 18 sp.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setTextSize(mTextSizeSp * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setScaleEnable(boolean enable) {
        mScaleEnable = enable;
    }

    public void setTextSize(float sp) {
        // Clamps and then redraws all rows, for example 40 becomes 30 and 5 becomes 8.
        mTextSizeSp = Math.max(MIN_TEXT_SP, Math.min(MAX_TEXT_SP, sp));
        mAdapter.notifyDataSetChanged();
    }

    /** The JSON last bound, as given. */
    public String getContent() {
        return mContent;
    }

    public void bindJson(String json) {
        mContent = json;
        Node root;
        try {
            Object value = "";
            if (json != null) {
                JSONTokener tokener = new JSONTokener(json);
                value = tokener.nextValue();
                // nextClean returns 0 only at the end of the text, so "{} x" counts as a syntax
                // error and not as the value {}.
                if (tokener.nextClean() != 0) {
                    throw tokener.syntaxError("Unexpected text after the value");
                }
            }
            // A null text parses as the empty string and shows as the single line "".
            root = build(null, value, 0);
        } catch (JSONException e) {
            // Text that is not JSON becomes one unindented leaf whose line is the raw text.
            root = new Node(null, json, 0, null);
        }
        mAdapter.setRoot(root);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With scaling on, every multi-finger event goes only to the scale detector and is
        // consumed, so it never scrolls the list.
        if (mScaleEnable && ev.getPointerCount() > 1) {
            mScaleDetector.onTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the tree recursively, one depth level per nesting level; containers get a child list
     * and leaves get null.
     */
    private static Node build(String key, Object value, int depth) throws JSONException {
        // Object members carry a quoted key prefix such as "\"name\": ", while array items and the
        // root carry none.
        String prefix = key == null ? "" : "\"" + key + "\": ";
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Node node = new Node(prefix + "{", "}", depth, new ArrayList<Node>());
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                node.children.add(build(k, object.get(k), depth + 1));
            }
            return node;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Node node = new Node(prefix + "[", "]", depth, new ArrayList<Node>());
            for (int i = 0; i < array.length(); i++) {
                node.children.add(build(null, array.get(i), depth + 1));
            }
            return node;
        }
        // Strings are quoted and escaped again, while numbers, booleans and JSONObject.NULL print
        // through valueOf.
        String text = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
        return new Node(null, prefix + text, depth, null);
    }

    private static class Node {
        /**
         * For a container, open is its first line and text its closing bracket; for a leaf, open
         * is null and text is the whole line.
         */
        final String open;
        final String text;
        final int depth;
        final List<Node> children;
        /**
         * Set only by taps, and kept until bindJson builds a new tree.
         */
        boolean folded;

        Node(String open, String text, int depth, List<Node> children) {
            this.open = open;
            this.text = text;
            this.depth = depth;
            this.children = children;
        }
    }

    /** One shown line: the node and whether it is the closing line of an unfolded node. */
    private static class Line {
        final Node node;
        final boolean closing;

        Line(Node node, boolean closing) {
            this.node = node;
            this.closing = closing;
        }
    }

    private class JsonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Node mRoot;
        private final List<Line> mLines = new ArrayList<>();

        void setRoot(Node root) {
            mRoot = root;
            rebuild();
        }

        /**
         * Flattens the whole tree again on every fold change and redraws every row.
         */
        private void rebuild() {
            mLines.clear();
            if (mRoot != null) {
                addLines(mRoot);
            }
            notifyDataSetChanged();
        }

        private void addLines(Node node) {
            mLines.add(new Line(node, false));
            // A folded container adds only its opening line; an unfolded one adds its children and
            // then a closing line at its own depth.
            if (node.children != null && !node.folded) {
                for (Node child : node.children) {
                    addLines(child);
                }
                mLines.add(new Line(node, true));
            }
        }

        private String textOf(Line line) {
            Node node = line.node;
            if (node.children == null) {
                return node.text;
            }
            if (line.closing) {
                return node.text;
            }
            // A folded object with three members and key "a" reads "\"a\": { … } (3)".
            return node.folded ? node.open + " … " + node.text + " (" + node.children.size() + ")" : node.open;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setTextColor(Color.DKGRAY);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Line line = mLines.get(position);
            TextView view = (TextView) holder.itemView;
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            // The indent is depth times the text size in pixels, for example depth 2 at 12 sp with
            // scaled density 2 gives 48 px.
            int indent = (int) (line.node.depth * 2 * mTextSizeSp * view.getResources().getDisplayMetrics().scaledDensity / 2);
            view.setPadding(indent, 0, 0, 0);
            view.setText(textOf(line));
            // Only the opening line of a container folds; leaf and closing lines get no tap
            // action.
            if (line.node.children != null && !line.closing) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        line.node.folded = !line.node.folded;
                        rebuild();
                    }
                });
            } else {
                // Rows are recycled, so a previous container's listener must be removed from leaf
                // and closing lines.
                view.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return mLines.size();
        }
    }
}
