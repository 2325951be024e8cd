/*
 * Feeds the receiver push SDK callbacks as the service would, each wrapped in an Intent whose
 * extras carry the callback kind and a serialized message. It then checks which static and
 * instance fields the receiver records.
 */
package cn.evmenix.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MiPushMessageReceiver receiver = new MiPushMessageReceiver();

    /**
     * Every callback goes through onReceive, so the receiver itself must send each kind to the
     * matching handler.
     */
    private void deliver(String kind, Serializable message) {
        receiver.onReceive(context, new Intent(PushMessageReceiver.ACTION).putExtra("kind", kind).putExtra("message", message));
    }

    /**
     * The arguments become the command's argument list, and resultCode 0 marks success.
     */
    private static MiPushCommandMessage command(String command, long resultCode, String... arguments) {
        return new MiPushCommandMessage(command, Arrays.asList(arguments), resultCode);
    }

    @Test
    public void pushCallbacksRecordWhatTheServiceDelivers() {
        // regId is static and outlives each test, so it is cleared first to make the assertions
        // depend only on what this test delivers.
        MiPushMessageReceiver.regId = null;
        // A nonzero result code leaves regId untouched, so it stays null.
        deliver(PushMessageReceiver.REGISTER, command("register", 70000001L, "failed"));
        assertNull(MiPushMessageReceiver.regId);
        deliver(PushMessageReceiver.REGISTER, command("register", 0L, "reg-1"));
        assertEquals("reg-1", MiPushMessageReceiver.regId);

        deliver(PushMessageReceiver.COMMAND, command("set-alias", 0L, "alice"));
        deliver(PushMessageReceiver.COMMAND, command("subscribe-topic", 0L, "news"));
        // The two arguments of accept-time are stored as the start and the end of the accept
        // window.
        deliver(PushMessageReceiver.COMMAND, command("accept-time", 0L, "08:00", "22:00"));
        // The failed command, result code 1, changes nothing, so alias keeps the value from the
        // earlier set-alias.
        deliver(PushMessageReceiver.COMMAND, command("unset-alias", 1L, "bob"));
        assertEquals(Arrays.asList("alice", "news", "08:00", "22:00"),
                Arrays.asList(receiver.alias, receiver.topic, receiver.acceptStart, receiver.acceptEnd));

        // An arrived message records its content and user account and leaves the subscribed topic
        // as it was.
        deliver(PushMessageReceiver.ARRIVED, new MiPushMessage("开始专注", "", "", "u1"));
        assertEquals(Arrays.asList("开始专注", "u1", "news"), Arrays.asList(receiver.content, receiver.userAccount, receiver.topic));
        deliver(PushMessageReceiver.CLICKED, new MiPushMessage("休息一下", "", "carol", "u2"));
        // A clicked message records content and alias, but userAccount keeps the value from the
        // arrived message, not the clicked one's.
        assertEquals(Arrays.asList("休息一下", "carol", "u1"), Arrays.asList(receiver.content, receiver.alias, receiver.userAccount));
    }

    @Test
    public void registerResultWithoutArgumentsRecordsNoId() {
        // Starting from a stale id shows that a successful register with no arguments clears regId
        // to null instead of keeping the old value.
        MiPushMessageReceiver.regId = "old";
        deliver(PushMessageReceiver.REGISTER, new MiPushCommandMessage("register", Collections.emptyList(), 0L));
        assertNull(MiPushMessageReceiver.regId);
    }
}
