package com.valterel.kahunas.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.time.LocalDateTime

/**
 * Exercise creation and the body-part list. Created exercises go into the table "exercises" in the
 * shape of the app's KIOExercise, where the exercise search finds them.
 */
fun StubServer.exerciseRoutes() {
    route("POST", "v1/exercise") { req ->
        val fields = req.fields
        val title = fields["title"]?.trim()
        if (title.isNullOrEmpty()) return@route fail(422, "The title field is required.")
        // "6" or "x" both give the invalid-type answer.
        val type = fields["type"]?.toIntOrNull()?.takeIf { it in 1..5 } ?: return@route fail(422, "The type field is invalid.")
        // required per type: 1 sets & reps, 2 reps, 3 distance, 4 kcal, 5 time
        val required = mapOf(1 to listOf("sets", "reps"), 2 to listOf("reps"), 3 to listOf("distance"), 4 to listOf("kcal"), 5 to listOf("time_period"))
        // Only the first missing field is named: a type-1 exercise missing both sets and reps
        // reports sets.
        required.getValue(type).firstOrNull { fields[it].isNullOrBlank() }?.let { return@route fail(422, "The $it field is required.") }
        // Empty is allowed, but a rest of "30s" gives "The rest period must be an integer."
        listOf("rest_period", "time_period").firstOrNull { fields[it].orEmpty().let { v -> v.isNotEmpty() && v.toIntOrNull() == null } }
            ?.let { return@route fail(422, "The ${it.replace('_', ' ')} must be an integer.") }

        val exercise = JsonObject()
        exercise.addProperty("uuid", store.uuid())
        exercise.addProperty("title", title)
        exercise.addProperty("exercise_type", type)
        // Empty values are skipped, so the exercise lacks the key rather than holding "".
        listOf("notes", "sets", "reps", "rir", "rpe_rating", "intensity", "tempo", "heart_rate", "kcal", "distance", "distance_unit")
            .forEach { key -> fields[key]?.takeIf { it.isNotEmpty() }?.let { exercise.addProperty(key, it) } }
        listOf("rest_period", "time_period").forEach { key -> fields[key]?.toIntOrNull()?.let { exercise.addProperty(key, it) } }
        exercise.add("tags", JsonArray().apply {
            fields["tags"].orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }.distinct().forEach { add(it) }
        })
        exercise.add("bodypart", JsonArray().apply {
            // Indexes are read from 0 while the keys follow on one another: body_part[0] and
            // body_part[2] give only 0. An id missing from bodyparts is skipped, and
            // body_volume[i] pairs by the same index.
            generateSequence(0) { it + 1 }.takeWhile { fields.containsKey("body_part[$it]") }.forEach { i ->
                val id = fields["body_part[$i]"]?.toIntOrNull()
                val part = store.table("bodyparts").firstOrNull { it.get("bodypart_id")?.asInt == id } ?: return@forEach
                add(JsonObject().apply {
                    addProperty("body_part_id", id)
                    addProperty("body_part_name", part.get("bodypart_name")?.asString)
                    addProperty("body_volume", fields["body_volume[$i]"])
                })
            }
        })
        exercise.add("media", JsonArray().apply {
            savedUpload(req, "imagefile")?.let { add(media("image", it)) }
            // "video" takes the uploaded file, "youtube" or "vimeo" takes the url, and any other
            // value adds no video; an image is always added first.
            when (fields["video_file_type"]) {
                "video" -> savedUpload(req, "video_file")?.let { add(media("video", it)) }
                "youtube", "vimeo" -> fields["video_url"]?.takeIf { it.isNotBlank() }?.let { add(media(fields["video_file_type"]!!, it)) }
            }
        })
        store.table("exercises").add(exercise)
        ok(exercise, "Exercise created successfully")
    }

    route("GET", "v1/exercise/bodypart-lists") { _ ->
        ok(JsonObject().apply { add("bodyparts", JsonArray().apply { store.table("bodyparts").forEach { add(it) } }) })
    }
}

/** Keeps an uploaded file in a temporary folder and gives its file:// address. */
private fun StubServer.savedUpload(req: Req, part: String): String? {
    // With no such file part, null is returned and no media entry is added.
    val bytes = req.files[part] ?: return null
    val dir = File(System.getProperty("java.io.tmpdir"), "stubserver-uploads").apply { mkdirs() }
    val file = File(dir, store.uuid() + "." + File(req.fileNames[part].orEmpty()).extension)
    file.writeBytes(bytes)
    return "file://" + file.absolutePath
}

/**
 * The same url goes into both file fields.
 */
private fun media(type: String, url: String) = JsonObject().apply {
    addProperty("file_type", type)
    addProperty("file_url", url)
    addProperty("mobile_file_url", url)
    addProperty("created_at", LocalDateTime.now().toString())
}
