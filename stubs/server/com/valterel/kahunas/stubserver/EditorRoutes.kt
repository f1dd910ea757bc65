/*
 * Serves the program editors from the stub store's JSON tables, changing rows in place. Create and
 * update both go through writeProgram, which copies the sent fields, workout days and attachments
 * onto the program object; the same object is stored in "programs" and sent back. Documents live
 * in each parent's "media" array: mediaOf makes that array when it is missing, addFiles appends to
 * it, and the media delete route removes from it. The exercise and tag searches filter whole
 * tables and then cut one page with store.page.
 */
package com.valterel.kahunas.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.time.LocalDate

/**
 * The program editors: create and update a workout program (table "programs", multipart with the
 * `workout` JSON and `attachments[]` files), add and delete documents, the exercise search (table
 * "exercises") and the coach's tags (table "tags" plus every tag in use). Viewing a program is
 * served by the library's routes.
 */
fun StubServer.editorRoutes() {
    // A new program starts as editable, with no assigned clients and an empty media array, before
    // writeProgram adds what was sent.
    route("POST", "v1/workoutprogram") { req ->
        if (req.q("title").isNullOrBlank()) return@route fail(422, "The title field is required.")
        val program = JsonObject().apply {
            addProperty("uuid", store.uuid())
            addProperty("created_at", LocalDate.now().toString())
            addProperty("is_editable", 1)
            addProperty("assigned_clients", 0)
            add("media", JsonArray())
        }
        writeProgram(program, req)
        store.table("programs").add(program)
        ok(JsonObject().apply { add("workout_plan", program) }, "Workout program created successfully")
    }
    // Also reached by POST v1/workoutprogram/{uuid}?_method=PUT
    route("PUT", "v1/workoutprogram/{uuid}") { req ->
        val program = programOf(req.path["uuid"]) ?: return@route fail(404, "Workout program not found")
        // The title is checked only when a title field was sent: an update without one keeps the
        // old title, while a blank one is refused with 422.
        if (req.fields.containsKey("title") && req.q("title").isNullOrBlank()) return@route fail(422, "The title field is required.")
        writeProgram(program, req)
        ok(JsonObject().apply { add("workout_plan", program) }, "Workout program updated successfully")
    }

    // The parent can be a program, a workout day or a circuit; a request with no attachments[]
    // file stores nothing and gets 422.
    route("POST", "v1/media") { req ->
        val parent = parentOf(req.q("uuid")) ?: return@route fail(404, "Parent not found")
        val added = addFiles(parent, req)
        if (added.size() == 0) return@route fail(422, "The attachments field is required.")
        ok(JsonObject().apply { add("media", added) }, "Media added successfully")
    }
    route("DELETE", "v1/media/{mediauuid}") { req ->
        val uuid = req.path["mediauuid"]
        // With a parent given, only its media is searched, and a parent uuid that matches nothing
        // gives an empty list and so 404. Without one, every row of the three tables is searched.
        val parents = req.q("parent")?.takeIf { it.isNotEmpty() }?.let { listOfNotNull(parentOf(it)) }
            ?: listOf("programs", "workoutdays", "circuits").flatMap { store.table(it) }
        // any stops at the first parent that held the document. mediaOf also gives each scanned
        // parent that had no media array an empty one.
        val removed = parents.any { parent ->
            val media = mediaOf(parent)
            // The == true turns "no such document" (null) into false.
            media.firstOrNull { it.isJsonObject && it.asJsonObject.str("uuid") == uuid }?.let { media.remove(it) } == true
        }
        if (removed) ok(null, "Media deleted successfully") else fail(404, "Media not found")
    }

    // An exercise must pass both the search and the video-type filter.
    route("GET", "v1/exercise") { req ->
        val search = req.q("search").orEmpty().trim()
        val videoType = req.q("exercise_video_type").orEmpty()
        val found = store.table("exercises").filter { exercise ->
            val matches = when {
                search.isEmpty() -> true
                // With type=tag the search is a comma list, and an exercise matches when any of
                // its tags equals a listed word, ignoring case: "Legs, core" matches the tag
                // "CORE". Otherwise the search is a case-insensitive part of the title.
                req.q("type") == "tag" -> {
                    val wanted = search.split(",").map { it.trim().lowercase() }.filter { it.isNotEmpty() }
                    tagsOf(exercise).any { it.lowercase() in wanted }
                }
                else -> exercise.str("title")?.contains(search, true) == true
            }
            // With a video type given, an exercise without a media array is left out.
            matches && (videoType.isEmpty() || exercise.getAsJsonArray("media")?.any {
                it.isJsonObject && it.asJsonObject.str("file_type") == videoType
            } == true)
        }
        // a search that matches nothing is not found: the exercise lists empty themselves on that answer
        if (search.isNotEmpty() && found.isEmpty()) return@route fail(404, "No exercise found")
        val (slice, pagination) = store.page(found, req.q("page")?.toIntOrNull(), req.q("perpage")?.toIntOrNull())
        ok(JsonObject().apply { add("exercises", jsonArray(slice)); add("pagination", pagination) })
    }

    route("GET", "v1/tags") { req ->
        val search = req.q("search").orEmpty().trim()
        // Tags come from the tags table and from every exercise, program, workout day and circuit.
        // They are trimmed, filtered by a case-insensitive part, deduplicated and sorted. Dedup is
        // case-sensitive, so "Core" and "core" both stay.
        val tags = (store.table("tags").mapNotNull { it.str("name") } +
                listOf("exercises", "programs", "workoutdays", "circuits").flatMap { t -> store.table(t).flatMap { tagsOf(it) } })
            .map { it.trim() }.filter { it.isNotEmpty() && it.contains(search, true) }.distinct().sorted()
        // An empty list is sent as an empty array, as the app expects.
        if (tags.isEmpty()) return@route ok(JsonArray())
        val (slice, pagination) = store.page(tags.map { com.google.gson.JsonPrimitive(it) },
            req.q("page")?.toIntOrNull(), req.q("perpage")?.toIntOrNull())
        ok(JsonObject().apply { add("tags", jsonArray(slice)); add("pagination", pagination) })
    }
}

/**
 * An id outside 1–3 gets a null name.
 */
private val typeNames = mapOf(1 to "Detailed", 2 to "Simple", 3 to "Documents")

private fun StubServer.programOf(uuid: String?) = store.table("programs").firstOrNull { it.str("uuid") == uuid }

/**
 * Tables are tried in the order programs, workout days, circuits, and the first row with the uuid
 * wins.
 */
private fun StubServer.parentOf(uuid: String?) =
    listOf("programs", "workoutdays", "circuits").firstNotNullOfOrNull { t -> store.table(t).firstOrNull { it.str("uuid") == uuid } }

/**
 * Callers change the returned array, so the changes land in the parent. A media value that is not
 * an array is replaced.
 */
private fun mediaOf(parent: JsonObject): JsonArray =
    parent.get("media")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { parent.add("media", it) }

/** Stores the request's attachments[] files as documents of [parent]; returns the new ones. */
private fun StubServer.addFiles(parent: JsonObject, req: Req): JsonArray {
    val added = JsonArray()
    val dir = File(System.getProperty("java.io.tmpdir"), "stubserver-uploads").apply { mkdirs() }
    // Each file whose key, up to a '#', is attachments[] becomes one document, so several files of
    // that part can come in one request.
    req.files.filterKeys { it.substringBefore('#') == "attachments[]" }.forEach { (key, bytes) ->
        val name = req.fileNames[key].orEmpty()
        // The stored name is a fresh uuid plus the sent extension. A name without an extension
        // gives "uuid.".
        val file = File(dir, store.uuid() + "." + File(name).extension).apply { writeBytes(bytes) }
        added.add(JsonObject().apply {
            // This uuid is drawn separately from the one naming the stored file.
            addProperty("uuid", store.uuid())
            addProperty("file_name", name)
            addProperty("file_type", File(name).extension.lowercase())
            addProperty("file_url", "file://" + file.absolutePath)
            addProperty("created_at", LocalDate.now().toString())
        })
    }
    mediaOf(parent).addAll(added)
    return added
}

/**
 * Writes the fields sent (title, type, tags, short_desc, long_desc), the days of the `workout`
 * JSON ({"workout_days": [...]}) and the attached files.
 */
private fun StubServer.writeProgram(program: JsonObject, req: Req) {
    // Fields that were not sent keep their old values, so an update changes only what came.
    listOf("title", "short_desc", "long_desc").forEach { key -> req.q(key)?.let { program.addProperty(key, it) } }
    req.q("type")?.toIntOrNull()?.let { id ->
        program.add("type", JsonObject().apply { addProperty("id", id); addProperty("name", typeNames[id]) })
    }
    // Sent tags replace the program's tags: "a, b,a," gives ["a","b"]. Names not yet in the tags
    // table are added there, so v1/tags lists them.
    req.q("tags")?.let { text ->
        val tags = text.split(",").map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        program.add("tags", JsonArray().apply { tags.forEach { add(it) } })
        val known = store.table("tags").mapNotNull { it.str("name") }
        tags.filter { it !in known }.forEach { tag -> store.table("tags").add(JsonObject().apply { addProperty("name", tag) }) }
    }
    // Days without a uuid get one, and the sent array replaces workout_days. A missing or
    // unparsable workout keeps the old days.
    parse(req.q("workout"))?.takeIf { it.isJsonObject }?.asJsonObject?.get("workout_days")?.takeIf { it.isJsonArray }?.let { days ->
        days.asJsonArray.forEach { day ->
            if (day.isJsonObject && day.asJsonObject.str("uuid") == null) day.asJsonObject.addProperty("uuid", store.uuid())
        }
        program.add("workout_days", days)
    }
    // The count is taken from whatever workout_days holds now, or 0 when there are none.
    program.addProperty("days", program.get("workout_days")?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 0)
    // Attachments are appended on every write, so an update adds documents and never replaces
    // them.
    addFiles(program, req)
    program.addProperty("updated_at", LocalDate.now().toString())
}
