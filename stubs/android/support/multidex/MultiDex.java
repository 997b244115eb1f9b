// Stand-in for the support library's MultiDex (not served). A runtime that loads all classes itself
// has nothing to install.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    /**
     * Empty; the library's install loads extra dex files on old runtimes.
     */
    public static void install(Context context) {
    }
}
