/*
 * A full-size overlay that a caller attaches to a FrameLayout and opens or closes with show and
 * dismiss. It shows a grid of category pairs over a clickable mask. initFilterData loads the pairs
 * from a bundled JSON asset, passes them to setList, and emits the pair that matches a starting
 * category. A tap on a grid cell marks that cell, passes its pair to the registered listener and
 * writes an action log. Item clicks are wired up only in setList, and mList and mAdapter stay null
 * until it runs.
 */
package com.dortefen.activity.personal.record;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.home.CommonJsonReader;
import com.dortefen.mainframe.R;
import com.dortefen.tradeline.searcher.utils.FilterAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FilterDropDownDialog extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Builds the children before attaching to the parent, so the overlay is added already hidden
     * and then covers the whole parent.
     */
    public FilterDropDownDialog(Context context, FrameLayout parent) {
        super(context);
        initView(context);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private View mMaskView;
    private GridView mGridView;

    /**
     * Enter and exit animations for the grid panel; the mask pair below is played on the backdrop
     * at the same moments.
     */
    private Animation mAnimationIn;
    private Animation mAnimationOut;

    private Animation mMaskAnimIn;
    private Animation mMaskAnimOut;

    private FilterAdapter mAdapter;

    /**
     * The list the adapter shows, so a grid position indexes it directly. When filled by
     * initFilterData, index 0 is the prepended default entry.
     */
    private List<Pair<String, String>> mList;

    private void initView(Context context) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.filter_drop_down_layout, null);
        mMaskView = rootView.findViewById(R.id.mask);
        mGridView = (GridView) rootView.findViewById(R.id.grid_view);

        // Tapping the backdrop outside the grid closes the panel through onClick.
        mMaskView.setOnClickListener(this);

        addView(rootView);


        mAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in);
        mAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out);

        mMaskAnimIn = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in);
        mMaskAnimOut = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out);

        // Starts hidden; show() makes the container and both children visible.
        setVisibility(GONE);
    }

    /**
     * Creates a new adapter on every call, so any checked position set earlier is lost and must be
     * set again.
     */
    public void setList(List<Pair<String, String>> list) {
        mList = list;
        mAdapter = new FilterAdapter(getContext(), list);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    public void show() {
        setVisibility(VISIBLE);
        mGridView.setVisibility(VISIBLE);
        mGridView.startAnimation(mAnimationIn);
        mMaskView.setVisibility(VISIBLE);
        mMaskView.startAnimation(mMaskAnimIn);
    }

    /**
     * Only the grid and mask are set GONE; the container keeps the visibility that show() gave it.
     * The listener is told on every call, including mask taps.
     */
    public void dismiss() {
        mGridView.setVisibility(GONE);
        mGridView.startAnimation(mAnimationOut);
        mMaskView.setVisibility(GONE);
        mMaskView.startAnimation(mMaskAnimOut);

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onFilterDismiss();
        }
    }

    /**
     * Does nothing until setList has created an adapter.
     */
    public void setCheckedItem(int position) {
        if (mAdapter != null) {
            mAdapter.setCheckItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Updates the tapped cell first, then the checked position. The listener receives the
        // pair, not the index.
        mAdapter.onClickItem(view, position);
        mAdapter.setCheckItem(position);

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onFilterItemClick(mList.get(position));
        }


        // Logs the tapped position as a decimal string.
        ActionLogUtils.writeActionLogNC(getContext(), "nhistory", "leibieclick", position + "");
    }

    /**
     * Receives item clicks and dismissals; while it is null those events are dropped.
     */
    private OnItemClickListener mOnItemClickListener;


    /**
     * Emits exactly one pair. observeOn comes before map, so only the file read runs on the io
     * scheduler. This map step, including setList, and the subscriber run on the main
     * thread.
     */
    public Observable<Pair<String, String>> initFilterData(final String initCate) {
        // Runs on the io scheduler because of the subscribeOn call at the end of the chain.
        return Observable.create(new Observable.OnSubscribe<List<Pair<String, String>>>() {
            @Override
            public void call(Subscriber<? super List<Pair<String, String>>> subscriber) {
                List<Pair<String, String>> list = loadCacheMapJsonFile();
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<Pair<String, String>>, Pair<String, String>>() {
            @Override
            public Pair<String, String> call(List<Pair<String, String>> pairs) {
                setList(pairs);
                Pair<String, String> selectedPair = null;
                // With an empty or null initCate no row is checked and the fallback pair is
                // returned. For example, initCate "12" with pairs
                // [("全部类别","-1"),("3","x"),("12","y")] checks index 2 and emits ("12","y").
                if (!TextUtils.isEmpty(initCate)) {
                    for (int i = 0; i < pairs.size(); i++) {
                        Pair<String, String> pair = pairs.get(i);
                        String cateId = pair.first;
                        // Stops at the first pair whose first element equals initCate, so a
                        // duplicate later in the list is never chosen.
                        if (cateId.equals(initCate)) {
                            mAdapter.setCheckItem(i);
                            selectedPair = pair;
                            break;
                        }
                    }
                }
                // Nothing matched: fall back to the "all categories" entry
                if (selectedPair == null) {
                    selectedPair = new Pair<>("全部类别", "-1");
                }
                return selectedPair;
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * Reads data/fullpath_map.json from assets and turns each key/value member of every object in
     * its "data" array into one pair, in the order the keys are iterated.
     */
    private List<Pair<String, String>> loadCacheMapJsonFile() {

        List<Pair<String, String>> pairList = new ArrayList<>();

        String strResult = null;
        try {
            strResult = CommonJsonReader.readFileToString(getContext().getAssets().open("data" + File.separator + "fullpath_map.json", AssetManager.ACCESS_BUFFER));
        } catch (IOException e) {
        }

        if (!TextUtils.isEmpty(strResult)) {
            try {
                JSONObject jsonObject = new JSONObject(strResult);
                if (jsonObject.has("data")) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject ja = dataArray.getJSONObject(i);
                        Iterator iterator = ja.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = ja.getString(key);
                            Pair<String, String> pair = new Pair<>(key, value);
                            pairList.add(pair);
                        }

                    }
                }
            } catch (JSONException e) {
            }
        }

        // Inserted at index 0 after parsing, so the list always holds at least this entry and grid
        // position 0 selects it.
        pairList.add(0, new Pair<>("全部类别", "-1"));

        return pairList;
    }

    /**
     * Callback for the grid: onFilterItemClick gets the tapped pair, and onFilterDismiss fires on
     * each call to dismiss.
     */
    public static interface OnItemClickListener {
        public void onProtocalSelect(Pair<String, String> position);

        public void onFilterItemClick(Pair<String, String> position);

        public void onFilterDismiss();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
