/*
 * Shows the profile page's areas as list rows, building each row's view through a view holder.
 * setUserInfoDatas copies the given beans and refreshes the list. getView makes a holder only for
 * identity beans, keeps it as the view's tag and takes it back when a recycled view carries one;
 * any other row gets an empty View. Each new holder gets the face-change listener and is
 * registered with the controller at the moment it is made, so both setters must be called before
 * the first getView for the holders to receive them.
 */
package com.dortefen.fragment.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortefen.fragment.personal.bean.UserInfoBaseBean;
import com.dortefen.fragment.personal.bean.UserInfoIdentityBean;
import com.dortefen.fragment.personal.control.UserInfoVHContriller;
import com.dortefen.fragment.personal.viewholder.UserInfoBaseVH;
import com.dortefen.fragment.personal.viewholder.UserInfoIdentityVH;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas of the user's profile page, one row each (the identity area first). Each row's view
 * holder is given to the page's UserInfoVHContriller, which hands it the page's results.
 */
public class UserInfoListAdapter extends BaseAdapter {

    /**
     * View type values; getViewTypeCount must stay above the largest of them, because the list
     * recycles views by type.
     */
    private static final int TYPE_IDENTITY = 0;
    private static final int TYPE_UNKNOWN = 1;

    private final Context mContext;
    private final List<UserInfoBaseBean> mUserInfoDatas = new ArrayList<>();
    /**
     * Given to each identity holder only when it is created, so setting it later does not reach
     * holders that already exist.
     */
    private UserInfoIdentityVH.IOnUserFaceToChange mOnUserFaceToChange;
    private UserInfoVHContriller mUserInfoVHContriller;

    public UserInfoListAdapter(Context context) {
        mContext = context;
    }

    public void setOnUserFaceToChange(UserInfoIdentityVH.IOnUserFaceToChange onUserFaceToChange) {
        mOnUserFaceToChange = onUserFaceToChange;
    }

    public void setUserInfoVHContriller(UserInfoVHContriller userInfoVHContriller) {
        mUserInfoVHContriller = userInfoVHContriller;
    }

    public void setUserInfoDatas(List<UserInfoBaseBean> userInfoDatas) {
        // The rows are copied, so later changes to the caller's list do not alter them unseen; a
        // null list leaves the page empty.
        mUserInfoDatas.clear();
        if (userInfoDatas != null) {
            mUserInfoDatas.addAll(userInfoDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUserInfoDatas.size();
    }

    @Override
    public UserInfoBaseBean getItem(int position) {
        return mUserInfoDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across data changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any bean other than an identity bean falls to TYPE_UNKNOWN, which has no holder.
        return getItem(position) instanceof UserInfoIdentityBean ? TYPE_IDENTITY : TYPE_UNKNOWN;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfoBaseBean bean = getItem(position);
        UserInfoBaseVH viewHolder;
        View view = convertView;
        if (view == null) {
            viewHolder = createViewHolder(getItemViewType(position));
            // For an unknown type the row is a bare View with no tag; when it comes back as
            // convertView it is returned unchanged at the last else below.
            if (viewHolder == null) {
                view = new View(mContext);
                return view;
            }
            view = viewHolder.createView(mContext, parent);
            // The tag is how a recycled view finds its holder again in the else-if branch.
            view.setTag(viewHolder);
        } else if (view.getTag() instanceof UserInfoBaseVH) {
            viewHolder = (UserInfoBaseVH) view.getTag();
        } else {
            return view;
        }
        // The holder is raw-typed here, which is why the unchecked warning is suppressed.
        viewHolder.bindData(bean, position);
        return view;
    }

    /**
     * Returns null for every type except TYPE_IDENTITY.
     */
    private UserInfoBaseVH<?> createViewHolder(int type) {
        if (type != TYPE_IDENTITY) {
            return null;
        }
        UserInfoIdentityVH viewHolder = new UserInfoIdentityVH();
        viewHolder.setOnUserFaceToChange(mOnUserFaceToChange);
        // A holder made before the controller is set is never registered and so never receives
        // activity results or onDestroy.
        if (mUserInfoVHContriller != null) {
            mUserInfoVHContriller.addViewHolder(viewHolder);
        }
        return viewHolder;
    }
}
