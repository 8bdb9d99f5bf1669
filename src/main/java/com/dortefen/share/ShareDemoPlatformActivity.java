/*
 * Builds a demo screen for one share platform, named by the "platform" intent extra, with one card
 * per share type that platform supports, all filled from a fixed sample listing. Each card shows a
 * JSON-like preview of the fields it would send and an image loaded on a background task. Its
 * commit button writes the platform and type onto the shared ShareInfoBean and passes the bean to
 * ShareUtils.share. The bean and lookup maps are filled before super.onCreate, and
 * getDataFromIntent then sets mPlatform, which inflateView and setCustomTitle look up in
 * platformMap. Tapping a card image fades in a full-size overlay, and tapping the overlay fades it
 * out.
 */
package com.dortefen.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.file.FileDownloadUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.mainframe.R;
import com.dortefen.walle.ext.share.ShareUtils;
import com.dortefen.walle.ext.share.model.ShareInfoBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDemoPlatformActivity extends TitlebarActivity {
    /**
     * Static, so it is shared by every instance in the process: once the first card of the first
     * screen is built it stays false, and later screens opened in the same process show no tip.
     */
    private static boolean isFirst = true;
    private String mPlatform;
    private LinearLayout mShareLayoutContent;
    private ShareInfoBean mShareInfoBean;
    /**
     * Full-size overlay shared by all cards; it stays GONE except while a tapped card image is
     * shown.
     */
    private ImageView bigImgPreview;
    /**
     * Set only while building the first card, so the delayed fade runnable has a view to animate.
     */
    private View shareDemoBigPreviewTip;

    /**
     * loadImagePreview fills the two slots with the platform key and the share type, so the link
     * type "" yields a name such as share_demo_preview_QQ_.jpg.
     */
    private final String previewImageUrl = "http://wiki"
            + ".example/download/attachments/27090119/share_demo_preview_%s_%s.jpg";
    /**
     * The preview templates are filled by String.format in createShareTypeCardView, and the result
     * is shown as text on a card.
     */
    private final String imgSharePreview = "{\n    \"shareto\": \"%s\",\n    \"shareType\": \"%s\","
            + "\n    \"picUrl\": \"%s\"\n}";
    private final String textSharePreview = "{\n    \"shareto\": \"%s\",\n    \"shareType\": \"%s\""
            + ",\n    \"content\": \"%s\"\n}";
    private final String linkSharePreview = "{\n    \"shareto\": \"%s\",\n    \"shareType\": "
            + "\"%s\",\n    \"title\": \"%s\",\n    \"url\": \"%s\"\n}";
    private final String linkSharePreviewWithContent = "{\n    \"shareto\": \"%s\",\n    "
            + "\"shareType\": \"%s\",\n    \"title\": \"%s\",\n    \"content\": "
            + "\"%s\",\n    \"url\": \"%s\"\n}";
    /**
     * The Sina variants add the placeholder, and the image variant reads dataUrl, which
     * getDataFromIntent copies from picUrl.
     */
    private final String imgSharePreviewSina = "{\n    \"shareto\": \"%s\",\n    \"shareType\": "
            + "\"%s\",\n    \"placeholder\": \"%s\",\n    \"dataUrl\": \"%s\"\n}";
    private final String linkSharePreviewSina = "{\n    \"shareto\": \"%s\",\n    \"shareType\": "
            + "\"%s\",\n    \"title\": \"%s\",\n    "
            + "\"content\": \"%s\",\n    \"placeholder\": \"%s\",\n    \"url\": \"%s\"\n}";

    /**
     * Maps the platform key from the intent (FRIENDS, WEIXIN, QQ or SINA) to its display name,
     * icon and ordered share types.
     */
    private final Map<String, SharePlatform> platformMap = new HashMap<>();
    /**
     * Gives the label for both the card title and the commit text; "imgshare" and "imageshare"
     * share one image label, and "" is the link type.
     */
    private final Map<String, String> shareTypeMap = new HashMap<>();
    private final Map<String, List<String>> sharePreviewTypeMap = new HashMap<>();

    /**
     * The platform should be one of the platformMap keys, because setCustomTitle and
     * createShareTypeCards look it up with no fallback.
     */
    public static void startShareDemoPlatform(Context context, String platform) {
        Intent intent = new Intent(context, ShareDemoPlatformActivity.class);
        intent.putExtra("platform", platform);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hooks below dereference mShareInfoBean and the maps, so these fields are filled
        // before super.onCreate runs.
        initShareInfoBean();
        initPlatformMap();
        initShareTypeMap();
        initPreviewTypeMap();
        super.onCreate(savedInstanceState);
    }

    private void initPreviewTypeMap() {
        // For each share type, lists the bean field names that type involves; "" stands for the
        // link share.
        sharePreviewTypeMap.put("imgshare", Arrays.asList("picUrl"));
        sharePreviewTypeMap.put("textshare", Arrays.asList("title", "content"));
        sharePreviewTypeMap.put("", Arrays.asList("title", "content", "url"));
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.share_demo_platform_activity);
        // The layout container must be found before createShareTypeCards, which appends every card
        // to it.
        mShareLayoutContent = (LinearLayout) findViewById(R.id.share_demo_layout_content);
        createShareTypeCards();
        bigImgPreview = (ImageView) findViewById(R.id.share_demo_img_big_preview);
        bigImgPreview.setVisibility(View.GONE);
        bigImgPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBigPreviewImage();
            }
        });
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {
        mPlatform = bundle.getString("platform");
        // Sina image cards preview getDataURL, so picUrl is copied there; the bean already exists
        // because onCreate built it earlier.
        if ("SINA".equals(mPlatform)) {
            mShareInfoBean.setDataURL(mShareInfoBean.getPicUrl());
        }
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        // Fails if mPlatform is not a platformMap key.
        String platformName = platformMap.get(mPlatform).platform;
        getTitlebarHolder().mTitleTextView.setText(platformName);
    }

    private void initShareInfoBean() {
        // One sample bean backs every card; share() overwrites its shareto and type on each tap.
        mShareInfoBean = new ShareInfoBean();
        mShareInfoBean.setTitle("阳光公寓·3室主卧 - 合租·押一付三·丰台 青塔 兆丰园三区"
                + " 3室1厅1卫 朝南 7/19层 距离1号线玉泉路站1.9千米");
        mShareInfoBean.setContent("主卧带卫 1社区成熟交通便利公交线路众多，四通八达，出行非常便捷小区环境非常好，物业管理完善。2装修还是挺不错的，干净整洁，温馨舒适，采光和透气性都非常好，非常适合居家住所。3家电家具齐全；房子精装修，业主自用的全套家具家电，随时可以拎包入住。4装修还是不错的，干净整洁，温馨舒适，采光和透气性都非常好，非常适合居家住所小区配置物业管理完善，公司贴心的服务，小区环境优美，绿化率高达百分之35");
        mShareInfoBean.setUrl("https://m.site.example");
        mShareInfoBean.setPicUrl(
                "https://pic.cdn.example/gongyu/n_v296d1c2851bac4aeb967278a4d93947e7_d92845675113ddc7.jpg");
        mShareInfoBean.setPlaceholder("示例平台");
    }

    private void initPlatformMap() {
        // The order of each type array sets the card order, and "" means a link share.
        SharePlatform platformFriends = new SharePlatform("微信朋友圈",
                R.drawable.share_install_pengyouquan,
                new String[]{"imgshare", "", "textshare"});
        SharePlatform platformWeixin = new SharePlatform("微信好友",
                R.drawable.share_install_weixin, new String[]{"imgshare", "", "textshare"});
        SharePlatform platformQq = new SharePlatform("QQ",
                R.drawable.share_install_qq, new String[]{"imgshare", ""});
        // Sina lists "imageshare" where the others use "imgshare"; createShareTypeCardView treats
        // both as image shares.
        SharePlatform platformSina = new SharePlatform("新浪微博",
                R.drawable.share_install_sina, new String[]{"imageshare", ""});

        platformMap.put("FRIENDS", platformFriends);
        platformMap.put("WEIXIN", platformWeixin);
        platformMap.put("QQ", platformQq);
        platformMap.put("SINA", platformSina);
    }

    private void initShareTypeMap() {
        shareTypeMap.put("textshare", "分享纯文本");
        shareTypeMap.put("imgshare", "分享图片");
        shareTypeMap.put("imageshare", "分享图片");
        shareTypeMap.put("", "分享链接");
    }

    private void createShareTypeCards() {
        SharePlatform platform = platformMap.get(mPlatform);
        // Builds one card per type in array order, each with a 15dp top margin; QQ, for example,
        // gets an image card followed by a link card.
        for (String shareType : platform.shareTypes) {
            View view = createShareTypeCardView(mPlatform, shareType, platform, isFirst);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, marginTop(), 0, 0);
            mShareLayoutContent.addView(view, params);
            // isFirst is read before it is cleared, so only the first card built in this loop gets
            // the tip.
            if (isFirst) {
                isFirst = false;
            }
        }
    }

    private int marginTop() {
        // Converts 15dp to pixels and rounds to the nearest pixel: at density 1.5 this gives 22.5
        // + 0.5 = 23.0, which truncates to 23.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Inflates one card, fills its title, collapsible config preview, image preview, optional tip,
     * platform icon and commit button, and returns it unattached.
     */
    private View createShareTypeCardView(final String platform, final String type,
                                         final SharePlatform sharePlatform,
                                         final boolean showPreviewTip) {
        View view = View.inflate(this, R.layout.share_demo_type_card, null);
        TextView textView = (TextView) view.findViewById(R.id.share_demo_card_type_title);
        textView.setText(shareTypeMap.get(type));

        final LinearLayout shareDemoContentPreview = (LinearLayout) view
                .findViewById(R.id.share_demo_content_preview);
        shareDemoContentPreview.setVisibility(View.GONE);
        // Stays empty when no branch below matches the type.
        String shareContent = "";
        if ("SINA".equals(platform)) {
            // On Sina, both image spellings use the image template, and every other type,
            // including "", uses the link template with placeholder.
            if ("imgshare".equals(type) || "imageshare".equals(type)) {
                shareContent = String.format(imgSharePreviewSina, platform, type,
                        mShareInfoBean.getPlaceholder(), mShareInfoBean.getDataURL());
            } else {
                shareContent = String.format(linkSharePreviewSina,
                        platform, type, mShareInfoBean.getTitle(), mShareInfoBean.getContent(),
                        mShareInfoBean.getPlaceholder(), mShareInfoBean.getUrl());
            }
        } else {
            if ("imgshare".equals(type) || "imageshare".equals(type)) {
                shareContent = String.format(imgSharePreview, platform, type,
                        mShareInfoBean.getPicUrl());
            } else if ("textshare".equals(type)) {
                shareContent = String.format(textSharePreview, platform, type,
                        mShareInfoBean.getContent());
            } else if ("".equals(type)) {
                // Link previews for FRIENDS omit content; WEIXIN or QQ with type "" get title,
                // content and url.
                if ("FRIENDS".equals(platform)) {
                    shareContent = String.format(linkSharePreview, platform, type,
                            mShareInfoBean.getTitle(), mShareInfoBean.getUrl());
                } else {
                    shareContent = String.format(linkSharePreviewWithContent, platform, type,
                            mShareInfoBean.getTitle(), mShareInfoBean.getContent(),
                            mShareInfoBean.getUrl());
                }
            }
        }

        final TextView previewView = (TextView) shareDemoContentPreview
                .findViewById(R.id.share_demo_preview);
        final String content = shareContent;
        // Selectable so the config text can be selected and copied from the card.
        previewView.setTextIsSelectable(true);
        previewView.setText(content);
        final Button btnContentPreview = (Button) view.findViewById(R.id
                .share_demo_content_collapse);
        btnContentPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the preview and switches the button label between its hide and show
                // texts to match the new visibility.
                if (shareDemoContentPreview.getVisibility() == View.GONE) {
                    shareDemoContentPreview.setVisibility(View.VISIBLE);
                    btnContentPreview.setText("收起配置");
                } else {
                    shareDemoContentPreview.setVisibility(View.GONE);
                    btnContentPreview.setText("显示配置");
                }
            }
        });
        View btnPackupContent = view.findViewById(R.id.share_demo_content_packup);
        btnPackupContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This collapse button always hides the preview and resets the toggle label, so
                // both controls stay in step.
                shareDemoContentPreview.setVisibility(View.GONE);
                btnContentPreview.setText("显示配置");
            }
        });

        TextView commitTxt = (TextView) view.findViewById(R.id.share_demo_commit_txt);
        String commitTxtStr = shareTypeMap.get(type);
        commitTxt.setText(commitTxtStr);

        final ImageView imgPreview = (ImageView) view.findViewById(R.id.share_demo_img_share_preview);
        // The download is asynchronous, so until it completes a tap sends whatever drawable the
        // ImageView currently holds, possibly none, to the overlay.
        loadImagePreview(imgPreview, platform, type);
        imgPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigPreviewImage(imgPreview.getDrawable());
            }
        });

        if (showPreviewTip) {
            // Only the first card shows the tip, which fades out after a few seconds
            shareDemoBigPreviewTip = view.findViewById(R.id.share_demo_big_preview_tip);
            shareDemoBigPreviewTip.setVisibility(View.VISIBLE);
            // Waits 3000 ms, then fades the tip over 300 ms; both end and cancel set it GONE so it
            // no longer takes up layout space.
            shareDemoBigPreviewTip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(shareDemoBigPreviewTip,
                            "alpha", 1, 0);
                    alphaAnim.setDuration(300);
                    alphaAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            shareDemoBigPreviewTip.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            shareDemoBigPreviewTip.setVisibility(View.GONE);
                        }
                    });
                    shareDemoBigPreviewTip.clearAnimation();
                    alphaAnim.start();
                }
            }, 3000);
        }

        ImageView imgPlatform = (ImageView) view.findViewById(R.id.share_demo_img_platform);
        imgPlatform.setImageResource(sharePlatform.icon);

        view.findViewById(R.id.share_demo_commit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the platform and type captured when the card was built.
                        share(platform, type);
                    }
                });
        return view;
    }

    private void loadImagePreview(ImageView imageView, String platform, String type) {
        // For SINA with "imageshare", both slots are filled in that order to form the file name.
        String url = String.format(previewImageUrl, platform, type);
        new DownloadImageTask(imageView, url).execute();
    }

    private void showBigPreviewImage(Drawable drawable) {
        bigImgPreview.setImageDrawable(drawable);
        // Alpha is set to 0 before the view becomes visible, so the image does not flash at full
        // opacity before the fade-in starts.
        bigImgPreview.clearAnimation();
        bigImgPreview.setVisibility(View.VISIBLE);
        bigImgPreview.setAlpha(0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(bigImgPreview, "alpha", 0, 1);
        alphaAnim.setDuration(300);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                bigImgPreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bigImgPreview.setVisibility(View.VISIBLE);
            }
        });
        alphaAnim.start();
    }

    private void dismissBigPreviewImage() {
        // Fades out over 300 ms and then sets the view GONE on end or cancel, so the hidden
        // overlay stops receiving taps.
        bigImgPreview.clearAnimation();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(bigImgPreview, "alpha", 1, 0);
        alphaAnim.setDuration(300);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                bigImgPreview.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bigImgPreview.setVisibility(View.GONE);
            }
        });
        alphaAnim.start();
    }

    private void share(String shareTo, String type) {
        // Mutates the shared bean, so each tap overwrites the platform and type left by the
        // previous one.
        mShareInfoBean.setShareto(shareTo);
        mShareInfoBean.setType(type);
        ShareUtils.share(this, mShareInfoBean);
    }

    /**
     * Holds a platform's display name, icon resource and the share types shown as cards.
     */
    private class SharePlatform {

        String platform;
        int icon;
        String[] shareTypes;

        SharePlatform(String platform, int icon, String[] shareTypes) {
            this.platform = platform;
            this.icon = icon;
            this.shareTypes = shareTypes;
        }
    }

    /**
     * Loads one preview image off the main thread, downloading it into an external disk cache
     * directory only if it is not already cached.
     */
    private class DownloadImageTask extends ConcurrentAsyncTask<Void, Void, Bitmap> {

        private String mImageUrl;
        private ImageView mImageView;

        private FileDownloadUtils mFileDownloadUtils;

        private DownloadImageTask(ImageView imageView, String mImageUrl) {
            this.mImageView = imageView;
            this.mImageUrl = mImageUrl;
            mFileDownloadUtils = new FileDownloadUtils(ShareDemoPlatformActivity.this, FileDownloadUtils
                    .DiskType.External, "wuba/share");
        }

        @Override
        protected Bitmap doInBackground(Void... args) {
            // An empty URL yields null, which onPostExecute ignores.
            if (TextUtils.isEmpty(mImageUrl)) {
                return null;
            }
            try {
                Uri imageUri = Uri.parse(mImageUrl);
                // Requests the file only when it is missing, then checks again because the request
                // may still leave no file.
                if (!mFileDownloadUtils.exists(imageUri)) {
                    mFileDownloadUtils.requestResources(imageUri, true);
                }

                if (mFileDownloadUtils.exists(imageUri)) {
                    String filePath = mFileDownloadUtils.getRealPath(imageUri);
                    return PicUtils.makeNormalBitmap(filePath, -1, -1);
                }

            } catch (Exception e) {
            }
            // Any exception also yields null, so the ImageView keeps its current content.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap resultBtm) {
            // Sets the bitmap only when both the view and a usable, unrecycled bitmap exist.
            if (mImageView != null && resultBtm != null && !resultBtm.isRecycled()) {
                mImageView.setImageBitmap(resultBtm);
            }
        }
    }

    // Make resources from dynamically installed splits available to this activity
    @Override
    public AssetManager getAssets() {
        // Runs on every call, before the base assets are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Runs on every call, including the getResources calls made by marginTop and by getAssets
        // above.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
