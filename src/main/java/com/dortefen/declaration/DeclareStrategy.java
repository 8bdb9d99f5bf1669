/*
 * Holds the context and result callback fixed at construction for its subclasses. declaration()
 * has no shared body, so each subclass builds its own notice and reports the user's choice through
 * getResult().
 */
package com.dortefen.declaration;

import android.content.Context;

/**
 * 免责声明策略：子类负责展示声明，并把用户的选择通过 IDeclarationResult 回调出去
 */
public abstract class DeclareStrategy {

    private final Context mContext;
    private final IDeclarationResult mResult;

    public DeclareStrategy(Context context, IDeclarationResult result) {
        mContext = context;
        mResult = result;
    }

    public Context getContext() {
        return mContext;
    }

    public IDeclarationResult getResult() {
        return mResult;
    }

    /**
     * 展示免责声明
     */
    public abstract void declaration();

    public interface IDeclarationResult {
        void onCancel();

        void onAccept();
    }
}
