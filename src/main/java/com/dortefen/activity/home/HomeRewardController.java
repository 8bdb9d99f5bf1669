/*
 * Fetches the home-page ad through AppApi, records the result in private preferences, and later
 * shows the saved ad in a HomeRewardDialog. requestRewardData reads the response infocode. For
 * code 0 it stores the bean and fetch time, sets the requested and need-show flags, and starts the
 * image download. For the two blocking codes it only updates the flags. showRewardDialog and
 * downloadPic read the bean back from preferences under REWARD_BEAN, so they depend on an earlier
 * code 0 response having saved one. Showing the dialog clears the need-show flag that a code 0
 * response set.
 */
package com.dortefen.activity.home;

import android.content.Context;

import com.dortefen.AppApi;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.model.RewardBean;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ImageDownloadUtil;
import com.dortefen.utils.PrivatePreferencesUtils;

/**
 * 首页广告控制器（请求接口，下载，显示）
 */

public class HomeRewardController {

    //广告保存的String key值
    private static final String REWARD_BEAN = "REWARD_BEAN";
    //广告时间保存的key值
    public static final String REWARD_TIME = "REWARD_TIME";
    //广告是否已经请求过的key值
    public static final String REWARD_IS_REQUEST = "REWARD_IS_REQUEST";
    //广告是否可以展示key值
    public static final String REWARD_DIALOG_NEED_SHOW = "REWARD_DIALOG_NEED_SHOW";
    //广告已经下载完的key值
    public static final String REWARD_DOWNLOAD_OK = "REWARD_DOWNLOAD_OK";

    //广告频次阻断code码
    private static final int INFOCODE_NO_ADV = 200001;
    //广告id与本地对比没有修改code码
    private static final int INFOCODE_OLD = 200002;
    //广告失败code码
    private static final int INFOCODE_FAILED = 300001;

    //广告弹窗
    private HomeRewardDialog rewardDialog;
    //广告Bean
    private RewardBean rewardBean;
    /**
     * Used for preference access (through its application context), image downloads, action
     * logging and building the dialog.
     */
    private Context context;

    public HomeRewardController(Context context) {
        this.context = context;
    }

    /**
     * 请求广告接口
     */
    public void requestRewardData() {
        // The response is handled in onNext. An error is only logged and leaves every preference
        // unchanged.
        AppApi.rxGetRewardInfo().subscribe(new RxWubaSubsriber<RewardBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e("RewardParser", "接口请求错误", e);
            }

            @Override
            public void onNext(RewardBean response) {
                LOGGER.d("RewardParser", "接口请求成功");
                // The code arrives as a string. A null or non-numeric value makes parseInt throw
                // here, before any value is saved.
                int infocode = Integer.parseInt(response.infocode);
                switch (infocode) {
                    case 0:
                        //广告成功
                        PrivatePreferencesUtils.saveLong(HomeRewardController.this.context.getApplicationContext(), REWARD_TIME, System.currentTimeMillis());
                        // The whole bean is stored so that later calls can read imageUrl, id and
                        // action without sending another request.
                        PrivatePreferencesUtils.saveBean(HomeRewardController.this.context.getApplicationContext(), REWARD_BEAN, response);
                        PrivatePreferencesUtils.saveBoolean(HomeRewardController.this.context.getApplicationContext(), REWARD_IS_REQUEST, true);
                        PrivatePreferencesUtils.saveBoolean(HomeRewardController.this.context.getApplicationContext(), REWARD_DIALOG_NEED_SHOW, true);
                        // Starts fetching the image right after saving, so it can be downloaded
                        // before the dialog is shown.
                        ImageDownloadUtil.downPic(HomeRewardController.this.context, response.imageUrl);
                        break;
                    // INFOCODE_NO_ADV and INFOCODE_OLD mark the request as done
                    // and suppress the dialog, while keeping the previously saved bean and time.
                    case INFOCODE_NO_ADV:
                    case INFOCODE_OLD:
                        PrivatePreferencesUtils.saveBoolean(HomeRewardController.this.context.getApplicationContext(), REWARD_IS_REQUEST, true);
                        PrivatePreferencesUtils.saveBoolean(HomeRewardController.this.context.getApplicationContext(), REWARD_DIALOG_NEED_SHOW, false);
                        break;
                    // INFOCODE_FAILED and unknown codes leave every stored value unchanged.
                    case INFOCODE_FAILED:
                        //广告失败
                        break;
                    default:

                }
            }
        });
    }

    /**
     * 显示首页广告
     */
    public void showRewardDialog() {
        // Reloads the bean from preferences instead of using a request result. The field is
        // reassigned here, and the click listener below reads this value.
        rewardBean = PrivatePreferencesUtils.getBean(context.getApplicationContext(), REWARD_BEAN, RewardBean.class);
        rewardDialog = new HomeRewardDialog(context, new HomeRewardDialog.HomeRewardOnClickListener() {
            @Override
            public void onClick() {
                // Logs the click with the ad id, then opens the ad's action. Any exception from
                // the jump is printed and swallowed, so the dialog still goes on to dismiss.
                ActionLogUtils.writeActionLog(context, "newad", "click", "-", rewardBean.id);
                try {
                    HomeActivity.jumpFromHome(context, rewardBean.action, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Nothing extra has to happen when the dialog closes.
            @Override
            public void onClose() {
            }
        });
        // The show event is logged with the ad id before the dialog appears.
        ActionLogUtils.writeActionLog(context, "newad", "show", "-", rewardBean.id);
        rewardDialog.show(rewardBean.imageUrl);
        // Cleared after showing so the same ad is not flagged for display again. Unlike the other
        // writes, this one uses the passed context rather than its application context.
        PrivatePreferencesUtils.saveBoolean(context, REWARD_DIALOG_NEED_SHOW, false);
    }

    /**
     * 下载图片
     */
    public void downloadPic() {
        // Downloads the image of the last saved ad again, taking the URL from preferences rather
        // than making a new request.
        rewardBean = PrivatePreferencesUtils.getBean(context.getApplicationContext(), REWARD_BEAN, RewardBean.class);
        ImageDownloadUtil.downPic(context, rewardBean.imageUrl);
    }
}
