package android.slkmedia;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric takes every android.* package for the framework and turns its System.loadLibrary
 * calls and native methods into no-ops, so the JNI players would load and then do nothing. This
 * runner leaves android.slkmedia as it is, so the players meet the host as on a device without
 * the .so files: loading fails and the platform MediaPlayer stands in.
 */
public class NoNativeLibsTestRunner extends RobolectricTestRunner {
    public NoNativeLibsTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration for this method, so only the two entries
        // below differ.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentPackage("android.slkmedia")
                // Robolectric reuses a sandbox whose configuration compares equal, and that
                // comparison skips the packages left uninstrumented: this entry keeps ours apart
                .doNotAcquireClass(NoNativeLibsTestRunner.class.getName())
                .build();
    }
}
