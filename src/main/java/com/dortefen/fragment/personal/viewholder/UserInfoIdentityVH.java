/*
 * Fills and wires the profile header row of a personal-center list: createView inflates the layout
 * and caches its child views, and bindData copies one UserInfoIdentityBean into them and installs
 * the click handlers. A picked birthday comes back through the onUserInfoSelected callback of a
 * dialog. Location and hometown edits open chooser activities, and their results arrive in
 * onActivityResult under request codes 2 and 3. Each edit is sent to the server as an RxJava
 * request that runs on the io scheduler and is observed on the main thread; on success it marks
 * UserInfoDataManager so user info is reloaded on resume. createView must run before bindData,
 * because it sets mContext and rootView, and onDestroy cancels the requests still held.
 */
package com.dortefen.fragment.personal.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.personal.HomeTownDialog;
import com.dortefen.activity.personal.choose.PersonalChooseAreaActivity;
import com.dortefen.activity.personal.choose.PersonalChooseCityActivity;
import com.dortefen.activity.personal.choose.model.UpdateHomeTownBean;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.CheckPackageUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.fragment.personal.bean.SettingUserInfoResponseBean;
import com.dortefen.fragment.personal.bean.UserInfoIdentityBean;
import com.dortefen.fragment.personal.datamanager.UserInfoDataManager;
import com.dortefen.fragment.personal.datamanager.UserInfoUpdateDataManager;
import com.dortefen.fragment.personal.dialog.UserBirthSelectDialog;
import com.dortefen.fragment.personal.interfaces.IOnUserInfoSelected;
import com.dortefen.homepage.feed.town.FeedTownRefreshManager;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人中心头部
 */
public class UserInfoIdentityVH extends UserInfoBaseVH<UserInfoIdentityBean> {

    /**
     * Set in createView; bindData does nothing while it is null.
     */
    View rootView;
    TextView userInfoPercent;
    WubaDraweeView userHeaderImg;
    TextView userNickname;
    View userSexContent;
    ImageView ivUserSex;
    TextView userSexTxt;
    View userMedalContent;
    TextView userMedalTxt;
    TextView userNameTxt;
    View userEditLayout;
    View userInfoBottomLayout;
    TextView userBirthTxt;
    TextView userHometownTxt;
    TextView userLocationTxt;
    TextView userStatusTxt;
    RelativeLayout userBirthDayLayout;
    RelativeLayout userHometownLayout;
    RelativeLayout userLocationLayout;
    /**
     * Context saved in createView and used for logging, page jumps and launching the choosers; the
     * chooser screens open only when it is an Activity that is not finishing.
     */
    Context mContext;
    RelativeLayout userVipLayout;
    private ConstraintLayout userNickFlagLayout;
    private WubaDraweeView vipBorderIv;
    private WubaDraweeView vipIcon;
    private TextView vipTv;

    /**
     * Created the first time a tip is needed and reused for every later tip.
     */
    private HomeTownDialog mHomeTownDialog;
    /**
     * Request codes that pair each chooser launch with its branch in onActivityResult.
     */
    private static final int REQUEST_RESET_LOCATION = 2;
    private static final int REQUEST_RESET_HOMETOWN = 3;

    // 头像切换
    public interface IOnUserFaceToChange {
        boolean changedUserFace(View view);
    }

    /**
     * Optional; when it is null, tapping the avatar only logs the click.
     */
    IOnUserFaceToChange onUserFaceToChange;

    /**
     * Bean from the latest bindData call, read by onActivityResult to decide whether the hometown
     * tip is shown.
     */
    private UserInfoIdentityBean mUserInfoIdentityBean;

    /**
     * Turns a picked Date into the eight-digit string that refreshUserBirth sends, e.g. 5 March
     * 1990 becomes 19900305.
     */
    private SimpleDateFormat birthDateformat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat birthDateShowFormat = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Handles of the latest request of each kind. Each new request overwrites its field, so
     * unsubscribeAllRequest can only cancel the most recent request of each kind.
     */
    private Subscription refreshUserBirthSubscription;
    private Subscription refreshUserLocationSubscription;
    private Subscription refreshUserHomeTownSubscription;

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        // Kept for the whole lifetime of the holder; later methods assume createView has already
        // run.
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the parent so it gets layout params, but not attached, so the caller
        // attaches it.
        View view = inflater.inflate(R.layout.user_info_list_identity_item, viewGroup, false);
        findViews(view);
        rootView = view;
        return view;
    }

    @Override
    public void updateView(UserInfoIdentityBean userInfoIdentityBean) {

    }

    /**
     * Looks up every child view once, so that bindData and the click handlers reuse the cached
     * references.
     */
    private void findViews(View view) {
        if (view == null) {
            return;
        }
        userInfoPercent = view.findViewById(R.id.user_info_percent_txt);
        userHeaderImg = view.findViewById(R.id.userinfo_headimg);
        userNickname = view.findViewById(R.id.user_nickname_txt);
        userSexContent = view.findViewById(R.id.user_sex_layout);
        ivUserSex = view.findViewById(R.id.user_sex_image);
        userSexTxt = view.findViewById(R.id.user_sex_txt);
        userMedalContent = view.findViewById(R.id.user_medal_layout);
        userMedalTxt = view.findViewById(R.id.user_medal_txt);
        userNameTxt = view.findViewById(R.id.user_name_txt);
        userEditLayout = view.findViewById(R.id.user_edit_layout);
        userInfoBottomLayout = view.findViewById(R.id.user_info_bottom_layout);
        userBirthTxt = view.findViewById(R.id.user_birth_value_txt);
        userHometownTxt = view.findViewById(R.id.user_hometown_value_txt);
        userLocationTxt = view.findViewById(R.id.user_location_value_txt);
        userStatusTxt = view.findViewById(R.id.user_status_txt);
        userBirthDayLayout = view.findViewById(R.id.user_birth_layout);
        userHometownLayout = view.findViewById(R.id.user_hometown_layout);
        userLocationLayout = view.findViewById(R.id.user_location_layout);
        userVipLayout = view.findViewById(R.id.user_vip_layout);
        userNickFlagLayout = view.findViewById(R.id.user_nick_flag);
        vipBorderIv = view.findViewById(R.id.userinfo_vipborder);
        vipIcon = view.findViewById(R.id.userinfo_vip_flag);
        vipTv = view.findViewById(R.id.user_vip_value_txt);
    }

    @Override
    public void bindData(UserInfoIdentityBean userInfoIdentityBean, int position) {
        // Nothing is bound before createView has run or when no bean is given.
        if (rootView == null || userInfoIdentityBean == null) {
            return;
        }
        // Stored for onActivityResult. The listeners below capture the parameter instead, so each
        // bind replaces them with handlers for the new bean.
        mUserInfoIdentityBean = userInfoIdentityBean;
        // The label is followed by the percentage text exactly as given, or stands alone when the
        // percentage is empty.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("信息完整度");
        if (!TextUtils.isEmpty(userInfoIdentityBean.percentage)) {
            stringBuffer.append(userInfoIdentityBean.percentage);
        }
        userInfoPercent.setText(stringBuffer.toString());

        // The avatar placeholder is the boy image unless sex is 2. Sex 1 and sex 2 show the
        // matching icon and text; any other value, e.g. 0, hides the sex row and keeps the boy
        // placeholder.
        int tempHeadResId = R.drawable.ic_user_header_boy;

        if (userInfoIdentityBean.sex == 1) {
            ivUserSex.setImageResource(R.drawable.ic_user_sex_boy);
            userSexTxt.setText(R.string.user_info_sex_boy);
            userSexContent.setVisibility(View.VISIBLE);
        } else if (userInfoIdentityBean.sex == 2) {
            tempHeadResId = R.drawable.ic_user_header_girl;
            ivUserSex.setImageResource(R.drawable.ic_user_sex_girl);
            userSexTxt.setText(R.string.user_info_sex_girl);
            userSexContent.setVisibility(View.VISIBLE);
        } else {
            userSexContent.setVisibility(View.GONE);
        }
        // The tag serves as a first-bind marker. Only the first bind loads the image with a
        // placeholder, and because the tag is never cleared here, later binds pass only the new
        // URL to setNoFrequentImageURI.
        if (userHeaderImg.getTag() == null) {
            userHeaderImg.setTag(userInfoIdentityBean.head_url);
            userHeaderImg.setImageWithDefaultId(UriUtil.parseUri(userInfoIdentityBean.head_url), Integer.valueOf(tempHeadResId));
        } else {
            userHeaderImg.setNoFrequentImageURI(UriUtil.parseUri(userInfoIdentityBean.head_url));
        }

        // The nickname falls back to the username, and then to empty text.
        if (!TextUtils.isEmpty(userInfoIdentityBean.nickname)) {
            userNickname.setText(userInfoIdentityBean.nickname);
        } else {
            if (!TextUtils.isEmpty(userInfoIdentityBean.username)) {
                userNickname.setText(userInfoIdentityBean.username);
            } else {
                userNickname.setText("");
            }
        }
        if (!TextUtils.isEmpty(userInfoIdentityBean.username)) {
            userNameTxt.setText("用户名：" + userInfoIdentityBean.username);
        } else {
            userNameTxt.setText("用户名：");
        }
        // The medal row is hidden when there is no medal or when the package check returns true.
        // The text is cleared as well, so an earlier medal does not linger.
        if (TextUtils.isEmpty(userInfoIdentityBean.medal) || CheckPackageUtil.isGanjiPackage()) {
            userMedalContent.setVisibility(View.GONE);
            userMedalTxt.setText("");
        } else {
            userMedalContent.setVisibility(View.VISIBLE);
            userMedalTxt.setText(userInfoIdentityBean.medal);
        }

        // Birth is shown as given, with two spaces and the constellation added when one is
        // present, e.g. birth B and constellation C give "B  C".
        if (!TextUtils.isEmpty(userInfoIdentityBean.birth)) {
            StringBuffer sb = new StringBuffer();
            sb.append(userInfoIdentityBean.birth);
            if (!TextUtils.isEmpty(userInfoIdentityBean.constellation)) {
                sb.append("  " + userInfoIdentityBean.constellation);
            }
            userBirthTxt.setText(sb.toString());
        } else {
            userBirthTxt.setText("");
        }
        if (!TextUtils.isEmpty(userInfoIdentityBean.hometown)) {
            userHometownTxt.setText(userInfoIdentityBean.hometown);
        } else {
            userHometownTxt.setText("");
        }
        // The location falls back to the city name stored in public preferences, and then to a
        // fixed "none" string.
        if (!TextUtils.isEmpty(userInfoIdentityBean.location)) {
            userLocationTxt.setText(userInfoIdentityBean.location);
        } else {
            String currentLocation = PublicPreferencesUtils.getCityName();
            if (!TextUtils.isEmpty(currentLocation)) {
                userLocationTxt.setText(currentLocation);
            } else {
                userLocationTxt.setText(R.string.user_info_location_none);
            }
        }

        // The status line is shown only when there is status text.
        if (!TextUtils.isEmpty(userInfoIdentityBean.user_status)) {
            userStatusTxt.setVisibility(View.VISIBLE);
            userStatusTxt.setText(userInfoIdentityBean.user_status);
        } else {
            userStatusTxt.setVisibility(View.GONE);
        }

        // 融合会员内容
        if (userInfoIdentityBean.isVip) {
            // 会员
            vipBorderIv.setVisibility(View.VISIBLE);
            // Only members see the border image, while the icon below is set for every user.
            vipBorderIv.setImageURL(userInfoIdentityBean.iconBorder);
        } else {
            vipBorderIv.setVisibility(View.GONE);
        }

        vipIcon.setImageURL(userInfoIdentityBean.vipIcon);

        // A tip sent by the server takes priority; without one, one of two fixed labels is chosen
        // by membership.
        if (!TextUtils.isEmpty(userInfoIdentityBean.vipTip)) {
            vipTv.setText(userInfoIdentityBean.vipTip);
        }else{
            vipTv.setText(userInfoIdentityBean.isVip ? "查看我的会员权益" : "开通会员|月赚2000");
        }

        // 会员点击
        userVipLayout.setOnClickListener(v -> {
            // Logs 1 for members and 0 otherwise, then opens the member-center action URI.
            ActionLogUtils.writeActionLog(
                    mContext,
                    "myprofiledata",
                    "vipclick",
                    "-",
                    userInfoIdentityBean.isVip ? "1" : "0");
            PageTransferManager.jump(mContext, Uri.parse(userInfoIdentityBean.vipCenterAction));
        });

        // 图标点击
        userNickFlagLayout.setOnClickListener( v ->{
            // Uses the same logging pattern with a different event name, but jumps to the logo
            // action.
            ActionLogUtils.writeActionLog(
                    mContext,
                    "myprofiledata",
                    "iconclick",
                    "-",
                    userInfoIdentityBean.isVip ? "1" : "0");
            PageTransferManager.jump(mContext, Uri.parse(userInfoIdentityBean.vipLogoAction));
        });


        userEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(mContext, "myprofiledata", "editclick");
                // Builds and opens the edit page with the clicked view's context rather than
                // mContext.
                startUserInfoEditActivity(v.getContext(), userInfoIdentityBean);
            }
        });

        userBirthDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(mContext, "myprofiledata", "birthdayclick");
                // Preselects the current birth when there is one; the picked date comes back
                // through onUserInfoSelected.
                UserBirthSelectDialog userBirthSelectDialog = new UserBirthSelectDialog(v.getContext(), R.style.user_info_dialog);
                if (userInfoIdentityBean != null && !TextUtils.isEmpty(userInfoIdentityBean.birth)) {
                    userBirthSelectDialog.setCurrentSelectedBirth(userInfoIdentityBean.birth);
                }
                userBirthSelectDialog.setOnUserInfoSelected(onUserInfoSelected);
                userBirthSelectDialog.show();
            }
        });

        userHometownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(mContext, "myprofiledata", "hometownclick");
                // A null id or name becomes empty text, so the chooser always receives both
                // extras.
                String hometownId = "";
                String hometown = "";
                if (userInfoIdentityBean != null) {
                    hometownId = userInfoIdentityBean.hometownId == null ? "" : userInfoIdentityBean.hometownId;
                    hometown = userInfoIdentityBean.hometown == null ? "" : userInfoIdentityBean.hometown;
                }
                toResetHomeTownActivity(hometownId, hometown);
            }
        });

        userLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(mContext, "myprofiledata", "locationclick");
                // Handles null values the same way as the hometown row.
                String locationId = "";
                String location = "";
                if (userInfoIdentityBean != null) {
                    locationId = userInfoIdentityBean.locationId == null ? "" : userInfoIdentityBean.locationId;
                    location = userInfoIdentityBean.location == null ? "" : userInfoIdentityBean.location;
                }
                toResetLocationActivity(locationId, location);
            }
        });

        userMedalContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionLogUtils.writeActionLogNC(mContext, "myprofiledata", "medalclick");
                // When no medal action is set, the tap only logs.
                if (!TextUtils.isEmpty(userInfoIdentityBean.medalAction)) {
                    PageTransferManager.jump(mContext, userInfoIdentityBean.medalAction);
                }
            }
        });

        userHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionLogUtils.writeActionLogNC(mContext, "myprofiledata", "portraitclick");
                // The boolean result of the callback is ignored.
                if (onUserFaceToChange != null) {
                    onUserFaceToChange.changedUserFace(view);
                }
            }
        });
    }

    public void setOnUserFaceToChange(IOnUserFaceToChange onUserFaceToChange) {
        this.onUserFaceToChange = onUserFaceToChange;
    }

    /**
     * Does nothing when the context is null.
     */
    public void startUserInfoEditActivity(Context context, UserInfoIdentityBean userInfoIdentityBean) {
        if (context != null) {
            String jsonStr = getUserInfoJumpProtocol(userInfoIdentityBean);
            PageTransferManager.jump(context, jsonStr);
        }
    }

    /**
     * Builds the edit-page jump string by appending the bean's profile fields, as raw JSON text,
     * after the params= prefix. JSONObject.put removes a key whose value is null, so a missing
     * field is absent rather than null, while sex is an int and is always present. If a put
     * throws, the keys added before it are still appended.
     */
    private String getUserInfoJumpProtocol(UserInfoIdentityBean userInfoIdentityBean) {
        StringBuffer sb = new StringBuffer();
        sb.append("wbmain://jump/core/userInfoEdit?params=");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head_url", userInfoIdentityBean.head_url);
            jsonObject.put("nickname", userInfoIdentityBean.nickname);
            jsonObject.put("username", userInfoIdentityBean.username);
            jsonObject.put("user_status", userInfoIdentityBean.user_status);
            jsonObject.put("sex", userInfoIdentityBean.sex);
            jsonObject.put("birth", userInfoIdentityBean.birth);
            jsonObject.put("constellation", userInfoIdentityBean.constellation);
            jsonObject.put("location", userInfoIdentityBean.location);
            jsonObject.put("locationId", userInfoIdentityBean.locationId);
            jsonObject.put("hometown", userInfoIdentityBean.hometown);
            jsonObject.put("hometownId", userInfoIdentityBean.hometownId);
        } catch (Exception e) {

        }
        sb.append(jsonObject.toString());
        return sb.toString();

    }

    /**
     * Only the birth callback acts; sex, interest and status choices are ignored here.
     */
    private IOnUserInfoSelected onUserInfoSelected = new IOnUserInfoSelected() {
        @Override
        public void onUserSexSelected(int sex) {

        }

        @Override
        public void onUserInterestSelected(List<String> interestList) {

        }

        @Override
        public void onUserStatusSelected(String status) {

        }

        @Override
        public void onUserBirhSelected(Date birth) {
            // A null date is ignored; any other date is formatted as yyyyMMdd and sent to the
            // server.
            if (birth != null) {
                String birthStr = birthDateformat.format(birth);
                refreshUserBirth(birthStr);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any held request that is still running, so no result is delivered after
        // teardown.
        unsubscribeAllRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A location request is made only with RESULT_OK, non-null data, and non-empty cityId and
        // city extras.
        if (requestCode == REQUEST_RESET_LOCATION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String location_id = data.getStringExtra("cityId");
                String location_name = data.getStringExtra("city");
                if (!TextUtils.isEmpty(location_id) && !TextUtils.isEmpty(location_name)) {
                    refreshUserLocation(location_id, location_name);
                }
            }
        } else if (requestCode == REQUEST_RESET_HOMETOWN && resultCode == Activity.RESULT_OK && data != null) {
            // These keys match the extras that toResetHomeTownActivity puts into the chooser
            // intent.
            String homeTownId = data.getStringExtra("homeTownId");
            String homeTownName = data.getStringExtra("homeTownName");
            if (!TextUtils.isEmpty(homeTownId) && !TextUtils.isEmpty(homeTownName)) {
                if (mUserInfoIdentityBean != null) {
                    // The tip shows when the bound bean has no hometown id or has 0. Otherwise it
                    // shows only when getFirstChangeHometown returns true, and
                    // saveFirstChangeHometown is called just before it is shown. The update is
                    // sent whenever both extras are non-empty, even when no bean has been bound.
                    if (TextUtils.isEmpty(mUserInfoIdentityBean.hometownId) || "0".equals(mUserInfoIdentityBean.hometownId)) {
                        //未设置故乡
                        showHomeTownTipDialog();
                    } else {
                        if (WubaPersistentUtils.getFirstChangeHometown(mContext)) {
                            WubaPersistentUtils.saveFirstChangeHometown(mContext);
                            showHomeTownTipDialog();
                        }
                    }
                }
                refreshUserHomeTown(homeTownId, homeTownName);
            }
        }
    }

    private void showHomeTownTipDialog() {
        if (mHomeTownDialog == null) {
            mHomeTownDialog = new HomeTownDialog(mContext);
        }
        mHomeTownDialog.showOnSafely(mContext);
    }

    private void toResetLocationActivity(String location_id, String location_name) {
        Intent intent = new Intent();
        intent.putExtra("locationId", location_id);
        intent.putExtra("locationName", location_name);
        intent.setClass(mContext, PersonalChooseAreaActivity.class);
        // The chooser opens only from an Activity that is not finishing; with any other context
        // the tap only logs.
        if (mContext != null && (mContext instanceof Activity) && !((Activity) mContext).isFinishing()) {
            ((Activity) mContext).startActivityForResult(intent, REQUEST_RESET_LOCATION);
        }
    }

    private void toResetHomeTownActivity(String hometown_id, String hometown_name) {
        Intent intent = new Intent();
        intent.putExtra("homeTownId", hometown_id);
        intent.putExtra("homeTownName", hometown_name);
        intent.setClass(mContext, PersonalChooseCityActivity.class);
        if (mContext != null && (mContext instanceof Activity) && !((Activity) mContext).isFinishing()) {
            ((Activity) mContext).startActivityForResult(intent, REQUEST_RESET_HOMETOWN);
        }
    }

    /**
     * A response with code 0 only flags a reload on resume; the shown text is not changed here,
     * and onError takes no action.
     */
    private void refreshUserBirth(String birth) {
        refreshUserBirthSubscription = UserInfoUpdateDataManager
                .updateUserBirthday(mContext, birth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SettingUserInfoResponseBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(SettingUserInfoResponseBean result) {
                        if (result != null && result.code == 0) {
                            UserInfoDataManager.getInstance().setOnresumeNeedRefreshUserInfo(true);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as refreshUserBirth, using the chosen city id and name.
     */
    private void refreshUserLocation(String location_id, String location_name) {
        refreshUserLocationSubscription = UserInfoUpdateDataManager
                .updateUserLocation(mContext, location_id, location_name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SettingUserInfoResponseBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(SettingUserInfoResponseBean result) {
                        if (result != null && result.code == 0) {
                            UserInfoDataManager.getInstance().setOnresumeNeedRefreshUserInfo(true);
                        }
                    }
                });
    }

    private void refreshUserHomeTown(String homeTownId, String homeTownName) {
        // Ids and names are dash-separated paths whose first part is the province and last part
        // the city. E.g. "12-345" gives province 12 and city 345, while a single "12" gives a city
        // equal to the province, which is then sent as -1.
        String[] townIdArr = homeTownId.split("-");
        String[] townNameArr = homeTownName.split("-");
        String provinceId = townIdArr[0];
        String provinceName = townNameArr[0];
        String cityId = townIdArr[townIdArr.length - 1];
        if (cityId.equals(provinceId)) {
            cityId = "-1";
        }

        // The request carries the logged-in user id. Success here is code 1, unlike the code 0
        // used by the other updates, and it flags a reload on resume, requests a UI refresh and
        // passes the full dash path to the feed town manager. An error shows a retry toast.
        refreshUserHomeTownSubscription = UserInfoUpdateDataManager
                .updateUserHomeTown(LoginPreferenceUtils.getUserId(), cityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateHomeTownBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showToast(mContext, "保存失败，请重试");
                    }

                    @Override
                    public void onNext(UpdateHomeTownBean result) {
                        if (result != null && result.getCode() == 1) {
                            UserInfoDataManager userInfoDataManager = UserInfoDataManager.getInstance();
                            userInfoDataManager.setOnresumeNeedRefreshUserInfo(true);
                            userInfoDataManager.setUserinfoUINeedRefresh(mContext);
                            //更新feeds流城市
                            FeedTownRefreshManager.getInstance().setFullTownPath(homeTownId);
                        }
                    }
                });
    }

    /**
     * Accepts null and skips handles that are already unsubscribed.
     */
    private void unsubscribeSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Cancels only the three handles currently stored in the fields.
     */
    private void unsubscribeAllRequest() {
        unsubscribeSubscription(refreshUserLocationSubscription);
        unsubscribeSubscription(refreshUserBirthSubscription);
        unsubscribeSubscription(refreshUserHomeTownSubscription);
    }

}
