/*
 * Hosts ContactPickerFragment and feeds it phone contacts one page at a time. onCreate turns the
 * intent extras into an IntentData, which both the fragment and its views read for the send-button
 * label, the SMS body and the selection cap. The LoadMoreAdapter calls load(start, count); the
 * contacts query runs on an io thread, and the page is handed to the fragment's setData on the
 * main thread. Sending goes through startSmsActivity, which packs the chosen numbers and the SMS
 * body into JSON for SmsHandler. getAssets and getResources load split-install resources before
 * returning.
 */
package com.dortefen.activity.components.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.adapter.components.contact.LoadMoreAdapter;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.model.ContactPickerBean;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.contact.SmsHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择手机通讯录分享页
 */
public class ContactPickerActivity extends BaseFragmentActivity implements LoadMoreAdapter.OnLoad {
    private static final String TAG = "ContactPickerActivity";

    private static final String CONTACT_PICKER_FRAGMENT = "contact_picker_fragment";

    private EditText mSearchEditText;
    private FragmentManager mFragmentManager;
    private ContactPickerFragment mContactPickerFragment;


    /**
     * Defaults that stay in force when an extra is missing or invalid: an empty body, the default
     * button label and a cap of 50 contacts.
     */
    protected class IntentData {
        protected String smsBody = "";
        protected String btnName = "短信邀请";
        protected int selectContactMaxCount = 50;
    }

    protected IntentData mIntentData;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.contact_activity);

        mIntentData = new IntentData();
        Intent intent = getIntent();
        if (intent != null) {
            String max_contact = intent.getStringExtra("max_contact");
            // A missing or non-numeric "max_contact" raises NumberFormatException, which is
            // logged, so count stays 0; any value of 0 or below keeps the cap at 50, while "20"
            // sets it to 20.
            int count = 0;
            try {
                count = Integer.valueOf(max_contact);
            } catch (NumberFormatException e) {
                LOGGER.e(TAG, "", e);
            }
            mIntentData.selectContactMaxCount =  (count <= 0) ? mIntentData.selectContactMaxCount : count;
            // "smsData" must be a JSON object; null or malformed input is logged and leaves the
            // body empty, and a missing "smsBody" key gives "" through optString.
            try {
                String smsBody = intent.getStringExtra("smsData");
                JSONObject object = new JSONObject(smsBody);
                mIntentData.smsBody = object.optString("smsBody");
            } catch (Throwable e) {
                LOGGER.e(TAG, "", e);
            }
            String btnName = intent.getStringExtra("btn_name");
            mIntentData.btnName = TextUtils.isEmpty(btnName) ? mIntentData.btnName : btnName;
        }

        mSearchEditText = (EditText) findViewById(R.id.contact_search);
        ImageView ic_back = (ImageView) findViewById(R.id.contact_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactPickerActivity.this.finish();
            }
        });

        mFragmentManager = getSupportFragmentManager();
        // A fragment already registered under the tag, for example after recreation, is reused
        // instead of adding a second one.
        mContactPickerFragment = (ContactPickerFragment) mFragmentManager.findFragmentByTag(CONTACT_PICKER_FRAGMENT);
        if (mContactPickerFragment == null) {
            mContactPickerFragment = new ContactPickerFragment();
        }
        // Set before the commit, so the fragment has its limits by the time it builds its views
        // and handles taps.
        mContactPickerFragment.setIntentData(mIntentData);
        mFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, mContactPickerFragment, CONTACT_PICKER_FRAGMENT)
                        .commit();
    }


    protected EditText getSearchEditText() {
        return mSearchEditText;
    }

    private void asyncSelectAllContacts(final int start, final int count) {
        // Emits a single list; subscribeOn runs the contacts query on an io thread, and observeOn
        // delivers the list to the fragment on the main thread.
        Observable.unsafeCreate(new  Observable.OnSubscribe<List<ContactPickerBean>>() {
            @Override
            public void call(final Subscriber<? super List<ContactPickerBean>> subscriber) {
                subscriber.onNext(selectAllContacts(getApplicationContext(), start, count));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new RxWubaSubsriber<List<ContactPickerBean>>() {
            @Override
            public void onNext(List<ContactPickerBean> contactPickerBeans) {
                mContactPickerFragment.setData(contactPickerBeans);
            }
        });
    }

    private List<ContactPickerBean> selectAllContacts(Context context, int index, int itemsCount) {
        LOGGER.d("contactdev", "start");
        List<ContactPickerBean> contacts = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] mimetypes = {Phone.NUMBER, Phone.DISPLAY_NAME};
        StringBuilder limit = new StringBuilder();
        // Builds the sort clause as "_id ASC limit index,count"; for example, index 20 and count
        // 20 ask for rows 21 to 40 by _id, which gives stable paging.
        limit.append(Phone._ID).append(" ASC").append(" limit ").append(index).append(",").append(itemsCount);
        Cursor cursor = contentResolver.query(Phone.CONTENT_URI, mimetypes, null, null, limit.toString());
        if (cursor != null) {
            int phoneNumColumn = cursor.getColumnIndex(Phone.NUMBER);
            int displayNameColumn = cursor.getColumnIndex(Phone.DISPLAY_NAME);
            while (cursor.moveToNext()) {
                ContactPickerBean person = new ContactPickerBean();
                person.name = cursor.getString(displayNameColumn);
                person.phone = cursor.getString(phoneNumColumn);
                contacts.add(person);
            }
            cursor.close();
        }

        // An empty first page means there are no phone contacts, so the SMS step starts with no
        // recipients and this screen closes; later empty pages only end the paging.
        if (index == 0 && contacts.isEmpty()) {
            startSmsActivity(null);
            finish();
        }
        LOGGER.d("contactdev", "end");
        return contacts;
    }

    /**
     * With null, the JSON sent is "{}"; otherwise it holds each selected phone number, in the
     * map's iteration order, plus the SMS body.
     */
    protected void startSmsActivity(Map<Integer, ContactPickerBean> contacts) {
        JSONObject parmas = new JSONObject();
        if (contacts != null) {
            JSONArray phoneNumbers = new JSONArray();
            for (Integer index : contacts.keySet()) {
                phoneNumbers.put(contacts.get(index).phone);
            }

            try {
                parmas.put("phoneNumbers", phoneNumbers);
                parmas.put("smsBody", mIntentData.smsBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        SmsHandler smsHandler = new SmsHandler();
        smsHandler.parseAndSendSms(this, parmas.toString());
    }

    /**
     * Called by LoadMoreAdapter through OnLoad with the offset and the page size.
     */
    @Override
    public void load(int start, int itemsCount) {
        asyncSelectAllContacts(start, itemsCount);
    }

    /**
     * Split resources are loaded on every call, so layouts and strings from the dynamically
     * installed module resolve through this context.
     */
    @Override
    public AssetManager getAssets() {
        //加载动态分包的资源
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        //加载动态分包的资源
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getResources();
    }

}
