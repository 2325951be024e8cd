// Stand-in for Flutter's interface of plugins that follow the activity (Flutter is not served here).
package x6;

public interface a_2 {
    void onAttachedToActivity(c_2 binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(c_2 binding);

    void onDetachedFromActivity();
}
