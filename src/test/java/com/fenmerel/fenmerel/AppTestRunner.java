package com.fenmerel.fenmerel;

import com.fenmerel.backend.Backend;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;

/**
 * Robolectric runner that brings the replacement backend (stubs/backend) up before the tests and
 * keeps its classes outside the Android sandbox, so tests see the same running backend and database.
 * Each test ends only when the backend has answered its last request, so that no late reply of one
 * test reaches the main looper of the next; and it drops material's static SnackbarManager, whose
 * Snackbar still showing at the end of a test would hold back every Snackbar of the next.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Backend.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.fenmerel.backend")
                .build();
    }

    @Override
    protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(Class<?> testClass) throws InitializationError {
        return new HelperTestRunner(testClass) {
            @Override
            protected Statement methodBlock(FrameworkMethod method) {
                Statement test = super.methodBlock(method);
                return new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        try {
                            test.evaluate();
                        } finally {
                            Backend.awaitQuiet();
                            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager", false,
                                    Thread.currentThread().getContextClassLoader()).getDeclaredField("snackbarManager");
                            manager.setAccessible(true);
                            manager.set(null, null);
                        }
                    }
                };
            }
        };
    }
}
