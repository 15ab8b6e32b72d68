package vc.usmaker.cn.vc;

import backend.BackendServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that starts the backend stand-in once per JVM on 127.0.0.1 and points the app at it
 * (vc.sys_root) before the app's classes load; the backend's classes are shared with the sandbox so tests
 * can reach its store.
 */
public class VcTestRunner extends RobolectricTestRunner {
    public static final BackendServer SERVER;

    static {
        try {
            SERVER = BackendServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("vc.sys_root", SERVER.baseUrl());
    }

    public VcTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.").doNotAcquireClass(VcTestRunner.class).build();
    }
}
