/*
 * Checks that DYComponentTool switches all of its listed components on and off together, and
 * switches none when any one is missing from the manifest. The manifest check is cached in a
 * private static Boolean, which is cleared by reflection before each test. Otherwise the first
 * test's cached true would hide the service removed in the second test.
 */
package com.mimeno.sdk.operationtool.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DYComponentToolTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetCachedCheck() throws Exception {
        Field field = DYComponentTool.class.getDeclaredField("isAllNeedComponentsInManifest");
        field.setAccessible(true);
        field.set(null, null);
    }

    private void assertAllStates(int state) {
        // The component name is the assertion message, so a failure shows which component is in
        // the wrong state.
        for (String name : DYComponentTool.componentClassNames) {
            assertEquals(name, state, context.getPackageManager().getComponentEnabledSetting(
                    new ComponentName(context, name)));
        }
    }

    @Test
    public void disableAndEnableSwitchAllComponents() {
        // The test app's manifest declares every listed component, so the calls below are not
        // skipped.
        assertTrue(DYComponentTool.hasAllNeedComponentsInManifest(context));
        DYComponentTool.disableComponent(context);
        assertAllStates(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        DYComponentTool.enablePushComponent(context);
        assertAllStates(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    @Test
    public void missingComponentSwitchesNothing() {
        // Removing one listed service from the package manager makes the manifest check fail.
        shadowOf(context.getPackageManager()).removeService(new ComponentName(context,
                "com.mimeno.sdk.operationtool.app.service.DyPushService"));
        assertFalse(DYComponentTool.hasAllNeedComponentsInManifest(context));
        DYComponentTool.disableComponent(context);
        // Every component still at DEFAULT shows that the whole disable was skipped, not just
        // applied to the components that exist.
        assertAllStates(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
    }
}
