/*
 * Reacts to push-service callbacks. After an initialization result, it either finishes setup or
 * schedules a limited, delayed retry. On success it resets the shared retry counter, applies the
 * alias held by OperationPushApi if there is one, and cancels any queued retry. On failure it
 * posts retryTask to the main thread, which calls OperationPushApi.retryInit and so leads to a new
 * onInitResult. Received text messages are handed to OperationPushApi, and the remaining callbacks
 * do nothing.
 */
package com.mimeno.sdk.operationtool.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mimeno.component.push.receiver.MimenoPushBaseReceiver;
import com.mimeno.component.push.service.PushServiceManager;
import com.mimeno.component.push.util.NetWorkUtil;
import com.mimeno.sdk.operationtool.utils.LogUtils;

import java.util.Set;

public class MimenoPushMessageReceiver extends MimenoPushBaseReceiver {

    /**
     * A retry is posted only while the counter is at most this value, so at most five delayed
     * retries follow an unbroken run of failures.
     */
    private static final int MAX_REG_RETRYCOUNT = 5;
    /**
     * Delay in milliseconds before a retry: 10 * 1000 = 10 seconds.
     */
    private static final int RETRY_DELAY = 10 * 1000;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.i("[retryInit] Reg failed ,3 exec retry tryCount>>" + currentRegRetry);
            OperationPushApi.get().retryInit();
        }
    };
    /**
     * Static, so the count is shared by every instance of this receiver and carries across
     * callbacks; only a successful init sets it back to zero.
     */
    private static volatile int currentRegRetry;

    @Override
    protected void onInitResult(Context context, int result) {
        String logText = "初始化失败，错误码：" + result;
        if (result == 0) {
            logText = "初始化成功";
            resetRegRetry();

            String userId = OperationPushApi.get().getPassInAlais();
            if (!TextUtils.isEmpty(userId)) {
                PushServiceManager.get().setAlias(context, userId);
            }
            // Only removes a retry queued through this instance's handler, since both mainHandler
            // and retryTask are per-instance fields.
            mainHandler.removeCallbacks(retryTask);
        } else {
            // Incremented before the limit and network checks, so a failure while offline still
            // uses up an attempt even though nothing is scheduled.
            currentRegRetry++;
            LogUtils.i("[retryInit] Reg failed , retry 1 tryCount>>" + currentRegRetry);
            // Example: the sixth consecutive failure raises the counter to 6, which exceeds 5, so
            // nothing is posted and this receiver schedules no further retry until a success
            // resets it.
            if (currentRegRetry <= MAX_REG_RETRYCOUNT) {
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    /**
                     * 网络可用，重试初始化
                     */
                    LogUtils.i("[retryInit] Reg failed , 2.1 retry postDelayed>>" + currentRegRetry);
                    mainHandler.postDelayed(retryTask, RETRY_DELAY);
                } else {
                    LogUtils.i("[retryInit] Reg failed,not 2.2 connected , tryCount>>" + currentRegRetry);
                }
            }
        }
        // Runs for both outcomes, so the flag is false after every result, including one whose
        // retry was skipped.
        OperationPushApi.isIniting = false;
        LogUtils.d(logText);
    }

    private static void resetRegRetry() {
        currentRegRetry = 0;
    }

    @Override
    protected void onGetAllTagsResult(Context context, int result, int reqId, Set<String> tags) {

    }

    @Override
    protected void onGetTagBindStatusResult(Context context, int result, int reqId, String tag, boolean bound) {

    }

    @Override
    protected void onDeleteTagsResult(Context context, int result, int reqId, Set<String> tags) {

    }

    @Override
    protected void onSetTagsResult(Context context, int result, int reqId, Set<String> tags) {

    }

    @Override
    protected void onStopResult(Context context, int result) {

    }

    @Override
    protected void onSetAliasResult(Context context, int result, int reqId, String alias) {
        LogUtils.d("onSetAliasResult>>result=" + result + ",sequence=" + reqId + ",alias=" + alias);
    }

    @Override
    protected void onGetAliasResult(Context context, int result, int reqId, String alias) {

    }

    @Override
    protected void onDelAliasResult(Context context, int result, int reqId, String alias) {

    }

    @Override
    protected void onResumeResult(Context context, int result) {

    }

    @Override
    protected void onReceiveTextMessage(Context context, int msgId, String message) {
        LogUtils.d("收到消息:" + message);
        // The raw message string is passed on unchanged; parsing and handling happen in
        // OperationPushApi.
        OperationPushApi.get().onReceivePassThroughMessage(context, message);
    }

    @Override
    protected void onCleanAllTagsResult(Context context, int result, int reqId) {

    }
}
