/*
 * Listener receiving the host activity's lifecycle transitions as they are forwarded.
 */
package javax.microedition.midlet;

public interface LifecycleCallbacks {
    void onResume();

    void onStart();

    void onStop();

    void onPause();

    void onDestroy();
}
