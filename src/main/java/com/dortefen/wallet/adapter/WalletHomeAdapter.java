/*
 * Builds the wallet home list from three row kinds: a full banner, a pair of small banners and a
 * menu entry. Each WalletHomeItem reports its own view type. getItemViewType and onBindViewHolder
 * both read that type, and binding casts item and holder to the matching classes, so an item's
 * class must agree with the type it reports. Banners log show events on every bind and click
 * events on tap. Menu rows either open a url or pass two special keys to the presenter.
 */
package com.dortefen.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.wallet.model.WalletHomeBannerItem;
import com.dortefen.wallet.model.WalletHomeItem;
import com.dortefen.wallet.model.WalletHomeMenuItem;
import com.dortefen.wallet.model.WalletHomeSmallBannerItem;
import com.dortefen.wallet.mvppresent.IWalletMVPPresent;

import java.util.ArrayList;

public class WalletHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Context kept from construction; used for show logging and for menu actions, while banner
     * clicks use the tapped view's context.
     */
    private Context mContext;
    ArrayList<WalletHomeItem> walletHomeItemArrayList;

    /**
     * Receives the bind_weixin and wallet_certify menu actions instead of page navigation.
     */
    private IWalletMVPPresent mPresent;

    /**
     * These values must match what the items' getViewType returns, since both holder creation and
     * binding switch on them.
     */
    public static final int VIEW_TYPE_BANNER = 1;
    public static final int VIEW_TYPE_SMALL_BANNER = 2;
    public static final int VIEW_TYPE_MENU = 3;

    public WalletHomeAdapter(Context context, ArrayList<WalletHomeItem> walletHomeItemArrayList, IWalletMVPPresent present) {
        this.mContext = context;
        this.walletHomeItemArrayList = walletHomeItemArrayList;
        this.mPresent = present;
    }



    public void setWalletHomeList(ArrayList<WalletHomeItem> walletHomeItems) {
        this.walletHomeItemArrayList = walletHomeItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view;
        // Only the three constants create a holder and inflate a layout.
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.my_wallet_banner_item, parent, false);
                holder = new WalletBannerHolder(view);
                break;
            case VIEW_TYPE_SMALL_BANNER:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.my_wallet_small_banner_item, parent, false);
                holder = new WalletSmallBannerHolder(view);
                break;
            case VIEW_TYPE_MENU:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.my_wallet_menu_item, parent, false);
                holder = new WalletMenuHolder(view);
                break;
            default:
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so the list must already hold the item at this
        // position; getItemCount returns 0 for a null list, so this is not reached then.
        return walletHomeItemArrayList.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WalletHomeItem dataItem = walletHomeItemArrayList.get(position);
        // The switch reads the same getViewType as getItemViewType, so the holder passed in is the
        // class created for that type.
        switch (dataItem.getViewType()) {
            case VIEW_TYPE_BANNER:
                // Both casts depend on a banner-type item being a WalletHomeBannerItem and its
                // holder a WalletBannerHolder.
                onBindViewHolderBanner((WalletBannerHolder) holder, (WalletHomeBannerItem) walletHomeItemArrayList.get(position));
                break;
            case VIEW_TYPE_SMALL_BANNER:
                onBindViewHolderSmallBanner((WalletSmallBannerHolder) holder, (WalletHomeSmallBannerItem) walletHomeItemArrayList.get(position));
                break;
            case VIEW_TYPE_MENU:
                onBindViewHolderMenu((WalletMenuHolder) holder, (WalletHomeMenuItem) walletHomeItemArrayList.get(position));
                break;
            default:
                break;
        }
    }



    private void onBindViewHolderBanner(WalletBannerHolder holder, final WalletHomeBannerItem homeBannerItem) {
        // A show event is written on every bind, so a banner scrolled back into view logs again;
        // adIndex becomes the event's text field.
        ActionLogUtils.writeActionLog(mContext, "walletad", "show", "-", String.valueOf(homeBannerItem.adIndex));
        holder.banner.setImageURL(homeBannerItem.imageUrl);
        holder.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty url the tap does nothing, and no click is logged.
                if (!TextUtils.isEmpty(homeBannerItem.url)) {//用户点击Banner进入具体页面
                    PageTransferManager.jump(v.getContext(), homeBannerItem.url);
                    ActionLogUtils.writeActionLog(v.getContext(), "walletad", "click", "-", String.valueOf(homeBannerItem.adIndex));
                }
            }
        });
    }

    private void onBindViewHolderSmallBanner(WalletSmallBannerHolder holder, final WalletHomeSmallBannerItem homeSmallBannerItem) {
        // Two show events per bind, one for each small banner.
        ActionLogUtils.writeActionLog(mContext, "walletad", "show", "-", String.valueOf(homeSmallBannerItem.adIndex1));
        ActionLogUtils.writeActionLog(mContext, "walletad", "show", "-", String.valueOf(homeSmallBannerItem.adIndex2));
        holder.smallBanner1.setImageURL(homeSmallBannerItem.imageUrl1);
        holder.smallBanner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the full banner, the click is logged before and regardless of the url
                // check.
                ActionLogUtils.writeActionLog(v.getContext(), "walletad", "click", "-", String.valueOf(homeSmallBannerItem.adIndex1));
                if (!TextUtils.isEmpty(homeSmallBannerItem.url1)) {//用户点击广告进入具体页面
                    PageTransferManager.jump(v.getContext(), homeSmallBannerItem.url1);
                }
            }
        });
        holder.smallBanner2.setImageURL(homeSmallBannerItem.imageUrl2);
        holder.smallBanner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLog(v.getContext(), "walletad", "click", "-", String.valueOf(homeSmallBannerItem.adIndex2));
                if (!TextUtils.isEmpty(homeSmallBannerItem.url2)) {//用户点击广告进入具体页面
                    PageTransferManager.jump(v.getContext(), homeSmallBannerItem.url2);
                }
            }
        });
    }

    private void onBindViewHolderMenu(WalletMenuHolder holder, final WalletHomeMenuItem homeMenuItem) {
        holder.icon.setImageURL(homeMenuItem.icon);
        holder.title.setText(homeMenuItem.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(homeMenuItem.url)) {
                    // bind_weixin and wallet_certify are action keys rather than page addresses;
                    // any other non-empty url goes to PageTransferManager.
                    if ("bind_weixin".equals(homeMenuItem.url)) {
                        mPresent.onBindWeixinClick(mContext);
                    } else if ("wallet_certify".equals(homeMenuItem.url)) {
                        // Without a certifyType the certify tap does nothing beyond the click log.
                        if(!TextUtils.isEmpty(homeMenuItem.certifyType)) {
                            mPresent.onWalletCertifyClick(mContext, homeMenuItem.certifyType);
                        }
                    } else {
                        PageTransferManager.jump(mContext, homeMenuItem.url);
                    }
                }
                // Logged for every tap, including rows with an empty url.
                ActionLogUtils.writeActionLog(v.getContext(), homeMenuItem.pageType, "click", "-");
            }
        });
        // Show events are written only for the two action-key rows, not for ordinary menu links.
        if ("bind_weixin".equals(homeMenuItem.url) || "wallet_certify".equals(homeMenuItem.url)) {
            ActionLogUtils.writeActionLog(holder.itemView.getContext(), homeMenuItem.pageType, "show", "-");
        }
    }


    @Override
    public int getItemCount() {
        return walletHomeItemArrayList == null ? 0: walletHomeItemArrayList.size();
    }


    static final class WalletHeaderHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the balance, usable balance and withdraw button views of a header layout.
         */
        TextView balance;
        TextView usableBalance;
        Button withdrawBtn;

        public WalletHeaderHolder(View itemView) {
            super(itemView);
            balance = (TextView) itemView.findViewById(R.id.tv_balance);
            usableBalance = (TextView) itemView.findViewById(R.id.tv_usable_balance);
            withdrawBtn = (Button) itemView.findViewById(R.id.withdraw_btn);

        }
    }

    static final class WalletBannerHolder extends RecyclerView.ViewHolder {
        WubaDraweeView banner;
        public WalletBannerHolder(View itemView) {
            super(itemView);
            // The banner layout's root view is itself the image view, so itemView is cast directly
            // instead of looked up by id.
            banner = (WubaDraweeView)itemView;
        }
    }

    static final class WalletSmallBannerHolder extends RecyclerView.ViewHolder {
        WubaDraweeView smallBanner1;
        WubaDraweeView smallBanner2;

        public WalletSmallBannerHolder(View itemView) {
            super(itemView);
            // The two small banners are found by id within the shared row layout.
            smallBanner1 = (WubaDraweeView) itemView.findViewById(R.id.small_banner_1);
            smallBanner2 = (WubaDraweeView) itemView.findViewById(R.id.small_banner_2);
        }
    }

    static final class WalletMenuHolder extends RecyclerView.ViewHolder {
        WubaDraweeView icon;
        TextView title;

        public WalletMenuHolder(View itemView) {
            super(itemView);
            // Icon and title are found once per inflated row.
            icon = (WubaDraweeView) itemView.findViewById(R.id.menu_icon);
            title = (TextView) itemView.findViewById(R.id.menu_title);
        }
    }
}
