/*
 * Holds back network access until the vendor disclaimer is accepted. networkAccessOnAppCreated
 * runs an action at once when access is granted, and otherwise queues it. checkDeclaration shows
 * the disclaimer style chosen by DECLARATION_SWITCH. On acceptance it runs and clears the queue
 * before calling the caller's onAccept. On cancel the queue is left as it is, and the caller's
 * onCancel is called.
 */
package com.dortefen.application;

import android.content.Context;

import com.dortefen.Constant;
import com.dortefen.WubaSetting;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.declaration.DeclareStrategy;
import com.dortefen.declaration.JinliDeclare;
import com.dortefen.declaration.MotoDeclare;
import com.dortefen.declaration.ThundersoftDeclare;

import java.util.ArrayList;
import java.util.List;

/**
 * 厂商内置包的免责声明：WubaSetting.DECLARATION_SWITCH 选择声明样式（0 不弹，1 金立，2 摩托罗拉，3 中科创达）。
 * 声明接受前，应用启动时的联网动作先挂起，接受后再执行。
 */
public class VendorController {

    public static final int DECLARATION_NONE = 0;
    public static final int DECLARATION_JINLI = 1;
    public static final int DECLARATION_MOTO = 2;
    public static final int DECLARATION_THUNDERSOFT = 3;

    /**
     * Shared across threads; every read and write holds this list's own monitor.
     */
    private static final List<GrantNetworkAction> sPendingActions = new ArrayList<>();

    public interface GrantNetworkAction {
        void request();
    }

    /**
     * 是否已经可以联网：无需声明，或本次/以前已接受声明
     */
    public static boolean isNetworkGranted() {
        // Access is granted when no disclaimer is configured, when it was accepted in this run
        // (Constant.isDeclaration), or when an earlier acceptance was saved.
        return WubaSetting.DECLARATION_SWITCH == DECLARATION_NONE
                || Constant.isDeclaration
                || PublicPreferencesUtils.getDeclarationAccepted();
    }

    /**
     * 应用创建时的联网动作；声明未接受时挂起，接受后执行
     */
    public static void networkAccessOnAppCreated(GrantNetworkAction action) {
        if (action == null) {
            return;
        }
        if (isNetworkGranted()) {
            action.request();
            return;
        }
        synchronized (sPendingActions) {
            sPendingActions.add(action);
        }
    }

    /**
     * 启动时检查免责声明；无需声明或已接受时直接回调 onAccept
     */
    public static void checkDeclaration(Context context, final DeclareStrategy.IDeclarationResult result) {
        if (isNetworkGranted()) {
            // Actions queued before access was granted are flushed here too, before onAccept.
            runPendingActions();
            result.onAccept();
            return;
        }
        DeclareStrategy.IDeclarationResult wrapper = new DeclareStrategy.IDeclarationResult() {
            @Override
            public void onCancel() {
                result.onCancel();
            }

            @Override
            public void onAccept() {
                runPendingActions();
                result.onAccept();
            }
        };
        // A switch value with no matching style gives no strategy, and that is treated as accepted
        // at once.
        DeclareStrategy strategy = createStrategy(context, wrapper);
        if (strategy == null) {
            wrapper.onAccept();
            return;
        }
        strategy.declaration();
        // 声明策略在某些网络环境下不弹框，直接视为已接受
        if (Constant.isDeclaration) {
            // If declaration() has already set Constant.isDeclaration, acceptance is reported
            // here; otherwise the strategy reports it later through the wrapper.
            wrapper.onAccept();
        }
    }

    private static DeclareStrategy createStrategy(Context context, DeclareStrategy.IDeclarationResult result) {
        switch (WubaSetting.DECLARATION_SWITCH) {
            case DECLARATION_JINLI:
                return new JinliDeclare(context, result);
            case DECLARATION_MOTO:
                return new MotoDeclare(context, result);
            case DECLARATION_THUNDERSOFT:
                return new ThundersoftDeclare(context, result);
            default:
                return null;
        }
    }

    /**
     * Copies and clears the list under the lock, then runs the actions outside it, so an action
     * that touches the queue neither blocks on the lock nor changes the list being walked.
     */
    private static void runPendingActions() {
        List<GrantNetworkAction> actions;
        synchronized (sPendingActions) {
            actions = new ArrayList<>(sPendingActions);
            sPendingActions.clear();
        }
        for (GrantNetworkAction action : actions) {
            action.request();
        }
    }
}
