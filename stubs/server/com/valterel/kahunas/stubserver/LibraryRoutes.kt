package com.valterel.kahunas.stubserver

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.time.LocalDate

/**
 * The coach's workout library: workout programs (tables "programs" and "assigned_programs"),
 * saved workouts ("workoutdays") and circuits ("circuits").
 */
fun StubServer.libraryRoutes() {
    // ---- workout programs ----
    route("GET", "v1/workoutprogram") { req ->
        val found = filtered(store.table("programs"), req.q("type"), req.q("search"))
        // a search with no match, or a page past the last one, is not found: the programs list stops paging there
        val last = store.page(found, 1, req.q("perpage")?.toIntOrNull()).second.get("last_page").asInt
        if ((found.isEmpty() && !req.q("search").isNullOrEmpty()) || (req.q("page")?.toIntOrNull() ?: 1) > last) return@route fail(404, "No workout programs found")
        paged(req, found, "workout_plan")
    }
    route("GET", "v1/workoutprogram/{id}") { req ->
        val program = find("programs", req.path["id"]) ?: return@route fail(404, "Workout program not found")
        ok(JsonObject().apply { add("workout_plan", program) })
    }
    route("DELETE", "v1/workoutprogram/{uuid}") { req ->
        val program = find("programs", req.path["uuid"]) ?: return@route fail(404, "Workout program not found")
        store.table("programs").remove(program)
        store.table("assigned_programs").removeIf { it.str("program_uuid") == program.str("uuid") }
        ok(null, "Workout program deleted successfully")
    }
    route("GET", "v1/workoutprogram/reconfirm/{planUUID}") { req ->
        val program = find("programs", req.path["planUUID"]) ?: return@route fail(404, "Workout program not found")
        ok(JsonObject().apply {
            // a program the coach may not edit (another coach's) is edited as a copy
            addProperty("child_coach_editing_others_plan", if (program.str("is_editable") == "0") 1 else 0)
            addProperty("assigned_to", store.table("assigned_programs").count { it.str("program_uuid") == program.str("uuid") })
        })
    }
    route("POST", "v1/workoutprogram/replicate/") { req ->
        val program = find("programs", req.q("plan_uuid")) ?: return@route fail(404, "Workout program not found")
        val copy = program.deepCopy().apply {
            addProperty("uuid", store.uuid())
            addProperty("is_editable", 1)
            addProperty("assigned_clients", 0)
            addProperty("created_at", LocalDate.now().toString())
        }
        store.table("programs").add(copy)
        // the client the copy is made for keeps the copy instead of the original
        req.q("user_id")?.takeIf { it.isNotEmpty() }?.let { user ->
            store.table("assigned_programs").filter { it.str("user_uuid") == user && it.str("program_uuid") == program.str("uuid") }
                .forEach { it.addProperty("program_uuid", copy.str("uuid")) }
            countAssignments(program); countAssignments(copy)
        }
        ok(JsonObject().apply { addProperty("plan_uuid", copy.str("uuid")); add("workout_plan", copy) }, "Workout program copied")
    }
    route("POST", "v1/workoutprogram/assign") { req ->
        val user = req.q("user_id") ?: ""
        val program = find("programs", req.q("program_id")) ?: return@route fail(404, "Workout program not found")
        if (store.table("users").none { it.str("uuid") == user }) return@route fail(404, "Client not found")
        val assigned = store.table("assigned_programs")
        if (assigned.none { it.str("user_uuid") == user && it.str("program_uuid") == program.str("uuid") }) {
            assigned.add(JsonObject().apply {
                addProperty("user_uuid", user)
                addProperty("program_uuid", program.str("uuid"))
                addProperty("assign_type", req.q("assign_type")?.toIntOrNull() ?: 1)
                addProperty("notify_user", req.q("notify_user")?.toIntOrNull() ?: 0)
            })
            countAssignments(program)
        }
        ok(null, "Workout program assigned successfully")
    }
    route("GET", "v1/workoutprogram/getassignedprogram/{clientid}") { req ->
        val programs = store.table("assigned_programs").filter { it.str("user_uuid") == req.path["clientid"] }
            .mapNotNull { find("programs", it.str("program_uuid")) }
        ok(JsonObject().apply { add("assigned_program", if (programs.isEmpty()) JsonNull.INSTANCE else jsonArray(programs)) })
    }
    route("POST", "v1/workoutprogram/removeassign") { req ->
        val removed = store.table("assigned_programs")
            .removeIf { it.str("user_uuid") == req.q("user_id") && it.str("program_uuid") == req.q("program_id") }
        if (!removed) return@route fail(404, "Assigned program not found")
        find("programs", req.q("program_id"))?.let { countAssignments(it) }
        ok(null, "Workout program removed successfully")
    }

    // ---- saved workouts (workout days) ----
    route("GET", "v1/workoutday") { req ->
        val found = filtered(store.table("workoutdays"), req.q("type"), req.q("search"))
        paged(req, found, "workouts")
    }
    route("GET", "v1/workoutday/{uuid}") { req ->
        val day = find("workoutdays", req.path["uuid"]) ?: return@route fail(404, "Workout not found")
        ok(JsonObject().apply { add("workout_day", day) })
    }
    route("POST", "v1/workoutday") { req ->
        if (req.q("title").isNullOrEmpty()) return@route fail(422, "The title field is required.")
        val day = JsonObject().apply { addProperty("uuid", store.uuid()); addProperty("created", LocalDate.now().toString()) }
        store.table("workoutdays").add(writeWorkoutDay(day, req))
        ok(JsonObject().apply { add("workout_day", day) }, "Workout saved successfully")
    }
    route("PUT", "v1/workoutday/{uuid}") { req ->
        val day = find("workoutdays", req.path["uuid"]) ?: return@route fail(404, "Workout not found")
        writeWorkoutDay(day, req)
        ok(JsonObject().apply { add("workout_day", day) }, "Workout updated successfully")
    }
    route("DELETE", "v1/workoutday/{uuid}") { req ->
        val day = find("workoutdays", req.path["uuid"]) ?: return@route fail(404, "Workout not found")
        store.table("workoutdays").remove(day)
        ok(null, "Workout deleted successfully")
    }

    // ---- circuits ----
    route("GET", "v1/circuits") { req ->
        val found = filtered(store.table("circuits"), req.q("type"), req.q("search"))
        paged(req, found, "circuit")
    }
    route("GET", "v1/circuits/{uuid}") { req ->
        val circuit = find("circuits", req.path["uuid"]) ?: return@route fail(404, "Circuit not found")
        ok(JsonObject().apply { add("circuit", circuit) })
    }
    route("POST", "v1/circuits") { req ->
        if (req.q("title").isNullOrEmpty()) return@route fail(422, "The title field is required.")
        val circuit = JsonObject().apply {
            addProperty("uuid", store.uuid()); addProperty("created", LocalDate.now().toString()); addProperty("is_editable", 1)
        }
        store.table("circuits").add(writeCircuit(circuit, req))
        ok(JsonObject().apply { add("circuit", circuit) }, "Circuit created successfully")
    }
    route("PUT", "v1/circuits/{uuid}") { req ->
        val circuit = find("circuits", req.path["uuid"]) ?: return@route fail(404, "Circuit not found")
        writeCircuit(circuit, req)
        ok(JsonObject().apply { add("circuit", circuit) }, "Circuit updated successfully")
    }
    route("DELETE", "v1/circuits/{uuid}") { req ->
        val circuit = find("circuits", req.path["uuid"]) ?: return@route fail(404, "Circuit not found")
        store.table("circuits").remove(circuit)
        ok(null, "Circuit deleted successfully")
    }
}

private fun StubServer.find(table: String, uuid: String?) = store.table(table).firstOrNull { it.str("uuid") == uuid }

/** Name search: the title contains the text; tag search: the item has one of the comma-separated tags. */
private fun filtered(items: List<JsonObject>, type: String?, search: String?): List<JsonObject> {
    if (search.isNullOrEmpty()) return items
    if (type == "tag") {
        val wanted = search.split(",").map { it.trim().lowercase() }.filter { it.isNotEmpty() }
        return items.filter { item -> tagsOf(item).any { it.lowercase() in wanted } }
    }
    return items.filter { it.str("title")?.contains(search, true) == true }
}

private fun StubServer.paged(req: Req, items: List<JsonObject>, listName: String): Resp {
    val (slice, pagination) = store.page(items, req.q("page")?.toIntOrNull(), req.q("perpage")?.toIntOrNull())
    return ok(JsonObject().apply { add(listName, jsonArray(slice)); add("pagination", pagination) })
}

private fun StubServer.countAssignments(program: JsonObject) =
    program.addProperty("assigned_clients", store.table("assigned_programs").count { it.str("program_uuid") == program.str("uuid") })

private fun tagsArray(text: String?) = jsonArray(text.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }.map { com.google.gson.JsonPrimitive(it) })

/** Fields of a saved workout from the multipart parts tags, title, is_template, long_desc, workout. */
private fun writeWorkoutDay(day: JsonObject, req: Req): JsonObject {
    req.q("title")?.let { day.addProperty("title", it) }
    req.q("long_desc")?.let { day.addProperty("additional_note", it) }
    req.q("is_template")?.let { day.addProperty("is_template", it) }
    req.q("tags")?.let { day.add("tags", tagsArray(it)) }
    parse(req.q("workout"))?.takeIf { it.isJsonObject }?.asJsonObject?.let { workout ->
        // the part holds either the whole day or its exercise list
        val list = workout.get("exercise_list")?.takeIf { it.isJsonObject } ?: workout
        day.add("exercise_list", list)
    }
    val list = day.get("exercise_list")?.takeIf { it.isJsonObject }?.asJsonObject
    val count = listOf("warmup", "workout", "cooldown").sumOf { section ->
        list?.get(section)?.takeIf { it.isJsonArray }?.asJsonArray?.sumOf { group ->
            group.takeIf { it.isJsonObject }?.asJsonObject?.get("list")?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 0
        } ?: 0
    }
    day.addProperty("no_of_exercise", count)
    day.addProperty("updated_at", LocalDate.now().toString())
    return day
}

/** Fields of a circuit from the multipart parts title, tags, rounds, rest_period, notes, exercises. */
private fun writeCircuit(circuit: JsonObject, req: Req): JsonObject {
    req.q("title")?.let { circuit.addProperty("title", it) }
    req.q("tags")?.let { circuit.add("tags", tagsArray(it)) }
    req.q("rounds")?.let { circuit.addProperty("rounds", it) }
    req.q("rest_period")?.let { circuit.addProperty("rest_period", it.toIntOrNull() ?: 0) }
    req.q("notes")?.let { circuit.addProperty("notes", it) }
    parse(req.q("exercises"))?.takeIf { it.isJsonArray }?.let { circuit.add("exercises", it) }
    circuit.addProperty("no_of_exercise", circuit.get("exercises")?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 0)
    circuit.addProperty("updated_at", LocalDate.now().toString())
    return circuit
}
