/*
 * Shows the full city list in a RecyclerView with a sticky section header, a letter index bar and
 * a floating overlay that previews the touched letter, and it passes item clicks to the hosting
 * activity. initData logs a show event, builds the list and index views, then asks the presenter
 * for all cities and for hot cities. The presenter answers through updateAllCityList,
 * updateIndexes and updateHotCityList, which refill the shared mAllCityList and the index bar. The
 * host context must be a CityHotActivity, because the scroll, click and source lookups all cast to
 * it.
 */
package com.dortefen.cityselect.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.city.CityHotActivity;
import com.dortefen.cityselect.CitySelectDataManager;
import com.dortefen.cityselect.CitySelectLocationManager;
import com.dortefen.cityselect.CitySelectMVPFragment;
import com.dortefen.cityselect.adapter.ISectionEntity;
import com.dortefen.cityselect.adapter.OnScrollListener;
import com.dortefen.cityselect.adapter.StickySectionAdapter;
import com.dortefen.cityselect.view.CityIndexView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CityMVPFragment extends CitySelectMVPFragment<CityMVPContract.IPresenter>
        implements CityMVPContract.IView {

    private CityIndexView mCityIndexView;

    /**
     * Root view of the screen; it is inflated only once and then returned again by later initView
     * calls.
     */
    private RelativeLayout layout_4;

    /**
     * The same instance goes to the adapter and is refilled in place by updateAllCityList; the
     * index-bar handler searches it by title.
     */
    private List<CityEntity> mAllCityList = new ArrayList<>();

    public CityMVPFragment() {
    }

    public CityMVPFragment(Context context) {
        super(context);
    }

    @Override
    protected CityMVPContract.IPresenter createPresent() {
        return new CityMVPPresenter(this);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the existing root keeps the views that initRecyclerView already wired up.
        if (layout_4 == null) {
            layout_4 = (RelativeLayout) inflater.inflate(R.layout.city_select_city_layout, container, false);
        }

        return layout_4;
    }

    /**
     * Needs layout_4 to be inflated already; initData calls it before any presenter request.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = layout_4.findViewById(R.id.recycler_view);
        mCityIndexView = layout_4.findViewById(R.id.city_index_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // mAdapter is the inherited adapter field that initListener and the update callbacks use
        // later.
        mAdapter = new CityAdapter(getContext(), mAllCityList);
        recyclerView.setAdapter(mAdapter);
        final View stickyHeader = layout_4.findViewById(R.id.sticky_header);

        TextView stickyTitle = layout_4.findViewById(R.id.tv_title);
        final View mOverlayView = layout_4.findViewById(R.id.city_index_text_view);
        final TextView mOverlayTextView = layout_4.findViewById(R.id.tv_text);
        final ImageView mOverlayImageView = layout_4.findViewById(R.id.iv_icon);
        recyclerView.addOnScrollListener(new OnScrollListener(mAdapter, linearLayoutManager) {
            @Override
            protected void updateStickyHeader(ISectionEntity stickyInfo, boolean shouldShowHeader) {
                // The scroll listener decides whether the sticky header is visible; the title
                // changes only when section info is given.
                stickyHeader.setVisibility(shouldShowHeader ? View.VISIBLE : View.GONE);
                if (stickyInfo != null) stickyTitle.setText(stickyInfo.getTitle());
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // As soon as the user starts dragging the list, the host activity hides the soft
                // keyboard.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) ((CityHotActivity)getContext()).hideKeyBoard();
            }
        });

        mCityIndexView.setOnItemSelectedListener(new CityIndexView.OnItemSelectedListener() {
            @Override
            public void onSelected(int position, String title) {
                // "#" is the entry that updateIndexes puts first, and it jumps to position 0, the
                // header.
                if (TextUtils.equals(title, "#")) {
                    scrollToPosition(0);
                } else {
                    // Finds the first entity whose title matches the letter and offsets past the
                    // header. Example: if the first "B" entity is at index 5, the list scrolls to
                    // adapter position 6. If nothing matches, the list does not scroll.
                    for (int i = 0; i < mAllCityList.size(); i++) {
                        if (TextUtils.equals(mAllCityList.get(i).getTitle(), title)) {
                            scrollToPosition(i + (((CityAdapter) mAdapter).hasHeader() ? 1 : 0));
                            break;
                        }
                    }
                }
            }

            @Override
            public void onTouchDown() {
                ActionLogUtils.writeActionLog("changecity", "pinyin", "-");
            }

            private void scrollToPosition(int position) {
                recyclerView.scrollToPosition(position);
                // An offset of 0 pins the target row to the top edge, instead of only bringing it
                // into view.
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        });

        mCityIndexView.setOnTextChangedListener(new CityIndexView.OnTextChangedListener() {
            @Override
            public void onChange(String title, int marginTop) {
                mOverlayView.setVisibility(View.VISIBLE);
                // For "#" the overlay shows the icon in place of the letter text.
                boolean isHot = TextUtils.equals(title, "#");
                mOverlayTextView.setText(title);
                mOverlayTextView.setVisibility(isHot ? View.GONE : View.VISIBLE);
                mOverlayImageView.setVisibility(isHot ? View.VISIBLE : View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOverlayView.getLayoutParams();
                // The index view supplies marginTop, so the overlay lines up vertically with the
                // letter under the finger.
                params.topMargin = marginTop;
                mOverlayView.setLayoutParams(params);
            }

            @Override
            public void onRelease() {
                mOverlayView.setVisibility(View.GONE);
            }
        });

        initListener();
    }

    private void initListener() {
        // Registers this fragment with both singletons so it receives location updates and
        // recent-city responses.
        CitySelectLocationManager.getInstance().addLocationUpdateListener(this);
        CitySelectDataManager.getInstance().addOnRecentResponseListener(this);
        mAdapter.setOnItemClickListener(new StickySectionAdapter.OnItemClickListener<CityEntity>() {
            @Override
            public void onHeaderItemClick(Object item) {
                ((CityHotActivity)getContext()).clickItemToJump(item);
            }

            @Override
            public void onItemClick(CityEntity item, int position) {
                ((CityHotActivity)getContext()).clickItemToJump(item.getCityBean());
            }
        });
    }

    @Override
    public void updateAllCityList(List<CityEntity> cityEntities) {
        // A null list is ignored and keeps the current rows; an empty list clears them.
        if (cityEntities == null) return;
        mAllCityList.clear();
        mAllCityList.addAll(cityEntities);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateIndexes(Set<String> indexes) {
        List<String> data = new ArrayList<>();
        // "#" goes first so the hot entry sits at the top of the index bar; the letters follow in
        // the set's iteration order.
        data.add("#");
        data.addAll(indexes);
        mCityIndexView.setLetters(data);
    }

    @Override
    public void updateHotCityList(List<StickySectionAdapter.HeaderItem> hotCityList) {
        mAdapter.updateHotCityList(hotCityList);
    }

    @Override
    public void initData() {
        // The source tag comes from the JSON carried in the activity's "protocol" extra, and the
        // show event includes it only when it is non-empty.
        String source = getSource(((CityHotActivity)getContext()).getIntent().getStringExtra("protocol"));
        if (!TextUtils.isEmpty(source)) ActionLogUtils.writeActionLog("changecity", "show", "-", source);
        else ActionLogUtils.writeActionLog("changecity", "show", "-");

        // The views must exist before the presenter calls, because the update callbacks
        // dereference mAdapter and mCityIndexView.
        initRecyclerView();
        currentPresent().getAllCityList();
        currentPresent().getHotCityList();
    }

    /**
     * 获取参数信息
     */
    private String getSource(String pageProtocol) {
        // Stays empty when the protocol is null or empty, has no "source" key, or fails to parse,
        // and parse errors are only logged. For example, {"source":"home"} yields "home".
        String source = "";
        try {
            if (!TextUtils.isEmpty(pageProtocol)) {
                JSONObject temp = new JSONObject(pageProtocol);
                if (temp.has("source")) {
                    source = temp.getString("source");
                }
            }
        } catch (JSONException e){
            LOGGER.e("mSource", "json format error !!!!", e);
        } catch (Exception e) {
            LOGGER.e("mSource", "mSource data error !!!!", e);
        }

        return source;
    }
}
