// Stand-in for the Xiaomi push SDK's receiver (the SDK is not served here): it hands what the push
// service delivers, a broadcast of ACTION with a kind and a message, to the app's callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    /** The kinds of delivery, in the extra "kind"; the message is in the extra "message". */
    public static final String REGISTER = "register";
    public static final String COMMAND = "command";
    public static final String ARRIVED = "arrived";
    public static final String CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("message");
        String kind = String.valueOf(intent.getStringExtra("kind"));
        if (kind.equals(REGISTER)) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) message);
        } else if (kind.equals(COMMAND)) {
            onCommandResult(context, (MiPushCommandMessage) message);
        } else if (kind.equals(ARRIVED)) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (kind.equals(CLICKED)) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
