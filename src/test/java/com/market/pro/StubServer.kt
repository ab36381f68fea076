package com.market.pro

import android.content.Context
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder

/**
 * Runs stubs/server.py (the shop server stand-in) once per JVM on a free port and stops it at JVM
 * exit. The port is kept in a system property, so every Robolectric sandbox shares one server.
 */
object StubServer {
    private const val PORT_KEY = "market.stub.port"

    val url: String by lazy { "http://localhost:${System.getProperty(PORT_KEY) ?: synchronized(System::class.java) { start() }}/" }

    /** The login code the stub "sent by SMS" to [phone] (request it first). */
    fun otp(phone: String): String =
        Regex("\"code\":\\s*\"(\\d+)\"").find(get("stub/otp?phone=" + URLEncoder.encode(phone, "UTF-8")))!!.groupValues[1]

    /** GET of a stub path, e.g. "stub/reset"; returns the body. */
    fun get(path: String): String = URL(url + path).readText()

    /** Points the app at the stub: the setting ApiClient reads before it connects. */
    fun pointApp(context: Context) {
        context.getSharedPreferences("market_api", Context.MODE_PRIVATE).edit().putString("central_url", url).commit()
    }

    private fun start(): String {
        System.getProperty(PORT_KEY)?.let { return it }
        val port = ServerSocket(0).use { it.localPort }
        val script = generateSequence(File("").absoluteFile) { it.parentFile }
            .map { File(it, "stubs/server.py") }.first { it.isFile }
        val log = File(script.parentFile.parentFile, "target/stub-server.log").also { it.parentFile.mkdirs() }
        val proc = ProcessBuilder("python3", script.path, "--port", "$port")
            .redirectErrorStream(true).redirectOutput(log).start()
        Runtime.getRuntime().addShutdownHook(Thread { proc.destroy() })
        repeat(100) {
            if (runCatching { URL("http://localhost:$port/stub/sms").readText() }.isSuccess) {
                System.setProperty(PORT_KEY, "$port")
                return "$port"
            }
            check(proc.isAlive) { "stub server exited, see $log" }
            Thread.sleep(100)
        }
        error("stub server did not answer, see $log")
    }
}
