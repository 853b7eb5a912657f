/*
 * A process-wide singleton keeps the application context and alias passed to init, starts the push
 * component's init, and forwards pass-through messages to the one registered listener. isIniting
 * is a static flag shared with the result receiver: retryInit sets it before calling
 * PushServiceManager, so a second call while that init is pending does nothing. retryInit reuses
 * the context that init stored, so init must run first.
 */
package com.mimeno.sdk.operationtool.push;

import android.content.Context;

import com.mimeno.component.push.service.PushServiceManager;

/**
 * The host app's entry to push: starts the push component and hands pass-through messages on.
 */
public class OperationPushApi {
    private static final OperationPushApi INSTANCE = new OperationPushApi();
    /**
     * Set while an init waits for its result; MimenoPushMessageReceiver clears it on every result.
     */
    public static volatile boolean isIniting;
    private Context context;
    private String passInAlias;
    private PassThroughMessageListener passThroughMessageListener;

    public interface PassThroughMessageListener {
        void onPassThroughMessage(Context context, String message);
    }

    public static OperationPushApi get() {
        return INSTANCE;
    }

    /**
     * Starts push. The alias is bound once init succeeds; a null or empty one binds none.
     */
    public void init(Context context, String alias) {
        // The application context is kept rather than the caller's, so the singleton holds no
        // reference to a short-lived context.
        this.context = context.getApplicationContext();
        this.passInAlias = alias;
        retryInit();
    }

    /**
     * Starts the push component's init again with what init kept, unless one is already running.
     */
    public void retryInit() {
        // A second caller returns here until a result clears the flag. If no result ever arrives,
        // no later init is started.
        if (isIniting) {
            return;
        }
        isIniting = true;
        PushServiceManager.get().init(context);
    }

    public String getPassInAlais() {
        return passInAlias;
    }

    public void setPassThroughMessageListener(PassThroughMessageListener listener) {
        this.passThroughMessageListener = listener;
    }

    /**
     * With no listener set, the message is dropped.
     */
    public void onReceivePassThroughMessage(Context context, String message) {
        if (passThroughMessageListener != null) {
            passThroughMessageListener.onPassThroughMessage(context, message);
        }
    }
}
