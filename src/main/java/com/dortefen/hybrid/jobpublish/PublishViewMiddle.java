/*
 * Shows a two-column picker, with parent items on the left and their children on the right, plus a
 * horizontal strip of current choices and a confirm label showing "count/max". initData stores the
 * parent list and the default choices. It fills in missing choice names from the local city table
 * or a background name lookup, then renderView wires three adapters that all receive the same
 * selectedList instance. For the city type, a parent's children are loaded by a background area
 * request; for other types they are copied from the parent's sublist. Tapping the confirm label
 * turns the selection into a JSON array string and hands it to the OnSelectListener.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.model.CarPublishNestedBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.hybrid.R;
import com.dortefen.sift.RequestSubwayTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishViewMiddle extends LinearLayout implements View.OnClickListener {
    private ListView firstListView;
    private ListView secondListView;
    private RecyclerView selectedView;
    private PublishTextAdapter firstListViewAdapter;
    private PublishTextAdapter secondListViewAdapter;
    private PublishSelectedAdapter selectedAdapter;
    /**
     * Maps each parent id to its bean so a child's column can be restored from its parentId.
     * Entries are added on every initData that gets past its empty check and are never removed, so
     * a repeated id is overwritten.
     */
    private HashMap<String, PublishDefaultCateBean> parentList = new HashMap<>();
    /**
     * Reassigned in initData, so firstListViewAdapter only sees new data after renderView builds a
     * fresh adapter.
     */
    private List<PublishDefaultCateBean> data = new ArrayList<PublishDefaultCateBean>();
    /**
     * Backs secondListViewAdapter and is only changed in place with clear and addAll; reassigning
     * it would detach the second column from its adapter.
     */
    private List<PublishDefaultCateBean> subData = new ArrayList<PublishDefaultCateBean>();
    //保存选中的子项
    private List<PublishDefaultCateBean> selectedList = new ArrayList<PublishDefaultCateBean>();
    /**
     * Read live by setSelectedNum but passed into both text adapters when renderView runs, so it
     * must be set before initData.
     */
    private int maxCount;
    private RelativeLayout selectedLL;
    private TextView selectedSum;
    private JobRequestAreaTask mRequestAreaCBDTask;
    private JobRequestAreaNamesTask mJobRequestAreaNamesTask;
    private String type;
    private String showString;
    private OnSelectListener mOnSelectListener;
    private boolean isAutoOpenFirstItem = false;

    public PublishViewMiddle(Context context) {
        super(context);
        init(context);
    }

    public PublishViewMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_region, this, true);
        firstListView = (ListView) findViewById(R.id.listView);
        secondListView = (ListView) findViewById(R.id.listView2);
        // The second column starts hidden and is revealed only once subData holds items or a
        // category default needs it.
        secondListView.setVisibility(View.GONE);
        selectedLL = (RelativeLayout) findViewById(R.id.publish_selected);
        selectedSum = (TextView) findViewById(R.id.publish_selected_sum);
        selectedView = (RecyclerView) findViewById(R.id.publish_selected_rl);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedView.setLayoutManager(linearLayout);
        selectedSum.setOnClickListener(this);
    }

    /**
     * Clears the selected flag on the bean with this id, searching the parent list first and the
     * child list only when no parent matched, so an id present in both is reset in data alone.
     * These beans can be separate objects from the strip entry, since getCBDData builds new child
     * beans, which is why the flag is cleared here as well.
     */
    public void syncStatus(String id) {
        if(TextUtils.isEmpty(id)) {
            return;
        }
        boolean isContains = false;
        /*******修改一级列表*************/
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).id.equals(id)) {
                PublishDefaultCateBean bean = data.get(i);
                bean.selected = false;
                isContains = true;
                break;
            }
        }
        if(isContains) {
            return;
        }
        /*******修改二级列表*************/
        for (int i = 0; i < subData.size(); i++) {
            if (subData.get(i).id.equals(id)) {
                PublishDefaultCateBean bean = subData.get(i);
                bean.selected = false;
                break;
            }
        }
    }

    /**
     * Must run after data, type, maxCount and selectedList are set, because the adapters take them
     * at construction; initData calls it last.
     */
    public void renderView(final Context context) {
        selectedAdapter = new PublishSelectedAdapter(selectedList, getContext());
        selectedView.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new PublishSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int headPos) {
                // Ignores a stale position from the strip. headPos 1 redraws only the first
                // column, 2 redraws both, and any other value redraws neither before the entry is
                // removed.
                if (position < selectedList.size()) {
                    PublishDefaultCateBean selectedBean = selectedList.get(position);
                    selectedBean.selected = false;
                    switch (headPos) {
                        case 1:
                            firstListViewAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            secondListViewAdapter.notifyDataSetChanged();
                            firstListViewAdapter.notifyDataSetChanged();
                            break;
                    }
                    selectedList.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                    setSelectedNum(context);
                    syncStatus(selectedBean.id);
                }
            }
        });
        firstListViewAdapter = new PublishTextAdapter(context, data, selectedList, maxCount, type, true);
        firstListView.setAdapter(firstListViewAdapter);
        firstListViewAdapter.setOnItemClickListener(new PublishTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PublishDefaultCateBean itemBean, int position, int tag) {
                // Both branches request children for the city type. For other types, only the tag
                // 15 branch copies the tapped parent's sublist into subData, while the other
                // branch updates the count and redraws the second column.
                if(15 != tag) {
                    if (JobConstants.TYPE_CITY.equals(type)) {
                        //请求加载子项
                        getCBDData(context, itemBean.id, false);
                    }
                    setSelectedNum(context);
                    secondListViewAdapter.notifyDataSetChanged();
                } else {
                    if (JobConstants.TYPE_CITY.equals(type)) {
                        //请求加载子项
                        getCBDData(context, itemBean.id, false);
                    } else {
                        PublishDefaultCateBean bean = data.get(position);
                        if (bean != null && bean.sublist != null) {
                            subData.clear();
                            subData.addAll(bean.sublist);
                            secondListViewAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // For the city type, subData is filled later by the request callback, which does
                // its own reveal, so this check only catches children that are already present.
                if(subData.size() != 0 && secondListView.getVisibility() != View.VISIBLE) {
                    secondListView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Restores the right column for each preselected child. For the city type, each child
        // starts an area request that also moves the first list to its parent, and each call hands
        // the earlier task to cancelTaskInterrupt. For other types, each iteration clears subData,
        // so the last child's parent is the one left loaded.
        if (selectedList != null && selectedList.size() > 0) {
            for (PublishDefaultCateBean bean : selectedList) {
                if (!bean.isParent) {
                    if (JobConstants.TYPE_CITY.equals(type)) {
                        //获取商圈
                        getCBDData(context, bean.parentId, true);
                    } else {
                        subData.clear();
                        PublishDefaultCateBean subBean = parentList.get(bean.parentId);
                        if(subBean != null) {
                            subData.addAll(subBean.sublist);
                        }
                        firstListViewAdapter.matchIndexPosition(bean.parentId);
                    }
                }

            }
        }
        // Built after the restore loop, while the city request callbacks above use
        // secondListViewAdapter, so those callbacks must not complete before this assignment.
        secondListViewAdapter = new PublishTextAdapter(context, subData, selectedList, maxCount, type, false);
        secondListView.setAdapter(secondListViewAdapter);
        secondListViewAdapter.setOnItemClickListener(new PublishTextAdapter.OnItemClickListener() {
                @Override
        public void onItemClick(View view, PublishDefaultCateBean itemBean, int position, int tag) {
            if(subData == null || subData.isEmpty()) {
                return;
            }
                if(position >= subData.size()) {
                    return;
                }
            showString = subData.get(position).text;

                setSelectedNum(context);
                selectedAdapter.notifyDataSetChanged();
                firstListViewAdapter.notifyDataSetChanged();
                // Scrolls the strip to its last entry so the newest choice is in view.
                selectedView.scrollToPosition(selectedAdapter.getItemCount() - 1);
        }
    });

        // Shows or hides the selection bar for any preselected items.
        setSelectedNum(context);
    }

    /**
     * 获取商圈信息
     *
     * @param parentID      区域
     * @param isMatchIndexH 是否定位一级列表中的区域
     */
    private void getCBDData(final Context context, final String parentID, final boolean isMatchIndexH) {
        // The earlier task goes to cancelTaskInterrupt before being replaced, so
        // mRequestAreaCBDTask always refers to the newest request.
        AsyncTaskUtils.cancelTaskInterrupt(mRequestAreaCBDTask);
        mRequestAreaCBDTask = new JobRequestAreaTask(context, new RequestSubwayTask.ChangeDataListener() {
            @Override
            public void changeData(List<AreaBean> subwayLines) {
                // A null result empties the right column and redraws the strip.
                if (subwayLines == null) {
                    subData.clear();
                    secondListViewAdapter.notifyDataSetChanged();
                    selectedAdapter.notifyDataSetChanged();
                    return;
                }
                // Each area becomes a child bean tied to parentID. Any selected entry with the
                // same id takes that area's name, which names preselected children that were
                // stored by id only. Example: a selected id "a" with empty text and an area "a"
                // named "X" leave the selected text as "X".
                List<PublishDefaultCateBean> sublist = new ArrayList<PublishDefaultCateBean>();
                for (AreaBean bean : subwayLines) {
                    PublishDefaultCateBean subBean = new PublishDefaultCateBean(null);
                    subBean.id = bean.getId();
                    subBean.isParent = false;
                    subBean.parentId = parentID;
                    subBean.text = bean.getName();
                    sublist.add(subBean);
                    for (PublishDefaultCateBean selectedSubBean : selectedList) {
                        if (selectedSubBean.id.equals(subBean.id)) {
                            selectedSubBean.text = subBean.text;
                        }
                    }
                }
                subData.clear();
                subData.addAll(sublist);
                secondListViewAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                if(subData.size() != 0 && secondListView.getVisibility() != View.VISIBLE) {
                    secondListView.setVisibility(View.VISIBLE);
                }
                // Only the restore path in renderView asks to move the first list to this parent.
                if (isMatchIndexH) {
                    firstListViewAdapter.matchIndexCity(parentID);
                }
            }
        });
        mRequestAreaCBDTask.execute(parentID);
    }

    /**
     * 方法说明  查缺省的选中子项名称
     *
     * @param needWashList 缺少名称的选中子项
     */
    private void checkSelectedListData(final Context context, List<PublishDefaultCateBean> needWashList) {
        if (needWashList == null || needWashList.isEmpty()) {
            return;
        }

        AsyncTaskUtils.cancelTaskInterrupt(mJobRequestAreaNamesTask);
        mJobRequestAreaNamesTask = new JobRequestAreaNamesTask(context, new JobRequestAreaNamesTask.ChangeDataListener() {
            @Override
            public void updateData(List<PublishDefaultCateBean> plist) {
                // For each returned bean, copies its name onto every selected entry with the same
                // id, then redraws the strip.
                for (PublishDefaultCateBean itemBean : plist) {
                    for (PublishDefaultCateBean selectedSubBean : selectedList) {
                        if (selectedSubBean.id.equals(itemBean.id)) {
                            selectedSubBean.text = itemBean.text;
                        }
                    }
                    selectedAdapter.notifyDataSetChanged();
                }
            }
        });

        int size = needWashList.size();
        PublishDefaultCateBean[] array = new PublishDefaultCateBean[size];
        for (int i = 0; i < size; i++) {
            array[i] = needWashList.get(i);
        }
        mJobRequestAreaNamesTask.execute(array);
    }

    /**
     * Fills empty names in two stages: first from the local city table by id, with lookup errors
     * ignored, then by sending whatever is still unnamed to checkSelectedListData. Example: three
     * choices, one already named, one found in the table and one not, send one bean to the
     * background lookup.
     */
    private void prepareSelectedListData(Context context) {
        List<PublishDefaultCateBean> needWashList = new ArrayList<PublishDefaultCateBean>();
        CityBean cityBean =null;
        for (PublishDefaultCateBean itemBean : selectedList) {
            if (!TextUtils.isEmpty(itemBean.text)) {
                continue;
            }
            // Reset for each item so a previous match cannot name this one.
            cityBean = null;
            try {
                cityBean = DataCore.getInstance().getCityDAO().getCityById(itemBean.id);
            }catch (Exception e){

            }
            if (cityBean != null) {
                itemBean.text = cityBean.getName();
                Log.e("devtag","itemBean.text:" +itemBean.text+";id:"+itemBean.id);
            }
            if (TextUtils.isEmpty(itemBean.text)) {
                needWashList.add(itemBean);
            }
        }
        if (!needWashList.isEmpty()) {
            checkSelectedListData(context, needWashList);
        }
    }

    public void cancelAreaCBDTasks() {
        AsyncTaskUtils.cancelTaskInterrupt(mRequestAreaCBDTask);
        mRequestAreaCBDTask = null;
    }

    /**
     * Example: three choices with maxCount 5 give "3/5", which is formatted into publish_ok_sum;
     * with no choices, the whole bar is hidden.
     */
    private void setSelectedNum(Context context) {
        if (selectedList != null && selectedList.size() > 0) {
            selectedLL.setVisibility(View.VISIBLE);
            selectedSum.setText(String.format(context.getResources().getString(R.string.publish_ok_sum), new StringBuilder().append(selectedList.size()).append("/").append(maxCount).toString()));
        } else {
            selectedLL.setVisibility(View.GONE);
        }
    }

    /**
     * Description :
     * 隐藏二级区域
     */
    public void resetPublishView() {
        // Emptied in place so secondListViewAdapter keeps the same list instance.
        subData.clear();
        secondListView.setVisibility(View.GONE);
    }

    /**
     * With isClearSelected false, the current selection is replaced by
     * publishBean.defaultSelectedCate; with true, the existing selection is kept, as when the page
     * is shown again. A null or empty data list returns before type, parentList or the views
     * change, although data and isAutoOpenFirstItem are already updated.
     */
    public void initData(Context context, CarPublishNestedBean publishBean,boolean isClearSelected) {
        data = publishBean.data;
        isAutoOpenFirstItem = publishBean.autoOpenStatus == 1;
        if (publishBean.data == null || (data != null && data.size() < 1)) {
            return;
        }
        for (PublishDefaultCateBean itemBean : data) {
            parentList.put(itemBean.id, itemBean);
        }
        type = publishBean.type;

        if(!isClearSelected){
            selectedList.clear();
        }
        // For the category type with default choices, the second column is shown up front.
        if (JobConstants.TYPE_CATE.equals(publishBean.type) && publishBean.defaultSelectedCate != null && publishBean.defaultSelectedCate.size() != 0){
            secondListView.setVisibility(View.VISIBLE);
        }
        //返回页面不再二次设置选中的数据
        if(!isClearSelected) {
            selectedList.addAll(publishBean.defaultSelectedCate);
        }
        prepareSelectedListData(context);
        renderView(context);
        // Posted so the rows exist before the first one is clicked; when the list has no visible
        // row, getChildAt(0) is null and the exception is only logged.
        if (isAutoOpenFirstItem) {
            // 使用 post 方法，待页面渲染结束后执行
            firstListView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        firstListView.getChildAt(0).performClick();
                    }catch (Exception e){
                        LOGGER.e(e);
                    }
                }
            });
        }
    }

    /**
     * Adds the first child of a search result. An empty selection takes it directly. Otherwise, a
     * child already selected is ignored, and five or more choices are refused with a toast, a cap
     * of five that does not read maxCount. Example: with four chosen, size 4 passes the check and
     * the fifth is added.
     */
    public void setsearchSelectedList(Context context,PublishDefaultCateBean selectedCateBean){
        if(selectedCateBean==null){
            return;
        }

        if(selectedList.size() <1){
            dealCallBackData(context,selectedCateBean);
        }else{
            boolean isExisted=false;
                for(PublishDefaultCateBean bean:selectedList){
                    if(selectedCateBean.sublist != null && selectedCateBean.sublist.size() != 0
                            && bean.id.equals(selectedCateBean.sublist.get(0).id)){
                        isExisted =true;
                        break;
                    }
                }

                if(isExisted){
                    return;
                }

                if(selectedList.size()>4){
                    ToastUtils.showToast(context, "最多只能选择5条");
                    return;
                }else{
                    //该搜索类别还没被选中
                    dealCallBackData(context,selectedCateBean);
                }

        }
    }

    /**
     * Description : 将搜索返回的类型和二级区域填充
     */
    private void dealCallBackData(Context context,PublishDefaultCateBean selectedCateBean) {
        // Adds only sublist.get(0) and loads the right column from the parent found in parentList
        // under the result's own id; any exception in these steps, such as an unknown parent id,
        // is logged.
        if(selectedCateBean != null && selectedCateBean.sublist != null && selectedCateBean.sublist.size() != 0){
            try {
                selectedList.add(selectedCateBean.sublist.get(0));
                subData.clear();
                PublishDefaultCateBean parent = parentList.get(selectedCateBean.id);
                subData.addAll(parent.sublist);
                selectedAdapter.notifyDataSetChanged();
                secondListViewAdapter.notifyDataSetChanged();
                firstListViewAdapter.notifyDataSetChanged();
                setSelectedNum(context);

                if (subData.size() != 0 && secondListView.getVisibility() != View.VISIBLE) {
                    secondListView.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                LOGGER.e(e);
            }
        }

    }

    /**
     * Receives the JSON string built by selectedToJson, or an empty string when nothing is
     * selected.
     */
    public interface OnSelectListener {
        void getValue(String str);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm label is registered with this listener, in init.
        if(v.getId() == R.id.publish_selected_sum) {
            String value = selectedToJson();
            if(mOnSelectListener != null) {
                mOnSelectListener.getValue(value);
            }
        }
    }

    private String selectedToJson() {
        // Reduces to a non-null, non-empty list; otherwise, or on a JSONException, the result is
        // "".
        if (selectedList != null && (selectedList == null || selectedList.size() >= 1)) {
            try {
                JSONArray jsonArray =new JSONArray();
                for (PublishDefaultCateBean itemBean : selectedList) {
                    JSONObject jsonObject = new JSONObject();
                    // Example: a city child with id "a" and parentId "p" gives
                    // {"isParent":false,"text":...,"cityid":"p","id":"a"}, while a parent puts its
                    // own id in both cityid and id. Other types write parentId and ext instead of
                    // cityid.
                    if (JobConstants.TYPE_CITY.equals(type)) {
                        jsonObject.put("isParent", itemBean.isParent);
                        jsonObject.put("text", itemBean.text);
                        if (itemBean.isParent) {
                            jsonObject.put("cityid", itemBean.id);
                            jsonObject.put("id", itemBean.id);
                        } else {
                            jsonObject.put("cityid", itemBean.parentId);
                            jsonObject.put("id", itemBean.id);
                        }
                    } else {
                        jsonObject.put("isParent", itemBean.isParent);
                        jsonObject.put("text", itemBean.text);
                        jsonObject.put("id", itemBean.id);
                        jsonObject.put("parentId", itemBean.parentId);
                        jsonObject.put("ext", itemBean.ext);
                    }
                    jsonArray.put(jsonObject);
                }
                return jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * Returns 0 until renderView has created the strip adapter.
     */
    public int getSelectCount() {
        if (selectedAdapter != null) {
            return selectedAdapter.getItemCount();
        }
        return 0;
    }

}
