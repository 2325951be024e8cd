// Stand-in for Flutter's plugin interface (Flutter is not served here): the engine attaches a
// plugin with a binding that gives the application context (a()) and the messenger (b()).
package w6;

import android.content.Context;

public interface a_2 {
    void onAttachedToEngine(b_2 binding);

    void onDetachedFromEngine(b_2 binding);

    final class b_2 {
        public final Context context;
        public final B6.b_2 messenger;

        public b_2(Context context, B6.b_2 messenger) {
            this.context = context;
            this.messenger = messenger;
        }

        public Context a() {
            return context;
        }

        public B6.b_2 b() {
            return messenger;
        }
    }
}
