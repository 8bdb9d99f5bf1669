/*
 * Creates list rows and dispatches data to them. getView maps a negative type code to a
 * ListAdapterView helper, lets it inflate the row, and stores the helper on the row under a fixed
 * tag key. bindView later reads that key back from the recycled row and hands the data to the same
 * helper, so a row must be created through getView before bindView can do anything with it. The
 * shared context and adapter, and for some types the optional ListView, are passed into each
 * helper it creates.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.viewhelper.AuthMarketView;
import com.dortefen.car.adapter.viewhelper.EscADView;
import com.dortefen.car.adapter.viewhelper.ListAdapterView;
import com.dortefen.car.adapter.viewhelper.NewDefaultSeniorView;
import com.dortefen.car.adapter.viewhelper.NewDefaultTestView;
import com.dortefen.car.adapter.viewhelper.NewDefaultView;
import com.dortefen.car.adapter.viewhelper.NewGKHView;
import com.dortefen.car.adapter.viewhelper.NewGuchejiaAdView;
import com.dortefen.car.adapter.viewhelper.NewHuocheRecommendTagView;
import com.dortefen.car.adapter.viewhelper.NewInsertView;
import com.dortefen.car.adapter.viewhelper.RecomItemView;
import com.dortefen.car.adapter.viewhelper.RuiTouOneView;
import com.dortefen.car.adapter.viewhelper.RuiTouTwoView;
import com.dortefen.car.adapter.viewhelper.SaledItemView;

public class ListAdapterHelper {
    
    private Context mContext;
    
    private ListDataAdapter adapter;

    /**
     * Only set by the three-argument constructor; otherwise null is passed to the helpers that
     * take a list view (types -3, -4, -6 and -12).
     */
    private ListView mListView;
    
    public ListAdapterHelper(Context context, ListDataAdapter adapter) {
        super();
        mContext = context;
        this.adapter = adapter;
    }

    public ListAdapterHelper(Context context, ListDataAdapter adapter, ListView listView) {
        super();
        mContext = context;
        this.adapter = adapter;
        mListView = listView;
    }

    public View getView(int type, ViewGroup parent, int position){
        View convertView = null;
        ListAdapterView view = null;
        // Codes run from -1 to -13; any other type leaves view null, so getView returns null and
        // no row is created.
        if(type == -1){
            view = new NewDefaultView(mContext, adapter);
        }else if(type == -2){
            view = new RecomItemView(mContext, adapter);
        }else if(type == -3){
            view = new NewDefaultSeniorView(mContext, adapter, mListView);
        }else if(type == -4) {
            view = new NewDefaultTestView(mContext, adapter, mListView);
        }else if(type == -5){ //标签列表
            view = new NewHuocheRecommendTagView(mContext, adapter);
        }else if(type == -6){
            view = new NewGuchejiaAdView(mContext, adapter, mListView);
        }else if(type == -7){
            view = new RuiTouOneView(mContext, adapter);
        }else if(type == -8){
            view = new RuiTouTwoView(mContext, adapter);
        }else if(type == -9){
            view = new EscADView(mContext, adapter);
        }else if(type == -10){
            view = new NewGKHView(mContext, adapter);
        }else if(type == -11){
            view = new NewInsertView(mContext, adapter);
        }else if(type == -12){
            view = new SaledItemView(mContext, adapter, mListView);
        }else if(type == -13){
            view = new AuthMarketView(mContext, adapter);
        }
        if(view != null){
            convertView = view.createView(mContext, parent, position);
            // Stored under a key so bindView can find the helper that built this row.
            convertView.setTag(R.integer.car_adapter_tag_viewholder_helper_key, view);
        }
        return convertView;
    }
    
    public void bindView(int position, View convertView, ViewGroup parent, Object info){
        if(convertView != null){
            Object obj = convertView.getTag(R.integer.car_adapter_tag_viewholder_helper_key);
            // A null row, or a row not produced by getView, is silently skipped.
            if(obj != null && obj instanceof ListAdapterView){
                ((ListAdapterView)obj).bindView(position, convertView, parent, info);
            }
        }
    }
    
}
