/*
 * A drop-down category filter laid over a parent FrameLayout: a grid of category pairs sits above
 * a mask, and tapping the mask closes the drop-down. initFilterData loads the pairs from the asset
 * data/fullpath_map.json on an io thread. Then, on the main thread, it fills the grid, checks the
 * entry whose label matches the starting category, and emits that pair. Item taps move the
 * adapter's highlight, pass the pair to the registered listener and write an action log. dismiss
 * hides the grid and mask with animations and tells the listener.
 */
package com.dortefen.tradeline.searcher.utils;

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
import com.dortefen.tradeline.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
    private View mMaskView;
    private Animation mMaskAnimIn;
    private Animation mMaskAnimOut;
    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private GridView mGridView;

    private FilterAdapter mAdapter;
    private List<Pair<String, String>> mList;
    private OnItemClickListener mOnItemClickListener;


    /**
     * Adds itself to the parent with -1, -1 (match parent in both directions), so it covers the
     * whole parent; initView leaves it GONE until show is called.
     */
    public FilterDropDownDialog(Context context, FrameLayout parent) {
        super(context);
        initView(context);
        parent.addView(this, new FrameLayout.LayoutParams(-1, -1));
    }

    private void initView(Context context) {
        View popView = LayoutInflater.from(context).inflate(R.layout.tradeline_search_filter_drop_down_layout, null);
        mMaskView = popView.findViewById(R.id.mask);
        mGridView = (GridView) popView.findViewById(R.id.grid_view);
        mMaskView.setOnClickListener(this);
        addView(popView);
        mAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.tradeline_search_dd_menu_in);
        mAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.tradeline_search_dd_menu_out);
        mMaskAnimIn = AnimationUtils.loadAnimation(getContext(), R.anim.tradeline_search_dd_mask_in);
        mMaskAnimOut = AnimationUtils.loadAnimation(getContext(), R.anim.tradeline_search_dd_mask_out);
        setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter on each call, so the highlight goes back to position 0 for the new
     * list.
     */
    public void setList(List<Pair<String, String>> list) {
        mList = list;
        mAdapter = new FilterAdapter(getContext(), list);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Makes the container visible as well as the grid and mask; dismiss hides only the grid and
     * mask, so the container stays VISIBLE afterwards.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.VISIBLE);
        mGridView.startAnimation(mAnimationIn);
        mMaskView.setVisibility(View.VISIBLE);
        mMaskView.startAnimation(mMaskAnimIn);
    }

    public void dismiss() {
        mGridView.setVisibility(View.GONE);
        mGridView.startAnimation(mAnimationOut);
        mMaskView.setVisibility(View.GONE);
        mMaskView.startAnimation(mMaskAnimOut);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onFilterDismiss();
        }
    }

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
        // onClickItem restyles the tapped cell at once; setCheckItem then records the position and
        // rebinds every cell.
        mAdapter.onClickItem(view, position);
        mAdapter.setCheckItem(position);

        if (mOnItemClickListener != null) {
            // The grid position indexes mList directly, because the adapter was built from the
            // same list in setList.
            mOnItemClickListener.onFilterItemClick(mList.get(position));
        }
        // The tapped position is logged as a string.
        ActionLogUtils.writeActionLogNC(getContext(), "nhistory", "leibieclick", position + "");
    }

    /**
     * Nothing runs until someone subscribes. subscribeOn puts the file load on an io thread, and
     * observeOn moves the map step to the main thread, where setList touches the views. Example:
     * if initCate matches the label at index 3, that cell is checked and its pair is emitted. An
     * empty initCate, or one with no match, emits the fixed pair with value "-1" and leaves
     * position 0 highlighted.
     */
    public Observable<Pair<String, String>> initFilterData(final String initCate) {
        return Observable.create(new Observable.OnSubscribe<List<Pair<String, String>>>() {
            @Override
            public void call(Subscriber<? super List<Pair<String, String>>> subscriber) {
                List<Pair<String, String>> pairList = loadCacheMapJsonFile();
                subscriber.onNext(pairList);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Func1<List<Pair<String, String>>, Pair<String, String>>() {
            @Override
            public Pair<String, String> call(List<Pair<String, String>> list) {
                setList(list);
                Pair<String, String> pair1 = null;
                if (!TextUtils.isEmpty(initCate)) {
                    // Matches on the label (first), not on the value; the first match wins.
                    for (int i = 0; i < list.size(); i++) {
                        Pair<String, String> pair = list.get(i);
                        if (pair.first.equals(initCate)) {
                            pair1 = pair;
                            mAdapter.setCheckItem(i);
                            break;
                        }
                    }

                }
                if (pair1 == null) {
                    pair1 = new Pair<String, String>("全部类别", "-1");
                }
                return pair1;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Expects {"data":[{label:value,...},...]} and turns each key of each object into a pair, in
     * iteration order. For example, [{"A":"1"},{"B":"2"}] becomes the "-1" pair, then (A,1), then
     * (B,2). Read and parse errors are ignored, and pairs added before an error are kept.
     */
    private List<Pair<String, String>> loadCacheMapJsonFile() {
        List<Pair<String, String>> list = new ArrayList<>();
        String json = null;
        try {
            InputStream inputStream = getContext().getAssets().open("data" + File.separator + "fullpath_map.json", AssetManager.ACCESS_BUFFER);
            json = CommonJsonReader.readFileToString(inputStream);
        } catch (IOException e) {
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.has("data")) {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            list.add(new Pair<String, String>(key, jsonObject.getString(key)));
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        // The "-1" pair is always put first, so the list is never empty, even when the asset
        // cannot be read.
        list.add(0, new Pair<String, String>("全部类别", "-1"));
        return list;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onFilterItemClick(Pair<String, String> pair);

        void onFilterDismiss();

        void onProtocalSelect(Pair<String, String> pair);
    }
}
