package fendelor.apps.navBrowser;

import java.util.ArrayList;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner for this program. The program's activity and service classes live in
 * javax.microedition.*, which Robolectric leaves to the JVM's class loader (as it does all of
 * javax.*), so they would extend the plain, unshadowed Android classes; the program's
 * javax.bluetooth, over android.bluetooth, is alike. This runner loads those three packages inside
 * the sandbox like the rest of the program.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from a copy of Robolectric's own configuration for this test.
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // Every list is carried over unchanged; only shouldAcquire is overridden.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                new ArrayList<>(b.instrumentedPackages), new ArrayList<>(b.instrumentedClasses), b.classesToNotAcquire,
                b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // Only these three packages are added to the sandbox; every other name is left to
                // Robolectric's rule.
                return name.startsWith("javax.microedition.midlet.") || name.startsWith("javax.microedition.location.")
                        || name.startsWith("javax.bluetooth.") || super.shouldAcquire(name);
            }
        };
    }
}
