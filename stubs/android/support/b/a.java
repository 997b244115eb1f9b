// Stand-in for the support library's MultiDex.install, under the name the app calls. A runtime that
// loads all classes itself has nothing to install.
package android.support.b;

import android.content.Context;

public class a {

    public static void a(Context context) {
    }
}
