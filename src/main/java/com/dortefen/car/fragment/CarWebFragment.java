/*
 * Shows a web page through CommonWebFragment, configured by a JSON protocol argument. onCreate
 * reads whether to show the title and back button, adds a from query parameter to the url on first
 * creation, and writes the protocol back to the arguments before calling super.onCreate. The title
 * back button and the hardware back key both go through isAllowBackPressed, which logs according
 * to the host's current tab and switches the host to tab 0. After the fragment is recreated,
 * loading the url is put off until the fragment is next shown.
 */
package com.dortefen.car.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarCategoryFragmentActivity;
import com.dortefen.car.activity.CarInfoListFragmentActivity;
import com.dortefen.car.utils.CarActionLogUtils;

import org.json.JSONObject;

@Deprecated
public class CarWebFragment extends CommonWebFragment implements BackPressLintener{

    /**
     * True only after recreation, and cleared the first time the fragment is shown again after
     * loading the url.
     */
    private boolean loadUrl = false;
    private boolean mIsShow = true;

    /**
     * Both flags default to true when there is no protocol or it lacks the key.
     */
    private boolean isShowTitle = true;
    private boolean isShowBack = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle data = getArguments();
        if(data != null){
            String protocol = data.getString("protocol");
            if(!TextUtils.isEmpty(protocol)){
                try {
                    JSONObject protocolObj = new JSONObject(protocol);
                    isShowTitle = protocolObj.optBoolean("showTitle", true);
                    isShowBack = protocolObj.optBoolean("isShowBack", true);
                    //可能是/wabua_view/index.html或/wabua_view/index.html?xxxx
                    String urlPath = protocolObj.optString("url");

                    if (savedInstanceState != null) {
                        // On recreation the url in the arguments already carries the from parameter.
                    } else if (urlPath.contains("?")) {
                        urlPath += "&from=58esc";
                    } else {
                        urlPath += "?from=58esc";
                    }

                    protocolObj.put("url",urlPath);
                    data.putString("protocol", protocolObj.toString());
                    setArguments(data);
                } catch (Exception e) {
                }

            }
        }
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            loadUrl = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initTitle(view);

        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.titlebar_content);
        // GONE removes the title bar's space as well as hiding it.
        if(!isShowTitle){
            titleLayout.setVisibility(View.GONE);
        }

        return view;
    }

    public void initTitle(View view){
        // The base class's back button is hidden, and the layout's own title_left_btn takes its
        // place.
        getTitlebarHolder().getLeftBackBtn().setVisibility(View.GONE);
        ImageView backView = (ImageView) view.findViewById(R.id.title_left_btn);
        if(!isShowBack){
            backView.setVisibility(View.GONE);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes only when isAllowBackPressed returns true.
                if(isAllowBackPressed()) {
                    getActivity().finish();
                }
            }
        });

    }

    @Override
    public int getLayout() {
        return R.layout.car_web_common_fragment_layout;
    }

    @Override
    public boolean isAllowBackPressed() {
        //不允许直接返回回调
        if(!super.isAllowBackPressed()){
            return false;
        }

        // The tab tag picks the log key: publish, service and carIngredients each log their own
        // page name, and other tags log nothing. The host then goes to tab 0.
        if (getActivity() instanceof CarCategoryFragmentActivity) {

            if("publish".equals(((CarCategoryFragmentActivity) getActivity()).getCurrentTabTag())){
                CarActionLogUtils.writeActionLogWithTid(getActivity(), "fabu", "carback", "", "", "", null);
            }else if("service".equals(((CarCategoryFragmentActivity) getActivity()).getCurrentTabTag())){
                CarActionLogUtils.writeActionLogWithTid(getActivity(), "fuwu", "carback", "", "", "", null);
            }else if("carIngredients".equals(((CarCategoryFragmentActivity) getActivity()).getCurrentTabTag())){
                CarActionLogUtils.writeActionLogWithTid(getActivity(), "youliao", "carback", "", "", "", null);
            }
            ((CarCategoryFragmentActivity) getActivity()).setCurrentTab(0);
        }
        if(getActivity() instanceof CarInfoListFragmentActivity){
            ((CarInfoListFragmentActivity)getActivity()).setCurrentTab(0);
        }

        // Returns false on every path after any tab switch, so the back button click never
        // finishes the activity and goBack also reports false.
        return false;
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Loads the url held back after recreation the first time the fragment becomes
            // visible, then clears the flag so later shows do not reload.
            if (loadUrl) {
                tryToLoadUrl();
                loadUrl = false;
            }

        }
    }

    @Override
    public boolean goBack() {
        //物理按键返回处理
        return isAllowBackPressed();
    }
}
