/*
 * Drives the push result receiver end to end under Robolectric. Calls on OperationPushApi make
 * PushServiceManager report results as broadcasts, and the tests also send their own result
 * broadcasts. The main looper is then idled so the broadcasts are delivered and any delayed
 * retries run. Assertions read the receiver's private static retry count by reflection, the static
 * init flag, and the lines logged under the OperationTool tag.
 */
package com.mimeno.sdk.operationtool.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mimeno.component.push.receiver.MimenoPushBaseReceiver;
import com.mimeno.sdk.operationtool.download.Manifest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MimenoPushMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private Field currentRegRetry;

    @Before
    public void reset() throws Exception {
        currentRegRetry = MimenoPushMessageReceiver.class.getDeclaredField("currentRegRetry");
        currentRegRetry.setAccessible(true);
        // The retry count and the init flag are static, so they are reset before each test.
        // Otherwise a count or a pending flag left by an earlier test would change or skip this
        // test's init.
        currentRegRetry.set(null, 0);
        OperationPushApi.isIniting = false;
    }

    private int retryCount() throws Exception {
        return currentRegRetry.getInt(null);
    }

    private void send(String command, int result, String value) {
        // Builds the same result action the push component uses, limited to this app's package and
        // sent with a receive permission, so the app's own receiver handles it.
        app.sendBroadcast(new Intent(MimenoPushBaseReceiver.ACTION_RESULT).setPackage(app.getPackageName())
                .putExtra(MimenoPushBaseReceiver.EXTRA_COMMAND, command)
                .putExtra(MimenoPushBaseReceiver.EXTRA_RESULT, result)
                .putExtra(MimenoPushBaseReceiver.EXTRA_VALUE, value), Manifest.permission.MIPUSH_RECEIVE);
        // Robolectric queues the broadcast on the paused main looper, and idling delivers it
        // before the caller asserts.
        looper.idle();
    }

    private long aliasResults(String alias) {
        // Counts successful alias results logged for exactly this alias. For an empty alias the
        // filter matches lines ending in "alias=", so a count of 0 shows that no empty alias was
        // bound.
        return ShadowLog.getLogsForTag("OperationTool").stream()
                .filter(item -> item.msg.startsWith("onSetAliasResult>>result=0") && item.msg.endsWith("alias=" + alias))
                .count();
    }

    @Test
    public void initBindsAliasOnlyWhenOneIsPassedIn() {
        // Robolectric reports a connected network by default, so init succeeds. The test expects
        // the receiver to bind the alias once and clear the flag.
        OperationPushApi.get().init(app, "user-1");
        looper.idle();
        assertEquals(1, aliasResults("user-1"));
        assertFalse(OperationPushApi.isIniting);

        // The previous result cleared the flag, so this init runs again, and an empty alias must
        // give no alias result.
        OperationPushApi.get().init(app, "");
        looper.idle();
        assertEquals(0, aliasResults(""));
    }

    @Test
    public void failuresRetryWhileOnlineUpToTheLimit() throws Exception {
        OperationPushApi.get().init(app, null);
        looper.idle();
        // A failed init is counted as retry 1. The count is still 1 after 9999 ms, so the retry is
        // expected at exactly 10000 ms.
        send(MimenoPushBaseReceiver.COMMAND_INIT, 1, null);
        assertEquals(1, retryCount());
        looper.idleFor(Duration.ofMillis(9999));
        assertEquals(1, retryCount());
        // The retry's init succeeds, which resets the count.
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(0, retryCount());

        // With five retries already counted, the next failure is counted as the sixth and no retry
        // runs. A retry would have succeeded and reset the count to 0 within the 10 s idle.
        currentRegRetry.set(null, 5);
        send(MimenoPushBaseReceiver.COMMAND_INIT, 1, null);
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(6, retryCount());

        currentRegRetry.set(null, 0);
        // With no active network, init reports ERROR_NETWORK_UNAVAILABLE. The failure is counted
        // once and is not retried during the following 10 s.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OperationPushApi.get().retryInit();
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(1, retryCount());
    }

    @Test
    public void textMessageReachesListenerUnchanged() {
        String[] received = new String[1];
        OperationPushApi.get().setPassThroughMessageListener((context, message) -> received[0] = message);
        // Leading and trailing spaces, JSON and non-ASCII text check that the message reaches the
        // listener without trimming, parsing or re-encoding. The listener stays on the singleton
        // after this test.
        send(MimenoPushBaseReceiver.COMMAND_TEXT_MESSAGE, 0, " {\"id\":7} 消息 ");
        assertEquals(" {\"id\":7} 消息 ", received[0]);
    }
}
