package com.valterel.kahunas.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDateTime

/**
 * Feature flags (table "feature_flags": name, enabled) and the clients' workout logs (table
 * "workout_logs"): logging a workout, updating a log, and the previous log of a workout day.
 */
fun StubServer.workoutLogRoutes() {
    route("GET", "v1/app/featureflags") { _ ->
        val flags = JsonObject()
        store.table("feature_flags").forEach { flag ->
            val name = flag.str("name") ?: return@forEach
            flags.add(name, JsonObject().apply { add("enabled", flag.get("enabled")) })
        }
        ok(JsonObject().apply { add("feature_flags", flags) })
    }

    route("POST", "v1/workoutlog") { req ->
        val user = store.table("users").firstOrNull { u -> req.q("token").let { it != null && it == u.str("user_token") } }
            ?: return@route fail(401, "Unauthenticated.")
        val log = JsonObject().apply {
            addProperty("logid", store.uuid())
            addProperty("user_uuid", user.str("uuid"))
            addProperty("created_at", LocalDateTime.now().toString())
        }
        writeLog(log, req.q("workout_uuid"), req.q("log_date"), req.q("difficulty_level"), req.q("total_time"),
            req.q("notes"), req.q("exercise_list"))
        listOf("plan_uuid", "workout_name", "program_type", "user_device").forEach { field ->
            req.q(field)?.let { log.addProperty(field, it) }
        }
        store.table("workout_logs").add(log)
        if (req.q("save_workout") == "1") store.table("workoutdays").add(templateOf(log))
        ok(JsonObject().apply { add("workout_log", log) }, "Workout logged successfully")
    }

    route("PUT", "v1/workoutlog/{workoutlogid}") { req ->
        val log = store.table("workout_logs").firstOrNull { it.str("logid") == req.path["workoutlogid"] }
            ?: return@route fail(404, "Workout log not found")
        writeLog(log, req.q("workout_uuid"), req.q("log_date"), req.q("difficulty_level"), req.q("total_time"),
            req.q("notes"), req.q("exercise_list"))
        req.q("client_uuid")?.takeIf { it.isNotEmpty() }?.let { log.addProperty("user_uuid", it) }
        req.q("user_uuid")?.let { log.addProperty("updated_by", it) }
        ok(JsonObject().apply { add("workout_log", log) }, "Workout log updated successfully")
    }

    // Per exercise of the latest log of this day by this user (warm-up, workout, cool-down order):
    // its uuid and the weight, reps and RPE of each set (empty where none was logged), and its
    // logged sets as stored.
    route("GET", "v1/workoutlog/previousworkoutlog") { req ->
        val last = store.table("workout_logs")
            .filter { it.str("user_uuid") == req.q("user_id") && it.str("workout_uuid") == req.q("workout_uuid") }
            .maxWithOrNull(compareBy<JsonObject> { it.str("log_date") ?: "" }.thenBy { it.str("created_at") ?: "" })
        val items = JsonArray()
        loggedExercises(last).forEach { exercise ->
            val sets = exercise.get("logged_data")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.asObjectOrNull() }.orEmpty()
            items.add(JsonObject().apply {
                add("exerciseArray", JsonArray().apply { add(exercise.str("exercise_uuid") ?: exercise.str("workout_exercise_uuid")) })
                add("weightArray", JsonArray().apply { sets.forEach { add(it.str("weight") ?: "") } })
                add("repsArray", JsonArray().apply { sets.forEach { add(it.str("reps") ?: "") } })
                add("rpeArray", JsonArray().apply { sets.forEach { add(it.str("rpe_rating")) } })
                addProperty("workout_exercise_uuid", exercise.str("workout_exercise_uuid"))
                add("logged_data", JsonArray().apply { sets.forEach { add(it) } })
            })
        }
        ok(JsonObject().apply {
            add("meta", JsonObject().apply { addProperty("dataSize", items.size()) })
            add("data", items)
        })
    }
}

private fun JsonElement.asObjectOrNull(): JsonObject? = takeIf { it.isJsonObject }?.asJsonObject

private fun writeLog(
    log: JsonObject, workoutUuid: String?, logDate: String?, difficulty: String?, totalTime: String?,
    notes: String?, exerciseList: String?
) {
    workoutUuid?.let { log.addProperty("workout_uuid", it) }
    logDate?.let { log.addProperty("log_date", it) }
    difficulty?.toIntOrNull()?.let { log.addProperty("difficulty_level", it) }
    totalTime?.toIntOrNull()?.let { log.addProperty("total_time", it) }
    notes?.let { log.addProperty("notes", it) }
    exerciseList?.let { text ->
        val parsed = try { JsonParser.parseString(text) } catch (e: Exception) { null }
        if (parsed != null && parsed.isJsonObject) log.add("exercise_list", parsed) else log.addProperty("exercise_list", text)
    }
}

/** The logged exercises of a log, section by section (the log's exercise_list). */
private fun loggedExercises(log: JsonObject?): List<JsonObject> {
    val list = log?.get("exercise_list")?.asObjectOrNull() ?: return emptyList()
    return listOf("warmup", "workout", "cooldown").flatMap { section ->
        list.get(section)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.asObjectOrNull() }.orEmpty()
    }
}

/** A saved workout made from a log: its exercises in their groups, with the sets logged. */
private fun StubServer.templateOf(log: JsonObject): JsonObject {
    val list = log.get("exercise_list")?.asObjectOrNull()
    val exerciseList = JsonObject()
    var count = 0
    listOf("warmup", "workout", "cooldown").forEach { section ->
        val groups = JsonArray()
        list?.get(section)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.asObjectOrNull() }?.forEach { logged ->
            val source = store.table("exercises").firstOrNull { it.str("uuid") == logged.str("exercise_uuid") }
            val sets = logged.get("logged_data")?.takeIf { it.isJsonArray }?.asJsonArray
            val exercise = JsonObject().apply {
                addProperty("uuid", store.uuid())
                addProperty("exercise_uuid", logged.str("exercise_uuid"))
                logged.get("exercise_type")?.let { add("exercise_type", it) }
                val title = source?.str("title") ?: source?.str("exercise_name")
                addProperty("title", title)
                addProperty("exercise_name", title)
                addProperty("sets", (sets?.size() ?: 0).toString())
                sets?.lastOrNull()?.asObjectOrNull()?.str("reps")?.let { addProperty("reps", it) }
            }
            groups.add(JsonObject().apply {
                addProperty("type", logged.str("group_type") ?: "normal")
                add("list", JsonArray().apply { add(exercise) })
            })
            count++
        }
        exerciseList.add(section, groups)
    }
    return JsonObject().apply {
        addProperty("uuid", store.uuid())
        addProperty("title", log.str("workout_name"))
        addProperty("created", log.str("created_at")?.take(10))
        addProperty("updated_at", log.str("created_at")?.take(10))
        addProperty("no_of_exercise", count)
        add("exercise_list", exerciseList)
    }
}
