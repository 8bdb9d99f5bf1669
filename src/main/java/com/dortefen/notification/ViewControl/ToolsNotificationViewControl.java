/*
 * Builds a toolbar notification of up to four fixed slots from the bean's item list. Taps come
 * back through NotificationService to handleEvent. createView stores the application context and
 * the item list, and handleEvent finds the tapped item by index in that stored list. So createView
 * must run first, on the same instance that later handles the event.
 */
package com.dortefen.notification.ViewControl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.notification.Constant;
import com.dortefen.notification.NotificationService;
import com.dortefen.notification.model.NotificationBean;

import java.util.List;

/**
 * 工具条样式：最多 4 个入口（图标 + 文字），点击时经 NotificationService 打开入口的跳转协议
 */
class ToolsNotificationViewControl implements NotificationViewControl {
    /**
     * Extra that carries the tapped slot index from the pending intent back into handleEvent.
     */
    static final String EXTRA_INDEX = "notification_item_index";

    /**
     * The three arrays are parallel: index i names the slot, its icon and its title. They must
     * keep the same length, and that length sets the four-slot limit.
     */
    private static final int[] ITEM_IDS = {R.id.notification_item_0, R.id.notification_item_1,
            R.id.notification_item_2, R.id.notification_item_3};
    private static final int[] ICON_IDS = {R.id.notification_icon_0, R.id.notification_icon_1,
            R.id.notification_icon_2, R.id.notification_icon_3};
    private static final int[] TITLE_IDS = {R.id.notification_title_0, R.id.notification_title_1,
            R.id.notification_title_2, R.id.notification_title_3};

    private Context mContext;
    private List<NotificationBean.NotificationItemBean> mItems;

    @Override
    public RemoteViews createView(Context context, NotificationBean bean, Notification notification) {
        mContext = context.getApplicationContext();
        mItems = bean.notificationItemlist;
        // No items means no view: the caller gets null instead of an empty toolbar.
        if (mItems == null || mItems.isEmpty()) {
            return null;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.hy_notification_tools_layout);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // Slots past the end of the list are hidden, and items past the fourth are never
            // shown. For example, two items show slots 0 and 1 and hide 2 and 3.
            if (i >= mItems.size()) {
                views.setViewVisibility(ITEM_IDS[i], View.GONE);
                continue;
            }
            NotificationBean.NotificationItemBean item = mItems.get(i);
            views.setViewVisibility(ITEM_IDS[i], View.VISIBLE);
            views.setTextViewText(TITLE_IDS[i], item.title);
            if (item.bitmap != null) {
                views.setImageViewBitmap(ICON_IDS[i], item.bitmap);
            }
            Intent intent = new Intent(context, NotificationService.class);
            intent.putExtra(Constant.ACTION_NAME, Constant.CLICK_ACTION);
            intent.putExtra(EXTRA_INDEX, i);
            // The slot index is the request code, so each slot gets its own PendingIntent. With
            // one shared code, FLAG_UPDATE_CURRENT would overwrite the extras and every slot would
            // report the last index.
            PendingIntent pendingIntent = PendingIntent.getService(context, i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(ITEM_IDS[i], pendingIntent);
        }
        return views;
    }

    @Override
    public void handleEvent(Intent intent) {
        // A missing extra gives -1, which the range check rejects. So does an index from an older,
        // longer list than the one stored now.
        int index = intent.getIntExtra(EXTRA_INDEX, -1);
        if (mItems == null || index < 0 || index >= mItems.size()) {
            return;
        }
        String action = mItems.get(index).action;
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Intent target = PageTransferManager.getJumpIntentByProtocol(mContext, action);
        if (target != null) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(target);
        }
    }
}
