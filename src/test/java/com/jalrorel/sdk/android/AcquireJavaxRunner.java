/*
 * Extends Robolectric's runner so that the sandbox class loader loads javax.microedition classes
 * itself, except khronos, instead of leaving them to the parent loader. For each test method
 * Robolectric builds an InstrumentationConfiguration. createClassLoaderConfig wraps it in Cfg,
 * which copies every private field of that configuration into a new instance by reflection and
 * changes only shouldAcquire.
 */
package com.jalrorel.sdk.android;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner whose sandbox also loads the project's own javax.microedition classes
 * (RecordStore, the lcdui/io bridge, amazonbilling), so they share the sandbox's statics.
 * javax.microedition.khronos stays with the platform.
 */
public class AcquireJavaxRunner extends RobolectricTestRunner {
	public AcquireJavaxRunner(Class<?> c) throws InitializationError {
		super(c);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
		return new Cfg(super.createClassLoaderConfig(m));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static final class Cfg extends InstrumentationConfiguration {
		Cfg(InstrumentationConfiguration b) {
			super((Map<String, String>) f(b, "classNameTranslations"), (Collection) f(b, "interceptedMethods"),
					(Collection<String>) f(b, "instrumentedPackages"), (Collection<String>) f(b, "instrumentedClasses"),
					(Collection<String>) f(b, "classesToNotAcquire"), (Collection<String>) f(b, "packagesToNotAcquire"),
					(Collection<String>) f(b, "classesToNotInstrument"), (Collection<String>) f(b, "packagesToNotInstrument"),
					(String) f(b, "classesToNotInstrumentRegex"));
		}

		// Reads a private field of the base InstrumentationConfiguration by name. Any reflective
		// failure, such as a missing field, becomes a RuntimeException, so the runner fails before
		// a test starts.
		static Object f(Object o, String n) {
			try {
				Field x = InstrumentationConfiguration.class.getDeclaredField(n);
				x.setAccessible(true);
				return x.get(o);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public boolean shouldAcquire(String name) {
			// The khronos GL interfaces keep Robolectric's default handling; every other name
			// falls back to the base rules.
			if (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")) {
				return true;
			}
			return super.shouldAcquire(name);
		}
	}
}
