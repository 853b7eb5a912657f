/*
 * Stand-in for the push component's base receiver (outside code that no registry serves).
 * It turns the result broadcasts of the stand-in PushServiceManager into callbacks.
 */
package com.mimeno.component.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

public abstract class MimenoPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_RESULT = "com.mimeno.component.push.action.RESULT";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_REQ_ID = "reqId";
    public static final String EXTRA_VALUE = "value";
    public static final String COMMAND_INIT = "init";
    public static final String COMMAND_SET_ALIAS = "setAlias";
    public static final String COMMAND_TEXT_MESSAGE = "textMessage";

    @Override
    public void onReceive(Context context, Intent intent) {
        int result = intent.getIntExtra(EXTRA_RESULT, -1);
        int reqId = intent.getIntExtra(EXTRA_REQ_ID, 0);
        String value = intent.getStringExtra(EXTRA_VALUE);
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (COMMAND_INIT.equals(command)) {
            onInitResult(context, result);
        } else if (COMMAND_SET_ALIAS.equals(command)) {
            onSetAliasResult(context, result, reqId, value);
        } else if (COMMAND_TEXT_MESSAGE.equals(command)) {
            onReceiveTextMessage(context, reqId, value);
        }
    }

    protected abstract void onInitResult(Context context, int result);

    protected abstract void onGetAllTagsResult(Context context, int result, int reqId, Set<String> tags);

    protected abstract void onGetTagBindStatusResult(Context context, int result, int reqId, String tag, boolean bound);

    protected abstract void onDeleteTagsResult(Context context, int result, int reqId, Set<String> tags);

    protected abstract void onSetTagsResult(Context context, int result, int reqId, Set<String> tags);

    protected abstract void onStopResult(Context context, int result);

    protected abstract void onSetAliasResult(Context context, int result, int reqId, String alias);

    protected abstract void onGetAliasResult(Context context, int result, int reqId, String alias);

    protected abstract void onDelAliasResult(Context context, int result, int reqId, String alias);

    protected abstract void onResumeResult(Context context, int result);

    protected abstract void onReceiveTextMessage(Context context, int msgId, String message);

    protected abstract void onCleanAllTagsResult(Context context, int result, int reqId);
}
