/*
 * Runs one stage of biometric readiness checks for biotype 1 and biotype 2 and folds the two
 * answers into a single code. _retryCount picks the stage: 1 is device and native Soter support, 2
 * is enrolled biometrics, 3 is not frozen, and 4 is server support as reported by SoterWrapperApi.
 * Each stage answers true when that type may proceed. checkState returns 3 when both pass, 1 or 2
 * when only that type passes, and 0 otherwise.
 */
package com.dortefen.loginsdk.bioauth;

import android.content.Context;

import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.dortefen.loginsdk.base.log.SLog;

public class CheckerHandler {

    private static final String TAG = "BioAuth#CheckerHandler";

    // 按检查项分别检查类型1和类型2：都通过返回3，只有一个通过返回该类型，都不通过返回0
    public static int checkState(Context context, int _retryCount) {
        boolean isType1Pass = queryType(context, 1, _retryCount);
        boolean isType2Pass = queryType(context, 2, _retryCount);
        // Both types are always queried before combining, so a stage's logging happens for each
        // type; for example, type 1 true and type 2 false gives 1.
        if (isType1Pass & isType2Pass) {
            return 3;
        } else if (isType1Pass) {
            return 1;
        } else if (isType2Pass) {
            return 2;
        } else {
            return 0;
        }

    }

    private static boolean queryType(Context context, int biotype, int _retryCount) {
        switch (_retryCount) {
            case 1://1--判断是否支持指纹或者人脸
                return isDeviceSupportBiometric(context, biotype);
            case 2: //2--是否已经录入
                return isEnrolled(context, biotype);
            case 3: //3--是否被冻结
                return isFrozen(context, biotype);
            case 4: //4--查询服务端支持能力
                return checkServerSupportState(biotype);
        }
        // A stage number outside 1 to 4 yields false for both types, so checkState returns 0.
        return false;
    }


    // 判断设备是否支持生物识别以及是否支持Soter:
    private static boolean isDeviceSupportBiometric(Context context, int biotype) {
        if (SoterCore.isSupportBiometric(context, biotype) && SoterCore.isNativeSupportSoter()) {
            SLog.d(TAG, "设备状态检查通过");
            return true;
        }
        // Calls both Soter checks again only to log which of them failed.
        SLog.d(TAG, "设备是否支持生物指纹？" + SoterCore.isSupportBiometric(context, biotype) + "#设备是否支持soter？" + SoterCore.isNativeSupportSoter());
        return false;
    }


    //返回值的含义：如果生物识别未被冻结，那么返回的就是true
    private static boolean isFrozen(Context context, int biotype) {
        // A true result from this stage means usable, so a frozen type returns false and counts as
        // failing.
        if (SoterCore.isCurrentBiometricFrozen(context, biotype)) {//生物识别被冻结，不能进行生物识别
            SLog.d(TAG, "设备冻结" + biotype);
            return false;
        }
        SLog.d(TAG, "指纹硬件状态检查通过");
        return true;
    }

    // 判断设备中是否有录入生物特征:如果用户拥有指纹那么允许进行接下来的校验
    private static boolean isEnrolled(Context context, int biotype) {
        if (SoterCore.isSystemHasBiometric(context, biotype)) {
            SLog.d(TAG, "指纹录入状态检查通过");
            return true;
        }
        SLog.d(TAG, "没有在设备中录入" + biotype);
        return false;
    }

    // 判断服务端是否支持该类型验证:如果服务端不支持那么不允许客户端进行生物识别
    private static boolean checkServerSupportState(int biotype) {
        if (!SoterWrapperApi.isSupportSoter()) {
            SLog.d(TAG, "服务端不允许该设备进行生物校验");
            return false;
        }
        int supportType = SoterWrapperApi.getSupportType();//获得服务端支持的类型
        // A server type of 3 allows both types, which matches the 3 from checkState. Otherwise it
        // must equal biotype exactly: a server value of 2 passes type 2 but fails type 1.
        if (supportType == 3) {
            SLog.d(TAG, "服务端支持所有类型的校验");
            return true;
        }
        if (supportType == biotype) {
            SLog.d(TAG, "服务端支持" + biotype + "类型的校验");
            return true;
        } else {
            SLog.d(TAG, "服务端不支持" + biotype + "类型校验");
            return false;
        }
    }

}
