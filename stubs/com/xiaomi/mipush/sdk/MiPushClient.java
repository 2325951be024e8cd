// Stand-in for the Xiaomi push client (the SDK and its service are not served here). Registering
// answers as the service would: a successful "register" result with a registration id made here,
// delivered to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.randomUUID().toString();
        MiPushCommandMessage result = new MiPushCommandMessage(PushMessageReceiver.REGISTER, Collections.singletonList(regId), 0L);
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("kind", PushMessageReceiver.REGISTER);
        intent.putExtra("message", result);
        context.sendBroadcast(intent);
    }
}
