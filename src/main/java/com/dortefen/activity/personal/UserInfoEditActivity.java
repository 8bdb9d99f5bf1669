/*
 * Shows the user's profile in an editable form and lets them change their avatar, nickname,
 * status, sex, birthday, location and hometown. The profile arrives as JSON in the "protocol"
 * intent extra. It is parsed into one identity bean, which a single-row list renders through the
 * inner view holder. Edits come back either from the selection dialogs through onUserInfoSelected
 * or from child activities through onActivityResult. Each edit updates the row text and writes
 * into that same bean. Most edits also start an RxJava request that runs on the io scheduler and
 * reports on the main thread. The subscriptions held in fields are cancelled in onDestroy.
 */
package com.dortefen.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.personal.choose.PersonalChooseAreaActivity;
import com.dortefen.activity.personal.choose.PersonalChooseCityActivity;
import com.dortefen.activity.personal.choose.model.UpdateHomeTownBean;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.fragment.personal.bean.SettingUserInfoResponseBean;
import com.dortefen.fragment.personal.bean.SettingUserStatusResponseBean;
import com.dortefen.fragment.personal.bean.UserInfoIdentityBean;
import com.dortefen.fragment.personal.control.TaskCenterController;
import com.dortefen.fragment.personal.control.UploadUserFaceController;
import com.dortefen.fragment.personal.datamanager.UserInfoDataManager;
import com.dortefen.fragment.personal.datamanager.UserInfoUpdateDataManager;
import com.dortefen.fragment.personal.dialog.UserBirthSelectDialog;
import com.dortefen.fragment.personal.dialog.UserSexSelectDialog;
import com.dortefen.fragment.personal.dialog.UserStatusSelectDialog;
import com.dortefen.fragment.personal.interfaces.IOnUserInfoSelected;
import com.dortefen.fragment.personal.paser.UserInfoParser;
import com.dortefen.fragment.personal.utils.ConstellationUtil;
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

public class UserInfoEditActivity extends BaseFragmentActivity {

	/**
	 * Created lazily the first time the hometown tip is needed, then reused for later tips.
	 */
	private HomeTownDialog mHomeTownDialog;

	/**
	 * The one Toast that showToast reuses, so a new message replaces the visible text instead of
	 * queuing another toast.
	 */
	private Toast mToast;

	/**
	 * Created in onCreate. It is offered every activity result before this class checks its own
	 * request codes, and it is released in onDestroy.
	 */
	UploadUserFaceController mUploadUserFaceController;

	TaskCenterController mTaskCenterController;

	/**
	 * Stays null when the intent is missing or parsing throws. Edit callbacks mutate this object
	 * in place, and bindView's click handlers capture the same reference, so a dialog opened later
	 * preselects the latest edited value.
	 */
	private UserInfoIdentityBean mUserInfoIdentityBean;

	/**
	 * The three request codes tell onActivityResult which child activity is returning: 1 for
	 * nickname, 2 for location, 3 for hometown.
	 */
	private static final int REQUEST_RESET_NICKNAME = 1;

	private static final int REQUEST_RESET_LOCATION = 2;

	private static final int REQUEST_RESET_HOMETOWN = 3;

	/**
	 * Each field keeps only the latest request for its profile field. A second edit overwrites the
	 * reference, so onDestroy can cancel only that latest request.
	 */
	private Subscription refreshUserStatusSubscription;

	private Subscription refreshUserHomeTownSubscription;

	private Subscription refreshUserLocationSubscription;

	private Subscription refreshUserSexSubscription;

	private Subscription refreshUserBirthSubscription;

	/**
	 * The compact pattern is what gets sent to the server, and the second pattern is shown on
	 * screen and stored in the bean. For example, 5 March 1990 is sent as "19900305".
	 */
	private SimpleDateFormat birthDateformat = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat birthDateShowFormat = new SimpleDateFormat("yyyy年MM月dd日");

	private ListView mUserInfoEditListView;

	/**
	 * Assigned in initView. Callbacks check it for null because it does not exist until then.
	 */
	private UserInfoEditViewHolder mUserInfoEditViewHolder;

	/**
	 * Shared by the birth, sex and status dialogs. Each handler starts the server request, updates
	 * the row text and then mirrors the value into the bean.
	 */
	private IOnUserInfoSelected onUserInfoSelected = new IOnUserInfoSelected() {

		@Override
		public void onUserSexSelected(int position) {

			// The chosen position is sent as its decimal string, so position 2 becomes "2". The
			// row is updated at once, without waiting for the server's answer.
			refreshUserSex(position + "");
			if (mUserInfoEditViewHolder != null) {
				mUserInfoEditViewHolder.refreshUserSexText(position);
			}

			// Keeps the bean in step so that a later bindView shows the same sex as the row.
			if (mUserInfoIdentityBean != null) {
				mUserInfoIdentityBean.sex = position;
			}
		}

		@Override
		public void onUserInterestSelected(List<String> selectedUserInterestList) {

		}

		@Override
		public void onUserBirhSelected(Date date) {
			// A null date is ignored completely: no request is sent and nothing on screen changes.
			if (date != null) {
				String birthStr = birthDateformat.format(date);
				refreshUserBirth(birthStr);

				String birthShowStr = birthDateShowFormat.format(date);
				// The constellation is derived from the same date, so the birthday and
				// constellation rows always change together.
				String xingzuo = ConstellationUtil.getConstellation(date);

				if (mUserInfoEditViewHolder != null) {
					mUserInfoEditViewHolder.refreshUserBirthText(birthShowStr);
					mUserInfoEditViewHolder.refreshUserConstellationText(xingzuo);
				}

				if (mUserInfoIdentityBean != null) {

					// The bean is only overwritten with non-empty strings, so an empty result
					// leaves the previous value in place.
					if (!TextUtils.isEmpty(birthShowStr)) {
						mUserInfoIdentityBean.birth = birthShowStr;
					}

					if (!TextUtils.isEmpty(xingzuo)) {
						mUserInfoIdentityBean.constellation = xingzuo;
					}
				}

			}
		}

		@Override
		public void onUserStatusSelected(String statusStr) {

			refreshUserStatus(statusStr);
			if (mUserInfoEditViewHolder != null) {
				mUserInfoEditViewHolder.refreshUserStatusText(statusStr);
			}

			// An empty or null status still goes to the server and to the row, but the bean keeps
			// its old status.
			if (mUserInfoIdentityBean != null && !TextUtils.isEmpty(statusStr)) {
				mUserInfoIdentityBean.user_status = statusStr;
			}
		}

	};

	private UploadUserFaceController.IOnUserFaceChanged onUserFaceChanged = new UploadUserFaceController.IOnUserFaceChanged() {

		@Override
		public boolean onUserFaceChanged(SettingUserInfoResponseBean bean) {
			// Success needs a non-empty faceUrl. The avatar is then refreshed and the bean's
			// head_url is replaced.
			if (bean != null && !TextUtils.isEmpty(bean.faceUrl)) {
				showToast("头像上传成功!");
				StringBuffer sb = new StringBuffer();
				sb.append("https:");
				sb.append(bean.faceUrl);
				if (mUserInfoEditViewHolder != null) {
					mUserInfoEditViewHolder.refreshHeaderFaceImage(sb.toString());
				}
				if (mUserInfoIdentityBean != null) {
					mUserInfoIdentityBean.head_url = sb.toString();
				}
			}

			// When the server answers without a face URL, its msg field is shown instead of the
			// success message.
			if (bean != null && TextUtils.isEmpty(bean.faceUrl)) {
				ShadowToast.show(Toast.makeText(UserInfoEditActivity.this, bean.msg, Toast.LENGTH_SHORT));
			}

			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_edit);
		// Runs before initView so the bean already exists when the adapter first binds the row.
		handleIntent();
		mUploadUserFaceController = new UploadUserFaceController(this);
		mUploadUserFaceController.setOnUserFaceChanged(onUserFaceChanged);
		mTaskCenterController = new TaskCenterController(this);
		initView();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// Any exception from reading or parsing this extra is swallowed. That leaves
		// mUserInfoIdentityBean null, and the rows keep their hints.
		String protocol = intent.getStringExtra("protocol");
		try {
			JSONObject json = new JSONObject(protocol);
			mUserInfoIdentityBean = new UserInfoParser().parseIdentityArea(json);
		} catch (Exception e) {

		}
	}

	private void initView() {

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.user_info_edit_title_text);

		ImageButton back = (ImageButton) findViewById(R.id.title_left_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		// The form is one tall row inside a ListView, which provides the scrolling.
		mUserInfoEditListView = (ListView) findViewById(R.id.user_info_edit_listview);
		mUserInfoEditViewHolder = new UserInfoEditViewHolder();
		mUserInfoEditListView.setAdapter(new UserInfoEditAdapter());

	}

	/**
	 * Back only closes the screen. Edits have already been sent one field at a time, so there is
	 * nothing left to save here.
	 */
	private void handleBack() {
		finish();
	}

	/**
	 * Reports exactly one row and builds it through the holder, ignoring position and item ids.
	 */
	public class UserInfoEditAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored. Every call inflates a fresh layout and reassigns the
			// holder's view fields, so the holder always points at the most recently built row.
			View resultView = mUserInfoEditViewHolder.getView(UserInfoEditActivity.this);

			// Binding must follow getView, because bindView writes into the views that getView has
			// just created and also attaches their click handlers.
			mUserInfoEditViewHolder.bindView(mUserInfoIdentityBean);

			return resultView;
		}

	}

	/**
	 * Builds the form's views in code and keeps references to the value TextViews and clickable
	 * rows. The refresh methods can then update single fields without rebuilding the row.
	 */
	public class UserInfoEditViewHolder {

		LayoutInflater layoutInflater;

		int paddingLeftRight;

		WubaDraweeView userHeaderImg;

		View headerContainer;

		View nikenameContainer;

		TextView nikenameValue;

		TextView userNameValue;

		TextView userStatusValue;

		View userStatusContainer;

		View sexContainer;

		TextView userSexValue;

		View birthContainer;

		TextView userBirthValue;

		TextView userConstellationValue;

		View userLocationContainer;

		TextView locationValue;

		View userHomeTownContainer;

		TextView homeTownValue;

		public View getView(Context context) {
			// The inflater and padding are set here, before the row builders run, because
			// getDividerLineView and every row builder rely on them.
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Converts 15 dp to pixels for the line divider's left indent. At a density of 2.0
			// this gives 30 px.
			paddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
					context.getResources().getDisplayMetrics());
			LinearLayout mainLayout = new LinearLayout(context);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			mainLayout.setLayoutParams(lp);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			// Row order is avatar, nickname, username, status, sex, birthday, constellation,
			// location and hometown. Grey space bands separate groups and thin lines separate rows
			// within a group.
			mainLayout.addView(getDividerSpaceView(context));
			mainLayout.addView(getUserHeaderView(context, mainLayout));
			mainLayout.addView(getDividerLineView(context));
			mainLayout.addView(getNikeNameView(context, mainLayout));
			mainLayout.addView(getDividerLineView(context));
			mainLayout.addView(getUserNameView(context, mainLayout));
			mainLayout.addView(getDividerSpaceView(context));
			mainLayout.addView(getUserStatusView(context, mainLayout));
			mainLayout.addView(getDividerSpaceView(context));
			mainLayout.addView(getUserSexView(context, mainLayout));
			mainLayout.addView(getDividerLineView(context));
			mainLayout.addView(getUserBirthView(context, mainLayout));
			mainLayout.addView(getDividerLineView(context));
			mainLayout.addView(getUserConstellationView(context, mainLayout));
			mainLayout.addView(getDividerSpaceView(context));
			mainLayout.addView(getUserLocationView(context, mainLayout));
			mainLayout.addView(getDividerLineView(context));
			mainLayout.addView(getUserHomeTownView(context, mainLayout));
			mainLayout.addView(getBottomSpaceView(context));
			return mainLayout;
		}

		private View getDividerSpaceView(Context context) {
			// A 10 dp grey band separates groups. getBottomSpaceView builds the same band at 50 dp
			// to pad the end of the list.
			int dividerhieght = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			View space = new View(context);
			space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerhieght));
			space.setBackgroundColor(Color.parseColor("#F3F3F3"));
			return space;
		}

		private View getBottomSpaceView(Context context) {
			int dividerhieght = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
					context.getResources().getDisplayMetrics());
			View space = new View(context);
			space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerhieght));
			space.setBackgroundColor(Color.parseColor("#F3F3F3"));
			return space;
		}

		private View getDividerLineView(Context context) {
			View line = new View(context);
			// The height is one raw pixel, not dp. The left margin indents the line by
			// paddingLeftRight, so it does not run under the row labels.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp.leftMargin = paddingLeftRight;
			line.setLayoutParams(lp);
			line.setBackgroundColor(Color.parseColor("#EAEAEA"));
			return line;
		}

		private View getUserHeaderView(Context context, ViewGroup parent) {

			View headView = layoutInflater.inflate(R.layout.userinfo_edit_image_item, parent, false);

			// The whole inflated row is kept as the click target that opens the avatar selection
			// dialog.
			headerContainer = headView;

			userHeaderImg = (WubaDraweeView) headView.findViewById(R.id.userinfo_headimg);

			TextView lable = (TextView) headView.findViewById(R.id.userinfo_edit_lable);
			lable.setText(R.string.user_info_header_lable);

			return headView;
		}

		private View getNikeNameView(Context context, ViewGroup parent) {
			View nikeNameView = layoutInflater.inflate(R.layout.userinfo_edit_text_item, parent, false);
			nikenameContainer = nikeNameView;
			TextView lable = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_lable);
			lable.setText(R.string.user_info_nikename_lable);
			nikenameValue = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_value);
			return nikeNameView;
		}

		private View getUserNameView(Context context, ViewGroup parent) {
			View nikeNameView = layoutInflater.inflate(R.layout.userinfo_edit_text_item, parent, false);

			TextView lable = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_lable);

			// The username row is read-only and gets no click handler. INVISIBLE keeps the
			// indicator's space, so the value lines up with the editable rows.
			View xiajiantou = nikeNameView.findViewById(R.id.userinfo_edit_extended);
			xiajiantou.setVisibility(View.INVISIBLE);

			lable.setText(R.string.user_info_username_lable);
			userNameValue = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_value);

			return nikeNameView;
		}

		private View getUserStatusView(Context context, ViewGroup parent) {
			View nikeNameView = layoutInflater.inflate(R.layout.userinfo_edit_text_item, parent, false);
			TextView lable = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_lable);
			lable.setText(R.string.user_info_status_lable);
			userStatusContainer = nikeNameView;
			userStatusValue = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_value);
			userStatusValue.setHint(R.string.user_info_status_tip);
			return nikeNameView;
		}

		private View getUserSexView(Context context, ViewGroup parent) {
			View nikeNameView = layoutInflater.inflate(R.layout.userinfo_edit_text_item, parent, false);

			TextView lable = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_lable);
			lable.setText(R.string.user_info_sex_lable);
			sexContainer = nikeNameView;
			userSexValue = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_value);
			userSexValue.setHint(R.string.user_info_sex_tip);
			return nikeNameView;
		}

		private View getUserBirthView(Context context, ViewGroup parent) {
			View nikeNameView = layoutInflater.inflate(R.layout.userinfo_edit_text_item, parent, false);

			TextView lable = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_lable);
			lable.setText(R.string.user_info_birth_edit_lable);
			birthContainer = nikeNameView;
			userBirthValue = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_value);
			userBirthValue.setHint(R.string.user_info_birth_edit_tip);
			return nikeNameView;
		}

		private View getUserConstellationView(Context context, ViewGroup parent) {
			View itemView = layoutInflater.inflate(R.layout.userinfo_edit_text_item, parent, false);

			TextView lable = (TextView) itemView.findViewById(R.id.userinfo_edit_lable);
			lable.setText(R.string.user_info_xingzuo_lable);

			// The constellation row is also read-only, since its value only comes from the chosen
			// birthday.
			View xiajiantou = itemView.findViewById(R.id.userinfo_edit_extended);
			xiajiantou.setVisibility(View.INVISIBLE);

			userConstellationValue = (TextView) itemView.findViewById(R.id.userinfo_edit_value);
			// Uses the birthday tip as its hint, which points the user to the birthday row.
			userConstellationValue.setHint(R.string.user_info_birth_edit_tip);
			return itemView;
		}

		private View getUserHomeTownView(Context context, ViewGroup parent) {
			View nikeNameView = layoutInflater.inflate(R.layout.userinfo_edit_text_item, parent, false);
			TextView lable = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_lable);
			lable.setText(R.string.user_info_hometown_lable);
			userHomeTownContainer = nikeNameView;
			homeTownValue = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_value);
			homeTownValue.setHint(R.string.user_info_hometown_edit_tip);
			return nikeNameView;
		}

		private View getUserLocationView(Context context, ViewGroup parent) {
			View nikeNameView = layoutInflater.inflate(R.layout.userinfo_edit_text_item, parent, false);

			TextView lable = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_lable);
			lable.setText(R.string.user_info_location_lable);
			userLocationContainer = nikeNameView;
			// This row gets no hint. bindView instead writes a fallback string resource when the
			// location is empty.
			locationValue = (TextView) nikeNameView.findViewById(R.id.userinfo_edit_value);
			return nikeNameView;
		}

		/**
		 * Fills every value view from the bean and attaches the click handlers. The handlers are
		 * attached even when the bean is null, and then they pass empty strings or skip
		 * preselection.
		 */
		public void bindView(final UserInfoIdentityBean userInfoIdentityBean) {
			if (userInfoIdentityBean != null) {
				// The default avatar follows sex: 1 gives the boy image, 2 gives the girl image,
				// and any other value gives the boy image with the none label.
				int userHeaderUrlDefaultHead = R.drawable.ic_user_header_boy;
				if (userInfoIdentityBean.sex == 1) {
					userHeaderUrlDefaultHead = R.drawable.ic_user_header_boy;
					userSexValue.setText(R.string.user_info_sex_boy);
				} else if (userInfoIdentityBean.sex == 2) {
					userHeaderUrlDefaultHead = R.drawable.ic_user_header_girl;
					userSexValue.setText(R.string.user_info_sex_girl);
				} else {
					userHeaderUrlDefaultHead = R.drawable.ic_user_header_boy;
					userSexValue.setText(R.string.user_info_sex_none);
				}
				userHeaderImg.setImageWithDefaultId(UriUtil.parseUri(userInfoIdentityBean.head_url),
						userHeaderUrlDefaultHead);
				// The nickname row falls back to the username, then to an empty string. For
				// example, an empty nickname with username "abc" shows "abc".
				if (!TextUtils.isEmpty(userInfoIdentityBean.nickname)) {
					nikenameValue.setText(userInfoIdentityBean.nickname);
				} else if (!TextUtils.isEmpty(userInfoIdentityBean.username)) {
					nikenameValue.setText(userInfoIdentityBean.username);
				} else {
					nikenameValue.setText("");
				}

				if (!TextUtils.isEmpty(userInfoIdentityBean.username)) {
					userNameValue.setText(userInfoIdentityBean.username);
				} else {
					userNameValue.setText("");
				}

				// The constellation is only shown when a birthday is set. Without a birthday both
				// rows are cleared, even if the bean has a constellation.
				if (!TextUtils.isEmpty(userInfoIdentityBean.birth)) {
					userBirthValue.setText(userInfoIdentityBean.birth);

					if (!TextUtils.isEmpty(userInfoIdentityBean.constellation)) {
						userConstellationValue.setText(userInfoIdentityBean.constellation);
					} else {
						userConstellationValue.setText("");
					}

				} else {
					userBirthValue.setText("");
					userConstellationValue.setText("");
				}

				if (!TextUtils.isEmpty(userInfoIdentityBean.hometown)) {
					homeTownValue.setText(userInfoIdentityBean.hometown);
				} else {
					homeTownValue.setText("");
				}

				// An empty location shows the none string resource instead of a blank value.
				if (!TextUtils.isEmpty(userInfoIdentityBean.location)) {
					locationValue.setText(userInfoIdentityBean.location);
				} else {
					locationValue.setText(R.string.user_info_location_none);
				}

				if (!TextUtils.isEmpty(userInfoIdentityBean.user_status)) {
					userStatusValue.setText(userInfoIdentityBean.user_status);
				} else {
					userStatusValue.setText("");
				}

			}

			birthContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserBirthSelectDialog hometownSimpleDialog = new UserBirthSelectDialog(v.getContext(),
							R.style.user_info_dialog);
					if (userInfoIdentityBean != null) {
						// Preselects the stored birthday, which is in the display pattern, since
						// birth is saved in that form.
						hometownSimpleDialog.setCurrentSelectedBirth(userInfoIdentityBean.birth);
					}
					hometownSimpleDialog.setOnUserInfoSelected(onUserInfoSelected);
					hometownSimpleDialog.show();
				}
			});

			sexContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserSexSelectDialog hometownSimpleDialog = new UserSexSelectDialog(v.getContext(),
							R.style.user_info_dialog);
					hometownSimpleDialog.setOnUserInfoSelected(onUserInfoSelected);
					hometownSimpleDialog.show();
				}
			});

			userStatusContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserStatusSelectDialog userStatusSelectDialog = new UserStatusSelectDialog(v.getContext(),
							R.style.user_info_dialog);
					userStatusSelectDialog.setOnUserInfoSelected(onUserInfoSelected);
					if (userInfoIdentityBean != null) {
						userStatusSelectDialog.setSelectedUserStatus(userInfoIdentityBean.user_status);
					}

					userStatusSelectDialog.show();
				}
			});

			nikenameContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The name is empty only when the bean is null. Otherwise the bean's nickname
					// is passed as it is, and it may itself be null.
					String nikeName = "";
					if (userInfoIdentityBean != null) {
						nikeName = userInfoIdentityBean.nickname;
					}
					toResetNikeNameActivity(nikeName);
				}
			});

			headerContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mUploadUserFaceController != null) {
						mUploadUserFaceController.showSelectDialog();
					}
				}
			});

			userHomeTownContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String homeTownIdStr = "";
					String homeTownNameStr = "";
					if (userInfoIdentityBean != null) {
						// Nulls are replaced with empty strings, so the chooser activity always
						// receives non-null extras.
						homeTownIdStr = userInfoIdentityBean.hometownId == null ? "" : userInfoIdentityBean.hometownId;
						homeTownNameStr = userInfoIdentityBean.hometown == null ? "" : userInfoIdentityBean.hometown;
					}
					toResetHomeTownActivity(homeTownIdStr, homeTownNameStr);
				}
			});

			userLocationContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String locationIdStr = "";
					String locationStr = "";
					if (userInfoIdentityBean != null) {
						locationIdStr = userInfoIdentityBean.locationId == null ? "" : userInfoIdentityBean.locationId;
						locationStr = userInfoIdentityBean.location == null ? "" : userInfoIdentityBean.location;
					}
					toResetLocationActivity(locationIdStr, locationStr);
				}
			});

		}

		public void refreshHeaderFaceImage(String headUrl) {

			// Null or empty URLs are ignored, so a failed upload leaves the current avatar
			// visible.
			if (userHeaderImg != null && !TextUtils.isEmpty(headUrl)) {
				userHeaderImg.setNoFrequentImageURI(UriUtil.parseUri(headUrl));
			}
		}

		public void refreshUserSexText(int pos) {
			// Position 2 shows the girl label and every other position shows the boy label, unlike
			// bindView, which has a none case.
			if (pos == 2) {
				userSexValue.setText(R.string.user_info_sex_girl);
			} else {
				userSexValue.setText(R.string.user_info_sex_boy);
			}
		}

		public void refreshNickname(String nikeNameStr) {
			// A null nickname is ignored, but an empty one clears the row.
			if (nikeNameStr != null) {
				if (nikenameValue != null) {
					nikenameValue.setText(nikeNameStr);
				}
			}
		}

		public void refreshUserStatusText(String userStatus) {
			if (userStatus != null) {
				if (userStatusValue != null) {
					userStatusValue.setText(userStatus);
				}
			}
		}

		public void refreshUserBirthText(String userBirth) {
			if (userBirth != null) {
				if (userBirthValue != null) {
					userBirthValue.setText(userBirth);
				}
			}
		}

		public void refreshUserConstellationText(String userConstellation) {
			if (userConstellation != null) {
				if (userConstellationValue != null) {
					userConstellationValue.setText(userConstellation);
				}
			}
		}

		public void refreshLocationText(String location) {
			if (locationValue != null && location != null) {
				locationValue.setText(location);
			}
		}

		public void refreshHomeTownText(String homeTown) {
			if (homeTownValue != null && homeTown != null) {
				homeTownValue.setText(homeTown);
			}
		}
	}

	private void showToast(String msg) {
		// Empty or null messages are dropped. Otherwise the cached Toast is created once and then
		// only has its text replaced.
		if (!TextUtils.isEmpty(msg)) {
			if (mToast == null) {
				mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(msg);
			}
			ShadowToast.show(mToast);
		}
	}

	/**
	 * Sends the new status on the io scheduler and handles the reply on the main thread. The row
	 * was already updated, so success needs no action. A null bean, a code other than 0, or an
	 * error only shows the failure toast.
	 */
	private void refreshUserStatus(String statusStr) {

		refreshUserStatusSubscription = UserInfoUpdateDataManager.updateUserStatus(getApplicationContext(), statusStr)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<SettingUserStatusResponseBean>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showToast("修改失败");
					}

					@Override
					public void onNext(SettingUserStatusResponseBean bean) {
						if (bean != null && bean.code == 0) {
						} else {
							showToast("修改失败");
						}
					}

				});

	}

	private void refreshUserBirth(String birthStr) {

		// The same pattern as the status request: the birthday is sent in the compact form, code 0
		// counts as success, and anything else shows the failure toast.
		refreshUserBirthSubscription = UserInfoUpdateDataManager.updateUserBirthday(getApplicationContext(), birthStr)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<SettingUserInfoResponseBean>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showToast("修改失败");
					}

					@Override
					public void onNext(SettingUserInfoResponseBean bean) {
						if (bean != null && bean.code == 0) {
						} else {
							showToast("修改失败");
						}
					}

				});
	}

	private void refreshUserLocation(String localtionId, String localtionName) {

		// Sends both the city id and the name. The row and the bean were already updated by
		// onActivityResult.
		refreshUserLocationSubscription = UserInfoUpdateDataManager
				.updateUserLocation(getApplicationContext(), localtionId, localtionName).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SettingUserInfoResponseBean>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showToast("修改失败");
					}

					@Override
					public void onNext(SettingUserInfoResponseBean bean) {
						if (bean != null && bean.code == 0) {
						} else {
							showToast("修改失败");
						}
					}

				});
	}

	/**
	 * Splits the dash-separated id and name paths from the chooser and sends only the last id
	 * segment. For example, "12-345" sends "345".
	 */
	private void refreshUserHomeTown(final String homeTownId, final String homeTownName) {

		String[] idArray = homeTownId.split("-");
		String[] nameArray = homeTownName.split("-");

		String provinceId = idArray[0];
		String provinceName = nameArray[0];
		// The last segment is the deepest level chosen. With a single segment it is the same as
		// the province id.
		String cityId = idArray[idArray.length - 1];

		// A path of one segment, such as "12", makes cityId equal provinceId, so "-1" is sent in
		// its place.
		if (cityId.equals(provinceId)) {
			cityId = "-1";
		}

		// Only the stored user id and the city id are sent. Unlike the other update calls, this
		// request does not take the application context.
		refreshUserHomeTownSubscription = UserInfoUpdateDataManager.updateUserHomeTown(LoginPreferenceUtils.getUserId(), cityId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UpdateHomeTownBean>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				LOGGER.e("jsmith","error",e);
				showToast("修改失败");
			}

			@Override
			public void onNext(UpdateHomeTownBean bean) {
				LOGGER.e("jsmith","onNext");
				// This endpoint reports success with code 1, not the 0 used by the other updates.
				if(bean != null && bean.getCode() == 1){
					UserInfoDataManager userInfoDataManager = UserInfoDataManager.getInstance();
					// On success the shared data manager's refresh flags are set, so other screens
					// can reload the profile.
					userInfoDataManager.setOnresumeNeedRefreshUserInfo(true);
					userInfoDataManager.setUserinfoUINeedRefresh(getApplicationContext());
				}else{
					showToast("修改失败");
				}

			}
		});

	}

	private void refreshUserSex(String sex) {
		refreshUserSexSubscription = UserInfoUpdateDataManager.updateUserSex(getApplicationContext(), sex)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<SettingUserInfoResponseBean>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showToast("修改失败");
					}

					@Override
					public void onNext(SettingUserInfoResponseBean bean) {
						if (bean != null && bean.code == 0) {
						} else {
							showToast("修改失败");
						}
					}

				});
	}

	private void unsubscribeSubscription(Subscription subscription) {
		// Null subscriptions and ones that have already finished or been cancelled are skipped, so
		// calling this more than once is harmless.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	private void unsubscribeAllRequest() {
		unsubscribeSubscription(refreshUserStatusSubscription);
		unsubscribeSubscription(refreshUserLocationSubscription);
		unsubscribeSubscription(refreshUserSexSubscription);
		unsubscribeSubscription(refreshUserBirthSubscription);
		unsubscribeSubscription(refreshUserHomeTownSubscription);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests so their callbacks cannot show toasts or touch views after the
		// activity is gone.
		unsubscribeAllRequest();
		if (mUploadUserFaceController != null) {
			mUploadUserFaceController.doRelease();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the face controller first, whatever its code, and then falls
		// through to the checks below.
		if (mUploadUserFaceController != null) {
			mUploadUserFaceController.onActivityResult(requestCode, resultCode, data);
		}

		// No update request is sent here for the nickname. The row and the bean only take the
		// value the child activity returned.
		if (requestCode == REQUEST_RESET_NICKNAME) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String nickNameStr = data.getStringExtra("nickname");
					if (mUserInfoEditViewHolder != null) {
						mUserInfoEditViewHolder.refreshNickname(nickNameStr);
					}
					if (mUserInfoIdentityBean != null && !TextUtils.isEmpty(nickNameStr)) {
						mUserInfoIdentityBean.nickname = nickNameStr;
					}
				}
			}
		} else if (requestCode == REQUEST_RESET_LOCATION) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The chooser returns its result under the keys "cityId" and "city", which
					// differ from the keys this screen sent it.
					String cityId = data.getStringExtra("cityId");
					String cityName = data.getStringExtra("city");
					// Both values must be non-empty. Otherwise the result is ignored and neither
					// the server nor the screen changes.
					if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
						refreshUserLocation(cityId, cityName);
						if (mUserInfoEditViewHolder != null) {
							mUserInfoEditViewHolder.refreshLocationText(cityName);
						}
						if (mUserInfoIdentityBean != null) {
							mUserInfoIdentityBean.location = cityName;
							mUserInfoIdentityBean.locationId = cityId;
						}
					}
				}
			}
		} else if (requestCode == REQUEST_RESET_HOMETOWN) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String homeTownId = data.getStringExtra("homeTownId");
					String homeTownName = data.getStringExtra("homeTownName");
					if (!TextUtils.isEmpty(homeTownId) && !TextUtils.isEmpty(homeTownName)) {
						refreshUserHomeTown(homeTownId, homeTownName);
						if (mUserInfoEditViewHolder != null) {
							mUserInfoEditViewHolder.refreshHomeTownText(homeTownName);
						}
						if (mUserInfoIdentityBean != null) {
							// This check reads the old hometownId, because the new one is only
							// stored afterwards. The tip shows when there was no previous hometown
							// (empty or "0"). Otherwise it shows only while getFirstChangeHometown
							// returns true, and that moment is recorded through
							// saveFirstChangeHometown.
							boolean flag = false;
							if (!TextUtils.isEmpty(mUserInfoIdentityBean.hometownId) && !"0".equals(mUserInfoIdentityBean.hometownId)) {
								if (WubaPersistentUtils.getFirstChangeHometown(this)) {
									//存储当前是否为第一次点击
									WubaPersistentUtils.saveFirstChangeHometown(this);
									flag = true;
								}
							} else {
								flag = true;
							}

							if(flag) {
								showHomeTownTipDialog();
							}

							mUserInfoIdentityBean.hometown = homeTownName;
							mUserInfoIdentityBean.hometownId = homeTownId;
						}
					}
				}
			}
		}

	}

	private void showHomeTownTipDialog() {
		// Lazily creates the dialog, then shows it through showOnSafely, with the activity passed
		// in.
		if (mHomeTownDialog == null) {
			mHomeTownDialog = new HomeTownDialog(this);
		}
		mHomeTownDialog.showOnSafely(this);
	}

	private void toResetNikeNameActivity(String name) {

		// Writes an action-log event before the nickname screen opens.
		ActionLogUtils.writeActionLogNC(this, "loginpersonal", "nickname", "58app-android");

		Intent intent = new Intent();
		intent.putExtra("nickname", name);
		intent.setClass(this, ResetNickNameActivity.class);
		startActivityForResult(intent, REQUEST_RESET_NICKNAME);
	}

	private void toResetLocationActivity(String locationId, String locationName) {
		Intent intent = new Intent();
		// Sends the current id and name under "locationId" and "locationName". The result comes
		// back under different keys.
		intent.putExtra("locationId", locationId);
		intent.putExtra("locationName", locationName);
		intent.setClass(this, PersonalChooseAreaActivity.class);
		startActivityForResult(intent, REQUEST_RESET_LOCATION);
	}

	private void toResetHomeTownActivity(String homeTownId, String homeTownName) {
		Intent intent = new Intent();
		// The hometown chooser gets the current id and name path. Its result uses the same key
		// names and is split on dashes later.
		intent.putExtra("homeTownId", homeTownId);
		intent.putExtra("homeTownName", homeTownName);
		intent.setClass(this, PersonalChooseCityActivity.class);
		startActivityForResult(intent, REQUEST_RESET_HOMETOWN);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		// Passes every permission result to the shared PermissionsManager, which owns the pending
		// permission requests.
		PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
	}

	@Override
	public AssetManager getAssets() {
		// Loads split-install resources into this context before each access, so resources from
		// installed split modules can be resolved. getResources does the same.
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getAssets();
	}

	@Override
	public Resources getResources() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getResources();
	}
}
