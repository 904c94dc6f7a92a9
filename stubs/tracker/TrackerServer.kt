// Stand-in for the tracker server behind TrackerApi, which cannot be had here: a small working
// server on the JDK's own HTTP server, on a free loopback port. It registers installs, handing out
// numeric install ids (the same device keeps its id), and records purchases of known installs.
// Point the app at it with the system property tracker.url = url.
package tracker

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class TrackerServer {

    class Purchase(val installId: String, val transactionId: String, val bundleId: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Install id of each device, by its advertising id (or mobile cookie). */
    val installs = linkedMapOf<String, Int>()

    /** The query of every install request, in order. */
    val installRequests = mutableListOf<Map<String, String>>()
    val purchases = mutableListOf<Purchase>()

    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/appsflyer/install", ::install)
        server.createContext("/application/install", ::install)
        server.createContext("/application/purchase", ::purchase)
        server.start()
    }

    fun stop() = server.stop(0)

    private fun install(exchange: HttpExchange) {
        val query = query(exchange)
        val id = synchronized(this) {
            installRequests.add(query)
            val device = query["advertising_id"] ?: query["mobile_cookie"] ?: ""
            installs.getOrPut(device) { installs.size + 1 }
        }
        answer(exchange, 200, id.toString())
    }

    private fun purchase(exchange: HttpExchange) {
        val query = query(exchange)
        val id = query["id"] ?: ""
        val known = synchronized(this) {
            (id.toIntOrNull() in installs.values).also {
                if (it) purchases.add(Purchase(id, query["original_transaction_id"] ?: "", query["bundle_id"] ?: ""))
            }
        }
        if (known) answer(exchange, 200, "{}") else answer(exchange, 404, "{\"error\":\"unknown install id\"}")
    }

    private fun query(exchange: HttpExchange) = (exchange.requestURI.rawQuery ?: "").split('&')
        .filter { it.isNotEmpty() }
        .associate {
            val (key, value) = (it.split('=', limit = 2) + "").take(2).map { part -> URLDecoder.decode(part, "UTF-8") }
            key to value
        }

    private fun answer(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
