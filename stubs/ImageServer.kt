// Stand-in for the tutor photo host, for tests and the example: an HTTP server on loopback that
// serves the PNG bytes put under a path and answers 404 for any other path.
package com.cyriro

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class ImageServer : AutoCloseable {
    private val images = ConcurrentHashMap<String, ByteArray>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val body = images[exchange.requestURI.path]
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            exchange.close()
        }
        start()
    }

    /** The URL at which [png] is served from now on. */
    fun put(path: String, png: ByteArray): String {
        images[path] = png
        return url(path)
    }

    fun url(path: String) = "http://${server.address.hostString}:${server.address.port}$path"

    override fun close() = server.stop(0)
}
