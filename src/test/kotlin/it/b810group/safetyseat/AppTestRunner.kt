package it.b810group.safetyseat

import it.b810group.safetyseat.stubs.ApiServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric with the backend stand-in: one [ApiServer] per JVM, started when the first test class
 * using this runner is set up, so before Robolectric creates the real BaseApplication, which reads
 * the system property safetyseat.api.url in onCreate. Use @RunWith(AppTestRunner::class) and reach
 * the server as AppTestRunner.server (call server.reset() in @Before for a clean backend).
 *
 * The runner and ApiServer are kept out of Robolectric's sandbox class loader, so test code
 * inside the sandbox sees this same class and the same server instance, not a second copy.
 */
class AppTestRunner(klass: Class<*>) : RobolectricTestRunner(klass) {

    init {
        server // starts the server and sets the property, if no runner did yet
    }

    /**
     * Robolectric asks for this configuration for each test method. Each call extends the default
     * one with the same exclusions, so the runner, its companion and ApiServer load from the JVM's
     * own class loader.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("it.b810group.safetyseat.stubs.ApiServer")
            .doNotAcquireClass(AppTestRunner::class.java.name)
            .doNotAcquireClass(Companion::class.java.name)
            .build()

    companion object {
        @JvmStatic
        val server: ApiServer = ApiServer().start().also { server ->
            System.setProperty("safetyseat.api.url", server.url)
            // The server is never stopped between test classes, because the next class reuses it.
            // This hook stops it when the JVM exits.
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
        }
    }
}
