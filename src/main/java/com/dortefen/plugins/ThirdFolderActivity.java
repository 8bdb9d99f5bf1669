/*
 * onCreate starts LaunchActivity with the shortcut flag and the city id, directory and name
 * currently held by PublicPreferencesUtils, then finishes at once.
 */
package com.dortefen.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.commons.utils.PublicPreferencesUtils;

/**
 * 桌面快捷方式“生活工具”的目标：带上三方文件夹标记和当前城市交给启动流程
 * （LaunchBusinessFragment.handleThirdFolderShortCut），本页随即结束
 */
public class ThirdFolderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LaunchActivity.class);
        intent.putExtra("third_folder_shortcut_intent", true);
        // The city values are read when the shortcut is opened, so the launch flow gets the city
        // that is current then.
        intent.putExtra("pre_key_third_folder_city_id", PublicPreferencesUtils.getCityId());
        intent.putExtra("pre_key_third_folder_city_dir", PublicPreferencesUtils.getCityDir());
        intent.putExtra("pre_key_third_folder_city_name", PublicPreferencesUtils.getCityName());
        startActivity(intent);
        finish();
    }
}
