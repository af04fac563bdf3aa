/*
 * Stand-in host: Robolectric's runner, with the app's HTTP client taken whole from
 * httpclient 4.5.14. android-all keeps a few old org.apache.http classes of its own
 * (conn.ssl.SSLSocketFactory among them) that don't fit 4.5.14's DefaultHttpClient, so the
 * sandbox must not load that package from android-all; a device has one whole client.
 */
package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Kept out of the sandbox, org.apache.http then loads wholly from the test classpath.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
