// Stand-in for the Android Support Library class that the served SmartRefreshLayout 2.x kernel
// (io.github.scwang90 2.0.5, built against the support library) links against; hands on to
// the platform's android.app.FragmentManager (AndroidX activities are not support FragmentActivities, so the
// kernel's check for one is false).
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public java.util.List<android.app.Fragment> getFragments() {
        return manager.getFragments();
    }
}
