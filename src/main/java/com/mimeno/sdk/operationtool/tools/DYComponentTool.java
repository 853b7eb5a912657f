/*
 * Switches a fixed set of push-related components of the current package on or off through
 * PackageManager, but only when every one of them is declared in the app's manifest. Both toggle
 * methods first call hasAllNeedComponentsInManifest. That method reads the package's declared
 * components once and keeps the yes/no answer in a static field for the rest of the process. The
 * same componentClassNames array drives both the check and the toggling.
 */
package com.mimeno.sdk.operationtool.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.mimeno.sdk.operationtool.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DYComponentTool {
    /**
     * Null until the first check, then holds its result, including a false caused by an exception;
     * nothing in this class clears it.
     */
    private static volatile Boolean isAllNeedComponentsInManifest;

    /**
     * Each of the eight names must equal a declared component name exactly, because the check
     * compares whole strings.
     */
    public static String[] componentClassNames = {
            "com.mimeno.sdk.operationtool.DyPushActivity",
            "com.mimeno.sdk.operationtool.DyWebActivity",
            "com.mimeno.sdk.operationtool.app.service.DyPushService",
            "com.mimeno.component.push.activity.DyPushPullActivity",
            "com.mimeno.sdk.operationtool.push.MimenoPushMessageReceiver",
            "com.mimeno.component.push.receiver.MimenoPushReceiver",
            "com.mimeno.component.push.service.MimenoPushService",
            "com.mimeno.component.push.service.MimenoDaemonService",
    };

    /**
     * 启用推送相关所有组件
     */
    public static void enablePushComponent(Context context) {
        // Returning here avoids calling setComponentEnabledSetting for a class the package does
        // not declare.
        if (!DYComponentTool.hasAllNeedComponentsInManifest(context)) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            // Components are changed one at a time; if a call throws, the loop stops and later
            // entries keep their previous state.
            for (String componentClassName : componentClassNames) {
                ComponentName componentName = new ComponentName(packageName,
                        componentClassName);
                // DONT_KILL_APP applies the change without the platform stopping the app's
                // process.
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            LogUtils.e("enablePushComponent", e);
        }
    }

    /**
     * 禁用推送相关所有组件
     */
    public static void disableComponent(Context context) {
        if (!DYComponentTool.hasAllNeedComponentsInManifest(context)) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            for (String componentClassName : componentClassNames) {
                ComponentName componentName = new ComponentName(packageName,
                        componentClassName);
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            LogUtils.e("enablePushComponent", e);
        }
    }

    /**
     * 自身是否在manifest.xml上添加所有所需的组件
     */
    public static boolean hasAllNeedComponentsInManifest(Context context) {
        // Unsynchronized, so concurrent first calls may each run checkComponentExist; they repeat
        // the same lookup.
        if (isAllNeedComponentsInManifest == null) {
            isAllNeedComponentsInManifest = checkComponentExist(context);
        }
        return isAllNeedComponentsInManifest;
    }

    private static boolean checkComponentExist(Context context) {
        try {
            // GET_DISABLED_COMPONENTS keeps components switched off by disableComponent in the
            // result, so a disabled but declared component still counts as present.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES
                            | PackageManager.GET_SERVICES
                            | PackageManager.GET_RECEIVERS
                            | PackageManager.GET_PROVIDERS
                            | PackageManager.GET_DISABLED_COMPONENTS
            );
            ActivityInfo[] activities = packageInfo.activities;
            ServiceInfo[] services = packageInfo.services;
            ActivityInfo[] receivers = packageInfo.receivers;
            ProviderInfo[] providers = packageInfo.providers;
            // Names from all four component kinds share one list, so a class counts whichever kind
            // declares it; any of the arrays may be null when the package has none of that kind.
            List<String> containsClzNames = new ArrayList<>();
            if (activities != null) {
                for (ActivityInfo activityInfo : activities) {
                    containsClzNames.add(activityInfo.name);
                }
            }
            if (services != null) {
                for (ServiceInfo serviceInfo : services) {
                    containsClzNames.add(serviceInfo.name);
                }
            }
            if (receivers != null) {
                for (ActivityInfo activityInfo : receivers) {
                    containsClzNames.add(activityInfo.name);
                }
            }
            if (providers != null) {
                for (ProviderInfo providerInfo : providers) {
                    containsClzNames.add(providerInfo.name);
                }
            }
            // Example: if only DyWebActivity were missing, the first entry passes, the second
            // fails, its name is logged and false is returned without checking the rest.
            for (String needComponentClsName : componentClassNames) {
                if (!containsClzNames.contains(needComponentClsName)) {
                    LogUtils.e("hasAllNeedComponentsInManifest:" + needComponentClsName + " not exist,so return false");
                    //只要有其中一个不存在，就返回false
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("hasAllNeedComponentsInManifest", e);
        }
        // Reached only after an exception, so any lookup error is treated as components missing
        // and cached as false.
        return false;
    }
}
