/*
 * Lets a component install the LifecycleCallbacks that a host forwards lifecycle events to.
 */
package javax.microedition.midlet;

public interface LifecycleHost {
    void setCallbacks(LifecycleCallbacks callbacks);
}
