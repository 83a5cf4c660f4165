// Stand-in for the app's backend: a small HTTP server on this machine that serves the agreement list
// (backend/agreements.json, "${base}" there replaced by this server's address) and the agreement
// pages (backend/pages/) from the files under stubs/.
package backend

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/**
 * GET /api/agreement/list answers the list; GET /agreement/<name> answers a page; a missing file
 * answers 404. Start with main() or start(), stop with stop().
 */
object AgreementServer {
    /** The port of the app's launch_api_base_url setting (res/values/launch.xml). */
    const val PORT = 8321
    const val LIST_PATH = "/api/agreement/list"

    private var server: HttpServer? = null

    /** Serves the files of [dir] on localhost:[port]. */
    fun start(port: Int = PORT, dir: File = File("stubs/backend")) {
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                val file = if (path == LIST_PATH) File(dir, "agreements.json")
                else File(dir, "pages/" + path.removePrefix("/agreement/").substringAfterLast('/'))
                val body = if (file.isFile) {
                    file.readText().replace("\${base}", "http://localhost:${address.port}").toByteArray()
                } else null
                val type = if (file.extension == "json") "application/json" else "text/html"
                exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                exchange.responseBody.use { out -> body?.let { out.write(it) } }
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start(args.getOrNull(0)?.toInt() ?: PORT)
        println("Agreement backend on http://localhost:${server!!.address.port}$LIST_PATH")
    }
}
