/*
 * Shows one DemoJumpBean's new and old jump protocols as readable text and launches either one
 * through PageTransferManager. The bean travels in the arguments Bundle set by newInstance and is
 * read once in onCreateView; onClick then uses it for both jump buttons and does nothing for them
 * when it is missing. The text shown for the new protocol appends the params raw and indented by
 * format, while the jump button appends them as an encoded "params" query parameter, so the
 * display is a readable form of what is launched rather than the exact URI.
 */
package com.dortefen.transfer.demo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.basicbusiness.R;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpShowFragment extends Fragment implements View.OnClickListener {

    private static final String DATA = "jump_bean";
    /**
     * May be null if the arguments held no bean; both jump paths check for this.
     */
    private DemoJumpBean mBean;
    private TextView mTitleView;
    private TextView mOldProtocolShowView;
    private TextView mNewProtocolShowView;
    private ImageButton mBackBtn;
    private Button mOldProtocolJumpBtn;
    private Button mNewProtocolJumpBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.demo_jump_center_show_layout, container, false);
        mTitleView=parentView.findViewById(R.id.title);
        mOldProtocolShowView=parentView.findViewById(R.id.old_protocol_show_tv);
        mNewProtocolShowView=parentView.findViewById(R.id.new_protocol_show_tv);
        mBackBtn=parentView.findViewById(R.id.title_left_btn);
        mOldProtocolJumpBtn=parentView.findViewById(R.id.old_protocol_jump_btn);
        mNewProtocolJumpBtn=parentView.findViewById(R.id.new_protocol_jump_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        mOldProtocolJumpBtn.setOnClickListener(this);
        mNewProtocolJumpBtn.setOnClickListener(this);
        Bundle arguments = getArguments();
        mBean = (DemoJumpBean) arguments.getSerializable(DATA);
        if(mBean!=null){
            mTitleView.setText(mBean.getName());
            String str = "新协议:\n" + mBean.getNewProtocol();
            if(!TextUtils.isEmpty(mBean.getNewParams())){
                // Joins with "&" when the protocol already has a query, otherwise starts one with
                // "?".
                if(str.contains("?")){
                    str+="&params=\n"+format(mBean.getNewParams());
                }else{
                    str+="?params=\n"+format(mBean.getNewParams());
                }
            }
            mNewProtocolShowView.setText(str);
            String strOld = "老协议:\n" + format(mBean.getOldProtocol());
            mOldProtocolShowView.setText(strOld);
        }
        return parentView;
    }

    public static JumpShowFragment newInstance(DemoJumpBean data){
        JumpShowFragment fragment=new JumpShowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA,data);
        fragment.setArguments(bundle);
        return fragment;
    }
    private String orderProtocol(String old){
        try {
            JSONObject jsonObject = new JSONObject(old);
            String action = jsonObject.optString("action");
            if("pagetrans".equals(action) && jsonObject.has("content")){
                //创建一个LinkedHashMap保证有序
                LinkedHashMap<String,Object> ordered=new LinkedHashMap<>();
                ordered.put("action",action);
                String tradeline = jsonObject.optString("tradeline");
                ordered.put("tradeline",tradeline);
                JSONObject content = jsonObject.optJSONObject("content");
                ordered.put("content",content);
                JSONObject orderJson = new JSONObject(ordered);
                return orderJson.toString();
            }
            return old;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_btn) {
            getActivity().onBackPressed();
        } else if (id == R.id.old_protocol_jump_btn) {
            if(mBean!=null){
                // The old protocol is passed as the stored string, unchanged.
                PageTransferManager.jump(getActivity(),mBean.getOldProtocol());
            }
        } else if (id == R.id.new_protocol_jump_btn) {
            if(mBean!=null){
                String newProtocol = mBean.getNewProtocol();
                Uri newProtocolUri = Uri.parse(newProtocol);
                if( !TextUtils.isEmpty(mBean.getNewParams())){
                    // buildUpon keeps the existing query and adds params after it in encoded form;
                    // empty params leave the URI as stored.
                    Uri.Builder builder = newProtocolUri.buildUpon();
                    builder.appendQueryParameter("params",mBean.getNewParams());
                    newProtocolUri = builder.build();
                }
                PageTransferManager.jump(getActivity(),newProtocolUri);
            }
        }
    }
    /**
     * Indents JSON one character at a time: a newline after each opening bracket and comma,
     * closing brackets on their own line one level out, and two tabs per level before each new
     * line. Quoted strings are not tracked, so a comma or brace inside a value breaks the line the
     * same way. For example {"a":1} becomes "{", a newline, two tabs and "a":1, a newline, then
     * "}".
     */
    private String format(String jsonStr) {
        int level = 0;
        StringBuffer jsonForMatStr = new StringBuffer();
        for(int i=0;i<jsonStr.length();i++){
            char c = jsonStr.charAt(i);
            // This charAt check runs only when level is above 0, which means a bracket has already
            // been appended, so the buffer is never empty here.
            if(level>0 && '\n' == jsonForMatStr.charAt(jsonForMatStr.length() - 1)){
                jsonForMatStr.append(getLevelStr(level));
            }
            switch (c) {
                case '{':
                case '[':
                    jsonForMatStr.append(c + "\n");
                    level++;
                    break;
                case ',':
                    jsonForMatStr.append(c + "\n");
                    break;
                case '}':
                case ']':
                    // Level is lowered before indenting so the closing bracket lines up with the
                    // line of its opener.
                    jsonForMatStr.append("\n");
                    level--;
                    jsonForMatStr.append(getLevelStr(level));
                    jsonForMatStr.append(c);
                    break;
                default:
                    jsonForMatStr.append(c);
                    break;
            }
        }

        return jsonForMatStr.toString();

    }

    /**
     * A level of 0 or below gives an empty string.
     */
    private String getLevelStr(int level){
        StringBuffer levelStr = new StringBuffer();
        for(int levelI = 0;levelI<level ; levelI++){
            levelStr.append("\t\t");
        }
        return levelStr.toString();
    }
}
