/*
 * Stand-in for the push component's service manager (outside code that no registry serves).
 * It reaches no push server: each call reports its result at once as a broadcast to the app's
 * own package, which MimenoPushBaseReceiver turns into a callback.
 */
package com.mimeno.component.push.service;

import android.content.Context;
import android.content.Intent;

import com.mimeno.component.push.receiver.MimenoPushBaseReceiver;
import com.mimeno.component.push.util.NetWorkUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class PushServiceManager {
    /**
     * The init result while no network is available.
     */
    public static final int ERROR_NETWORK_UNAVAILABLE = 1001;
    private static final PushServiceManager INSTANCE = new PushServiceManager();
    private final AtomicInteger reqId = new AtomicInteger();

    public static PushServiceManager get() {
        return INSTANCE;
    }

    public void init(Context context) {
        int result = NetWorkUtil.isNetworkAvailable(context) ? 0 : ERROR_NETWORK_UNAVAILABLE;
        report(context, new Intent().putExtra(MimenoPushBaseReceiver.EXTRA_COMMAND, MimenoPushBaseReceiver.COMMAND_INIT)
                .putExtra(MimenoPushBaseReceiver.EXTRA_RESULT, result));
    }

    public void setAlias(Context context, String alias) {
        report(context, new Intent().putExtra(MimenoPushBaseReceiver.EXTRA_COMMAND, MimenoPushBaseReceiver.COMMAND_SET_ALIAS)
                .putExtra(MimenoPushBaseReceiver.EXTRA_RESULT, 0)
                .putExtra(MimenoPushBaseReceiver.EXTRA_REQ_ID, reqId.incrementAndGet())
                .putExtra(MimenoPushBaseReceiver.EXTRA_VALUE, alias));
    }

    private static void report(Context context, Intent intent) {
        String packageName = context.getPackageName();
        intent.setAction(MimenoPushBaseReceiver.ACTION_RESULT).setPackage(packageName);
        context.sendBroadcast(intent, packageName + ".permission.MIPUSH_RECEIVE");
    }
}
