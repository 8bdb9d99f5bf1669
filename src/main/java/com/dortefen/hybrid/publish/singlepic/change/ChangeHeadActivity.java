/*
 * Shows an avatar image and lets the user keep or change it. Callers open it through either start
 * method, which puts the image URL and a full path into private extras and starts it for a result.
 * onCreate reads both back and loads the image with Fresco. The title bar's back button finishes
 * with RESULT_CANCELED and the change button with RESULT_OK. Neither result carries data, so the
 * caller acts only on the result code.
 */
package com.dortefen.hybrid.publish.singlepic.change;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.hybrid.R;
import com.dortefen.views.TitleTextView;

public class ChangeHeadActivity extends BaseFragmentActivity {


    private WubaSimpleDraweeView mImgeView;
    private TitleTextView mTitleTextView;
    private ImageView mLeftBtn;
    private Button mChangeBtn;

    /**
     * The keys are private, so only the start methods build a valid launching intent.
     */
    private static final String EXTRA_KEY_IMG_PATH = "img_path";
    private static final String EXTRA_KEY_FULL_PATH = "full_path";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_head);
        mTitleTextView = findViewById(R.id.title);
        mLeftBtn = findViewById(R.id.title_left_btn);
        mTitleTextView.setText("我的头像");
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition after finish sets the close animation: no enter
                // animation, and slide_out_bottom for the exit.
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        });
        mImgeView = findViewById(R.id.sdv_avatar);

        // fullPath is used only as a parameter of the action log written when the user chooses to
        // change.
        String fullPath = getIntent().getStringExtra(EXTRA_KEY_FULL_PATH);
        mChangeBtn = (Button) findViewById(R.id.btn_change_avatar);
        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(ChangeHeadActivity.this, "newpost", "photochoosepage", fullPath);
                setResult(RESULT_OK);
                finish();
                // Zero animations close the screen without a transition, unlike the back button.
                overridePendingTransition(0, 0);
            }
        });

        loadImg(getIntent().getStringExtra(EXTRA_KEY_IMG_PATH));

    }

    public static void start(Activity activity, int requestCode, String imgUrl, String fullPath) {
        Intent intent = new Intent(activity, ChangeHeadActivity.class);
        intent.putExtra(EXTRA_KEY_IMG_PATH, imgUrl);
        intent.putExtra(EXTRA_KEY_FULL_PATH, fullPath);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int requestCode, String imgUrl, String fullPath, int enter, int exit) {
        Intent intent = new Intent(activity, ChangeHeadActivity.class);
        intent.putExtra(EXTRA_KEY_IMG_PATH, imgUrl);
        intent.putExtra(EXTRA_KEY_FULL_PATH, fullPath);
        activity.startActivityForResult(intent, requestCode);
        // Applies the caller's enter and exit animations to this launch. It has to follow
        // startActivityForResult to take effect.
        activity.overridePendingTransition(enter, exit);
    }

    private void loadImg(String path) {
        Uri uri = Uri.parse(path);
        if (uri == null) {
            mImgeView.setImageURI(uri);
        } else {
            // setOldController lets Fresco reuse the view's current controller instead of
            // allocating a new one.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            AbstractDraweeController controller = mImgeView.getControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(mImgeView.getController())
                    .build();
            mImgeView.setController(controller);
        }
    }

    @Override
    public AssetManager getAssets() {
        // Loads the split's resources on every lookup, so this module's layouts and strings
        // resolve.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
