package com.dortefen.imsg.jump.imcore;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.BaseInterceptor;
import com.dortefen.lib.transfer.CommonJumpCoreBean;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import org.json.JSONObject;

/**
 * Rewrites a jump's pagetype and tradeline from jumpCoreMap. Keys have the form
 * "userSource-rootcateid-cateid". Registered for im/chatDetail at app start and on each home
 * resume.
 */
public class IMCoreInterceptor extends BaseInterceptor<CommonJumpCoreBean> {

    public static final String KEY_IGNORE_IM_JUMP_INTERCEPTOR = "ignoreIMJumpInterceptor";

    public IMCoreInterceptor(CommonJumpCoreBean config) {
        super(config);
    }

    @Override
    public JumpEntity parserEntity(JumpEntity mEntity) {
        if (mEntity != null) {
            try {
                JSONObject jsonObject = new JSONObject(mEntity.getParams());
                // Params carrying this flag as true pass through unchanged.
                if(jsonObject.optBoolean(KEY_IGNORE_IM_JUMP_INTERCEPTOR, false)){
                    return mEntity;
                }
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }

        if (getT() == null || getT().jumpCoreMap == null) {
            return toCommonChat(mEntity);
        }

        // If params fail to parse, the keys become "2--" and "2--*". A missing rootcateid becomes
        // "*".
        String mUserSource = "2";
        String mRootCateId = "";
        String mCateId = "";
        if (mEntity != null) {
            try {
                JSONObject jsonObject = new JSONObject(mEntity.getParams());
                mUserSource = jsonObject.optString("userSource", "2");
                mRootCateId = jsonObject.optString("rootcateid", "*");
                mCateId = jsonObject.optString("cateid");
            } catch (Exception e) {
                // 参数解析失败时使用默认来源
            }
        }

        LOGGER.d("IMCoreInterceptor-requesthuhao", "source:" + mUserSource + ",rootcateId:" + mRootCateId + "cateid" + mCateId);

        // The exact key wins over the category wildcard. For example, userSource 1, rootcateid 8
        // and cateid 12 try "1-8-12", then "1-8-*". With neither present, see toCommonChat.
        CommonJumpCoreBean.CommonJumpConfigBean mUserSourceBean = getT().jumpCoreMap.get(mUserSource + "-" + mRootCateId + "-" + mCateId);
        CommonJumpCoreBean.CommonJumpConfigBean mRootCateBean = getT().jumpCoreMap.get(mUserSource + "-" + mRootCateId + "-*");
        if (mUserSourceBean != null) {
            mEntity.setPagetype(mUserSourceBean.pageType);
            mEntity.setTradeline(mUserSourceBean.tradeline);
        } else if(mRootCateBean != null){
            mEntity.setPagetype(mRootCateBean.pageType);
            mEntity.setTradeline(mRootCateBean.tradeline);
        } else {
            return toCommonChat(mEntity);
        }

        return mEntity;
    }

    /**
     * A chat that no row rewrites: before login it stays on im/chatDetail, the IM gate, which asks
     * for login and then jumps again; once logged in it opens the common chat page.
     */
    private static JumpEntity toCommonChat(JumpEntity entity) {
        if (entity != null && LoginPreferenceUtils.isLogin()) {
            entity.setTradeline("im");
            entity.setPagetype("chat");
        }
        return entity;
    }

}
