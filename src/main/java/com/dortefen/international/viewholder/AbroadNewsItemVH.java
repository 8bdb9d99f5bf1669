/*
 * Renders one news headline row for the abroad home list. createView inflates the row and keeps
 * its text view; bindData later fills that view and wires a click that jumps to the item's action
 * and logs the click with the current city id. createView must run before bindData, because
 * bindData writes to the stored text view.
 */
package com.dortefen.international.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.international.bean.AbroadNewsWrapBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

public class AbroadNewsItemVH extends AbroadHomeBaseVH<AbroadNewsWrapBean.AbroadNewsBean> {
    private Context mContext;
    private TextView tv;
    @Override
    public View createView(final AbroadNewsWrapBean.AbroadNewsBean bean, Context context, LayoutInflater inflater, ViewGroup parent) {
        mContext = context;
        View contentview = inflater.inflate(R.layout.home_abroad_news_item_view, parent, false);
        tv =  contentview.findViewById(R.id.home_abroad_news_item_text);
        return contentview;

    }

    @Override
    public void bindData(final AbroadNewsWrapBean.AbroadNewsBean bean, int position) {
        if(bean==null){
            return;
        }

         // An empty or null title skips both the text and the listener, so the row keeps whatever
         // it already had.
         if(!TextUtils.isEmpty(bean.title) ) {
             tv.setText(bean.title);
             tv.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     PageTransferManager.jump(mContext, bean.action);
                     ActionLogUtils.writeActionLogNC(mContext, "globalmainnews", "click", PublicPreferencesUtils.getCityId());
                 }
             });
         }
    }

    @Override
    public void updateView(AbroadNewsWrapBean.AbroadNewsBean bean) {

    }
}
