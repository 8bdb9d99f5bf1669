/*
 * Base for bottom input dialogs: the constructor builds a TransitionDialog that slides in and out
 * from the bottom, sets the subclass's layout and lets the subclass bind its views. Subclasses
 * implement show(bean), and results go back to callers through the ActionResponseCallback set on
 * the controller.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.car.R;
import com.dortefen.views.TransitionDialog;

/**
 * 底部弹出的输入弹窗控制器基类，由action bean驱动显示
 *
 * @param <T> 泛型
 */
public abstract class BaseInputController<T extends ActionBean, P> {
    protected Context mContext;
    protected TransitionDialog mDialog;

    //回调函数
    protected ActionResponseCallback<P> mResponseCallback;

    /**
     * @param context 上下文环境
     * @param bean    bean
     */
    public BaseInputController(Context context, T bean) {
        this.mContext = context;
        this.mBean = bean;
        // initView calls getLayoutRes and bindView from here, before any subclass constructor body
        // runs, so subclass fields still hold default values inside them; mBean is set first so
        // bindView can read it.
        initView();
    }

    public BaseInputController(Context context) {
        this.mContext = context;
        // Without a bean, mBean is still null when bindView runs.
        initView();
    }

    //设置回调函数
    public void setResponseCallback(ActionResponseCallback<P> callback) {
        this.mResponseCallback = callback;
    }

    protected T mBean;

    public abstract int getLayoutRes();

    public abstract void bindView(TransitionDialog dialog);

    /**
     * 初始化view
     */
    private void initView() {
        mDialog = new TransitionDialog(mContext, R.style.Theme_Dialog_Generic);
        Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        Animation animationOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
        mDialog.setBackgroundTransition(animationIn, animationOut);
        mDialog.setContentView(getLayoutRes());
        // A tap on the background area dismisses the dialog with the slide-out animation.
        mDialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismissOut();
            }
        });
        View contentView = mDialog.findViewById(R.id.content_layout);
        // The empty listener makes the content clickable, so taps on it are consumed and do not
        // reach the background and dismiss the dialog.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        bindView(mDialog);
    }

    //action响应
    public interface ActionResponseCallback<R> {
        void onResult(R r);
    }

    /**
     * 显示对话框
     *
     * @param bean action bean类
     */
    public abstract void show(T bean);
}
