// Stand-in for the Xiaomi push SDK's pushed message (the SDK is not served here): its content and
// whom it was sent to, by topic, alias or user account.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    public final String content;
    public final String topic;
    public final String alias;
    public final String userAccount;

    public MiPushMessage(String content, String topic, String alias, String userAccount) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.userAccount = userAccount;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }
}
