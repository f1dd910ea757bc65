/*
 * Replacement for the app's API server, which is not available here. A small HTTP server on the
 * JDK's com.sun.net.httpserver with Gson, holding its data in memory (seeded from
 * stubs/server/seed/<table>.json). Each area's endpoints live in <Area>Routes.kt and do the real
 * work on the store; every answer is the envelope that ApiResponse reads:
 * {"success": .., "message": .., "data": ..}.
 * Started in-process by the tests on 127.0.0.1, port 0, or stand-alone with `main` (port 8080).
 */
package com.valterel.kahunas.stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class Req(
    val method: String,
    val query: Map<String, String>,
    /** Url-encoded form fields or multipart text parts. */
    val fields: Map<String, String>,
    /** Multipart file parts by part name; a repeated name gets "#1", "#2"... */
    val files: Map<String, ByteArray>,
    /** The file name sent with each key of [files]. */
    val fileNames: Map<String, String>,
    val path: Map<String, String>
) {
    fun q(name: String): String? = query[name] ?: fields[name]
}

class Resp(val code: Int, val body: JsonObject)

private val gson = Gson()

fun ok(data: Any? = null, message: String = "Success") = Resp(200, JsonObject().apply {
    addProperty("success", true)
    addProperty("message", message)
    add("data", if (data is JsonElement) data else gson.toJsonTree(data))
})

fun fail(code: Int, message: String) = Resp(code, JsonObject().apply {
    addProperty("success", false)
    addProperty("message", message)
})

class Store {
    private val tables = HashMap<String, MutableList<JsonObject>>()

    @Synchronized
    fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) { mutableListOf() }

    fun uuid(): String = UUID.randomUUID().toString()

    /** The page's slice of [list] and its pagination object (next_page is null on the last page). */
    fun page(list: List<JsonElement>, page: Int?, perPage: Int?): Pair<List<JsonElement>, JsonObject> {
        val size = (perPage ?: 12).coerceAtLeast(1)
        val lastPage = ((list.size + size - 1) / size).coerceAtLeast(1)
        val current = (page ?: 1).coerceIn(1, lastPage)
        val slice = list.drop((current - 1) * size).take(size)
        return slice to JsonObject().apply {
            addProperty("current_page", current)
            addProperty("next_page", if (current < lastPage) current + 1 else null)
            addProperty("per_page", size)
            addProperty("total", list.size)
            addProperty("last_page", lastPage)
        }
    }

    fun load(seedDir: File) {
        seedDir.listFiles { f -> f.extension == "json" }?.forEach { f ->
            val items = JsonParser.parseString(f.readText()).asJsonArray
            table(f.nameWithoutExtension).addAll(items.map { it.asJsonObject })
        }
    }
}

class StubServer(seedDir: File = File("stubs/server/seed")) {
    val store = Store()
    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: (Req) -> Resp)
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null

    init {
        store.load(seedDir)
        workoutLogRoutes()
        libraryRoutes()
        editorRoutes()
        exerciseRoutes()
        calendarRoutes()
        foodRoutes()
    }

    /** Adds an endpoint; [path] has no leading slash and may hold {name} parts. */
    fun route(method: String, path: String, handler: (Req) -> Resp) {
        val segments = path.trim('/').split("/")
        val names = segments.filter { it.startsWith("{") }.map { it.trim('{', '}') }
        val pattern = Regex(segments.joinToString("/") { if (it.startsWith("{")) "([^/]+)" else Regex.escape(it) })
        routes.add(Route(method, pattern, names, handler))
    }

    fun start(port: Int = 0): StubServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun stop() = server?.stop(0)

    private fun handle(exchange: HttpExchange) {
        val resp = try {
            val query = parseQuery(exchange.requestURI.rawQuery)
            // Updates come as POST with ?_method=PUT
            val method = query["_method"] ?: exchange.requestMethod
            val path = exchange.requestURI.path.trim('/')
            val match = routes.firstNotNullOfOrNull { r ->
                r.pattern.matchEntire(path)?.takeIf { r.method == method }?.let { r to it }
            }
            if (match == null) fail(404, "No endpoint for $method /$path") else {
                val (route, result) = match
                val fields = HashMap<String, String>()
                val files = LinkedHashMap<String, ByteArray>()
                val fileNames = HashMap<String, String>()
                readBody(exchange, fields, files, fileNames)
                route.handler(Req(method, query, fields, files, fileNames,
                    route.names.zip(result.groupValues.drop(1).map { decode(it) }).toMap()))
            }
        } catch (e: Exception) {
            fail(500, e.toString())
        }
        val bytes = resp.body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(resp.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { it.substringBefore("=").let(::decode) to decode(it.substringAfter("=", "")) }

    private fun readBody(exchange: HttpExchange, fields: MutableMap<String, String>, files: MutableMap<String, ByteArray>, fileNames: MutableMap<String, String>) {
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: return
        val body = exchange.requestBody.readBytes()
        if (type.startsWith("application/x-www-form-urlencoded")) {
            fields.putAll(parseQuery(String(body)))
        } else if (type.startsWith("multipart/")) {
            val boundary = ("--" + type.substringAfter("boundary=").trim('"')).toByteArray()
            var start = indexOf(body, boundary, 0)
            while (start >= 0) {
                val partStart = start + boundary.size + 2
                val end = indexOf(body, boundary, partStart)
                if (end < 0) break
                val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), partStart)
                val headers = String(body, partStart, headerEnd - partStart)
                val content = body.copyOfRange(headerEnd + 4, end - 2)
                val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                if (fileName == null) fields[name] = String(content) else {
                    var key = name
                    var i = 0
                    while (key in files) key = "$name#${++i}"
                    files[key] = content
                    fileNames[key] = fileName
                }
                start = end
            }
        }
    }

    private fun indexOf(data: ByteArray, target: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - target.size) {
            for (j in target.indices) if (data[i + j] != target[j]) continue@outer
            return i
        }
        return -1
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("API server replacement at ${server.url}")
        }
    }
}

/** A JSON array of the given elements. */
fun jsonArray(items: Iterable<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

/** The field as text, or null when it is missing or JSON null. */
fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

/** The item's tags: the strings of its "tags" array. */
fun tagsOf(item: JsonObject): List<String> =
    item.get("tags")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { if (it.isJsonPrimitive) it.asString else null }.orEmpty()

/** JSON sent as a text part, or null when it is empty or not JSON. */
fun parse(text: String?): JsonElement? = try {
    text?.takeIf { it.isNotBlank() && it != "null" }?.let { JsonParser.parseString(it) }
} catch (e: Exception) {
    null
}
