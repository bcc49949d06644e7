// Stand-in for the unknown start-up hook np.StartupDisplay: show() does nothing.
package np;

public final class StartupDisplay {

    private StartupDisplay() {}

    /** Called first in several activities' onCreate; there is nothing to show here. */
    public static void show() {}
}
