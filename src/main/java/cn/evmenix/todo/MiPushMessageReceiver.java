/*
 * Receives callbacks from the Xiaomi push SDK and records the latest outcome in fields: command
 * results (registration id, alias, topic, accepted time window) and the content and target of
 * arriving or clicked notifications. Only regId is static, and TickingPlugin returns it to Dart
 * for getMiPushRegId. All other values live on the receiver instance and are only assigned, never
 * read, in this code.
 */
package cn.evmenix.todo;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    public String content;
    public long receivedTime = -1L;
    public String alias;
    public String userAccount;
    public String topic;
  /**
   * Stays null until a register command reports result code 0. After that it holds the
   * registration id from the first command argument.
   */
  public static String regId;
  public String acceptStart;
  public String acceptEnd;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
      String command = message.getCommand();
      List<String> arguments = message.getCommandArguments();
      // Each argument falls back to null when the list is missing or too short. For example, a
      // single-element list gives cmdArg1 the value and cmdArg2 null.
      String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
      String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
      if ("register".equals(command)) {
        // A result code of 0 is the only case that stores anything. Any other code leaves the
        // previous value in place.
        if (message.getResultCode() == 0L) {
          regId = cmdArg1;
        }
      }
    }

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage message) {
    String command = message.getCommand();
    List<String> arguments = message.getCommandArguments();
    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
    if ("register".equals(command)) {
      if (message.getResultCode() == 0L) {
        regId = cmdArg1;
      }
    } else if ("set-alias".equals(command)) {
      if (message.getResultCode() == 0L) {
        alias = cmdArg1;
      }
    } else if ("unset-alias".equals(command)) {
      if (message.getResultCode() == 0L) {
        // Records the argument just as set-alias does, so the field holds the alias the last
        // successful alias command named.
        alias = cmdArg1;
      }
    } else if ("subscribe-topic".equals(command)) {
      if (message.getResultCode() == 0L) {
        topic = cmdArg1;
      }
    } else if ("unsubscibe-topic".equals(command)) {
      if (message.getResultCode() == 0L) {
        topic = cmdArg1;
      }
    } else if ("accept-time".equals(command)) {
      if (message.getResultCode() == 0L) {
        // The accepted time window comes as two arguments: the first is stored as the start, the
        // second as the end.
        acceptStart = cmdArg1;
        acceptEnd = cmdArg2;
      }
    }
  }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        content = message.getContent();
        // Only one target is recorded per message, chosen by priority: a non-empty topic wins,
        // then the alias, then the user account.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Clicks update the same fields by the same topic, alias, user-account priority as
        // arrivals.
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }
}
