/*
 * Drives one list section whose rows depend on mState: setState and setList switch the state and
 * redraw, and getCount and getItem follow it. getView builds either a freshly inflated loading or
 * error row or recycled favourite rows. The loading row starts an endless rotation on its icon,
 * which stopLoadingAnim clears when the state leaves LOADING or a list arrives. The last view
 * returned is kept for getAnimationView.
 */
package com.dortefen.home.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.CacheGroup;
import com.dortefen.model.HistoryCollectBean;

import java.util.ArrayList;

/**
 * The favourites section of the history page. Its state decides the rows: LOGIN one row asking to
 * sign in, LOADING one row with a turning icon, ERROR one row that retries when tapped, NORMAL the
 * favourites (or the "no record" row when there are none). Setting a list makes it NORMAL.
 */
public class CollectAdapter extends HistoryBaseAdapter {

    public enum State {
        NORMAL, LOGIN, LOADING, ERROR
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final SimpleImageLoader mLoader;
    /**
     * Starts empty so getCount never dereferences null before the first setList.
     */
    private ArrayList<HistoryCollectBean> mList = new ArrayList<>();
    private State mState = State.NORMAL;
    private View.OnClickListener mLoginListener;
    private View.OnClickListener mErrorListener;
    /**
     * Icon of the most recently built loading or error row; stopLoadingAnim acts on this one only.
     */
    private ImageView mLoadingIcon;
    /**
     * The last view any getView branch returned, handed out by getAnimationView.
     */
    private View mAnimationView;

    public CollectAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLoader = new SimpleImageLoader(R.drawable.history_default_img, -1);
    }

    public void setList(CacheGroup<HistoryCollectBean> list) {
        // Null becomes an empty list, so a null answer shows the no-record row rather than
        // failing.
        mList = list == null ? new ArrayList<HistoryCollectBean>() : list;
        mState = State.NORMAL;
        stopLoadingAnim();
        notifyDataSetChanged();
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Only leaving LOADING stops the spin here; entering LOADING starts it in the next
        // getView, not in this call.
        if (state != State.LOADING) {
            stopLoadingAnim();
        }
        notifyDataSetChanged();
    }

    public void setLoginListener(View.OnClickListener listener) {
        mLoginListener = listener;
    }

    public void setErrorListener(View.OnClickListener listener) {
        mErrorListener = listener;
    }

    public boolean isLoginView() {
        return mState == State.LOGIN;
    }

    public View getLoginView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_collect_login_view, parent, false);
        }
        // Set on every call, so a listener given to setLoginListener after the view was made still
        // applies on the next draw.
        convertView.findViewById(R.id.history_collect_login_btn).setOnClickListener(mLoginListener);
        return convertView;
    }

    public void stopLoadingAnim() {
        if (mLoadingIcon != null) {
            mLoadingIcon.clearAnimation();
        }
    }

    @Override
    public int getCount() {
        // Example: NORMAL with 3 favourites gives 3; NORMAL with none, or LOADING with 5 kept from
        // before, gives 1.
        if (mState == State.NORMAL && mList.size() > 0) {
            return mList.size();
        }
        // the login, loading, error or no-record row
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return mState == State.NORMAL && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mState == State.LOADING || mState == State.ERROR) {
            // Inflated anew each time and never recycled, since its tag stays null and convertView
            // is ignored here.
            View view = mInflater.inflate(R.layout.history_collect_state_view, parent, false);
            mLoadingIcon = view.findViewById(R.id.history_collect_loading_icon);
            TextView text = view.findViewById(R.id.history_collect_state_text);
            if (mState == State.LOADING) {
                text.setText(R.string.history_collect_loading);
                // One full turn around the icon's centre every 800 ms, repeated until cleared.
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(800);
                rotate.setRepeatCount(Animation.INFINITE);
                mLoadingIcon.setVisibility(View.VISIBLE);
                mLoadingIcon.startAnimation(rotate);
                // The loading row ignores taps; only the error row retries.
                view.setOnClickListener(null);
            } else {
                text.setText(R.string.history_collect_error);
                mLoadingIcon.setVisibility(View.GONE);
                view.setOnClickListener(mErrorListener);
            }
            mAnimationView = view;
            return view;
        }
        // A view without a RecordHolder tag, such as a state row, is not reused, so the cast below
        // only sees record rows.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.history_record_item, parent, false);
            convertView.setTag(new RecordHolder(convertView));
        }
        RecordHolder holder = (RecordHolder) convertView.getTag();
        final HistoryCollectBean bean = mList.get(position);
        holder.title.setText(bean.getTitle());
        holder.desc.setText(bean.getPrice());
        holder.time.setText(bean.getTime());
        holder.pic.setVisibility(TextUtils.isEmpty(bean.getPicUrl()) ? View.GONE : View.VISIBLE);
        mLoader.loadBitmap(bean.getPicUrl(), holder.pic);
        // A new listener per bind keeps a recycled row pointing to the bean it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.getAction())) {
                    PageTransferManager.jump(mContext, bean.getAction());
                }
            }
        });
        mAnimationView = convertView;
        return convertView;
    }

    @Override
    public boolean isRealNoRecord() {
        return mState == State.NORMAL && mList.isEmpty();
    }

    @Override
    public boolean isNoHeader() {
        // Unlike isRealNoRecord, this is also true for LOADING, ERROR and LOGIN.
        return mState != State.NORMAL || mList.isEmpty();
    }

    @Override
    View getAnimationView() {
        return mAnimationView;
    }

    /** The views of a favourite, a call or a browse record row. */
    static class RecordHolder {
        final ImageView pic;
        final TextView title;
        final TextView desc;
        final TextView time;

        /**
         * Looks up the four views once per inflated row; recycled rows reuse them through the tag.
         */
        RecordHolder(View view) {
            pic = view.findViewById(R.id.history_record_pic);
            title = view.findViewById(R.id.history_record_title);
            desc = view.findViewById(R.id.history_record_desc);
            time = view.findViewById(R.id.history_record_time);
        }
    }
}
