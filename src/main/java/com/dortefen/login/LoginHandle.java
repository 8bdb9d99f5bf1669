/*
 * Exposes login operations as routed actions and forwards login-related broadcasts to observers.
 * commandCall reads an integer command from the request and either reads a string, boolean or int
 * from PreferenceUtils, using the command itself as the lookup key and putting the value under
 * RESULT_KEY, or passes the command, plus an optional request code, to PreferenceUtils.call.
 * observeLogin registers at most one permission-guarded receiver on the application context. Each
 * intent it receives is wrapped in a Response and pushed through Walle.notify. The receiver
 * reference is the only shared state, and it is cleared again if registration throws so a later
 * register call can retry.
 */
package com.dortefen.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.concurrent.atomic.AtomicReference;

public class LoginHandle extends ComHandle
{
    /**
     * Shared result key: commandCall puts preference values here, and the broadcast path puts the
     * received Intent under the same key.
     */
    private static final String RESULT_KEY = "login.result";
    private static final String QUERY_KEY_COMMAND = "login.command";
    private static final String QUERY_KEY_REQUEST_CODE = "login.request_code";

    private static final String FUNCTION_CALL = "call";
    /**
     * Function name that broadcasts are published under; it matches the path of the REGISTER
     * action's uri below.
     */
    private static final String FUNCTION_OBSERVE_LOGIN = "login/observeLogin";
    public static final String COMPONENT_NAME = "login";

    //BroadcastReceiver 方式
    private AtomicReference<BroadcastReceiver> mLoginReceiverRef = new AtomicReference<BroadcastReceiver>(null);

    public LoginHandle()
    {
    }

    /**
     * REGISTER action. Once a receiver is registered, later calls return without doing
     * anything.
     */
    @Action(type = Action.Type.REGISTER,uri = "wbmain://component/login/observeLogin")
    public void observeLogin(Context context, Request request, Response response)
    {
        // The request and response are not read, so a register call fills in no result; observers
        // only get data later through Walle.notify.
        observeLogin(context);
    }


    @Action(uri = "wbmain://component/login/call")
    public void commandCall(Context context, Request request, Response response)
    {
        // The command picks both the operation and, for the read cases, the preference entry
        // passed to PreferenceUtils.
        int command = request.getInt(QUERY_KEY_COMMAND);

        switch (command)
        {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 11:
                // The command number doubles as the key, with "" when nothing is stored, so
                // command 5 returns whatever string PreferenceUtils holds for 5.
                response.putString(RESULT_KEY, PreferenceUtils.getString(context, command, ""));

                return;

            case 7:
            case 8:
            case 9:
            case 10:
                // Same pattern for boolean entries; false is returned when nothing is stored.
                response.putBoolean(RESULT_KEY, PreferenceUtils.getBoolean(context, command, false));

                return;
            case 12:
                // Int entry with -1 as the not-found value.
                response.putInt(RESULT_KEY, PreferenceUtils.getInt(context, command, -1));
                return;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
                // The only difference between these ten commands and 1000/1011 is this debug line.
                LOGGER.d("LoginHandle", "wxAuth commandCall");
                // 继续执行下面的调用
            case 1000:
            case 1011:

                // -1 is the "not supplied" marker, so a caller that really sends -1 gets the call
                // without a request code.
                int requestCode = request.getInt(QUERY_KEY_REQUEST_CODE, -1);
                // 传入了 requestCode 时一并带上
                if (requestCode != -1)
                {
                    // Reads the key again; because it is present here, the value equals
                    // requestCode.
                    PreferenceUtils.call(context, command,request.getInt(QUERY_KEY_REQUEST_CODE));
                }
                else
                {
                    PreferenceUtils.call(context, command);
                }
                return;

            default:
                // Unknown commands leave the response empty.
                return;
        }
    }

    private void observeLogin(Context context)
    {
        //BroadcastReceiver 方式，只注册一次
        if (mLoginReceiverRef.get() != null)
        {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dortefen.intent.TradelineLogin");
        filter.addAction("com.dortefen.intent.SOCIAL_BIND");
        filter.addAction("com.dortefen.intent.PHONE_BIND");
        filter.addAction("com.dortefen.intent.WX_AUTH");
        filter.addAction("com.dortefen.intetn.WX_UNBIND");
        // With a null scheduler, Android delivers onReceive on the main thread.
        BroadcastReceiver loginReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LOGGER.d("login", "received broadcast from content provider");
                if (intent != null)
                {
                    // Result code 0 and the whole Intent are sent, so observers read the action
                    // and extras themselves.
                    Response response = new Response();
                    response.setResultCode(0);
                    response.putParcelable(RESULT_KEY,intent);
                    Walle.notify(FUNCTION_OBSERVE_LOGIN, response);
                }
            }
        };
        // Only the caller that wins the swap from null registers; a losing concurrent caller drops
        // its receiver without registering it.
        if (mLoginReceiverRef.compareAndSet(null, loginReceiver))
        {
            try
            {
                LOGGER.d("login", "try registerReceiver.");
                // The application context keeps the registration alive past the caller's own
                // context. The permission argument limits delivery to broadcasters that hold
                // PERMISSION_ACCESS_LOGIN_STATE.
                context.getApplicationContext().registerReceiver(loginReceiver, filter, LoginPreferenceUtils.PERMISSION_ACCESS_LOGIN_STATE, null);
                LOGGER.d("login", "registerReceiver successed.");
            }
            catch (Throwable throwable)
            {
                LOGGER.d("login", "registerReceiver failed.", throwable);
                // Resets only if the reference still holds this receiver, which lets a later
                // observeLogin try again.
                mLoginReceiverRef.compareAndSet(loginReceiver, null);
            }
        }

    }
}
