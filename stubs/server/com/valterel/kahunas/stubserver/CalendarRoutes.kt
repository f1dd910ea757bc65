package com.valterel.kahunas.stubserver

import com.google.gson.JsonObject
import java.time.YearMonth

/**
 * Calendar events ("calendar_events", times "yyyy-MM-dd HH:mm:ss", UTC except logged workouts and
 * cardio), event types ("calendar_event_types"), event requests ("calendar_requests"), progress
 * photos ("progress_photos": uuid, user_uuid, date, photo_url) and vault items ("vault_items":
 * uuid, vault_name, vault_type, file_type, file_url, parent_uuid; no parent_uuid at the root).
 */
fun StubServer.calendarRoutes() {
    // The events of a user (as client or coach) that touch the month or the days beside it.
    route("GET", "v1/calendar/events") { req ->
        val month = try {
            YearMonth.parse(req.q("month").orEmpty())
        } catch (e: Exception) {
            return@route fail(422, "The month must be yyyy-MM")
        }
        val from = "${month.atDay(1).minusDays(1)} 00:00:00"
        val to = "${month.atEndOfMonth().plusDays(1)} 23:59:59"
        val found = store.table("calendar_events").filter { event ->
            val start = event.str("event_start") ?: return@filter false
            ofUser(event, req.q("user_uuid")) && start <= to && (event.str("event_end") ?: start) >= from
        }
        ok(jsonArray(found))
    }
    route("GET", "v1/calendar/eventtypes") { _ ->
        ok(store.table("calendar_event_types").mapNotNull { it.str("name") })
    }
    route("GET", "v1/calendar/requests") { req ->
        ok(jsonArray(store.table("calendar_requests").filter { ofUser(it, req.q("user_uuid")) }))
    }

    // A client's photos, one entry per date, newest first.
    route("GET", "v1/checkin/progressphotos/{useruuid}") { req ->
        val photos = store.table("progress_photos").filter { it.str("user_uuid") == req.path["useruuid"] }
        ok(jsonArray(photos.groupBy { it.str("date").orEmpty() }.toSortedMap(reverseOrder()).map { (date, list) ->
            JsonObject().apply {
                addProperty("date", date)
                add("photos", jsonArray(list.map { photo ->
                    JsonObject().apply { addProperty("uuid", photo.str("uuid")); addProperty("photo_url", photo.str("photo_url")) }
                }))
            }
        }))
    }
    route("DELETE", "v1/checkin/progressphotos/{photouuid}") { req ->
        val removed = store.table("progress_photos").removeIf { it.str("uuid") == req.path["photouuid"] }
        if (removed) ok(null, "Photo deleted") else fail(404, "Photo not found")
    }

    // The items of a folder (the root without folder), a page at a time.
    route("GET", "v1/vault") { req ->
        val folder = req.q("folder")?.takeIf { it.isNotEmpty() }
        val items = store.table("vault_items").filter { it.str("parent_uuid")?.takeIf { p -> p.isNotEmpty() } == folder }
        val (slice, pagination) = store.page(items, req.q("page")?.toIntOrNull(), req.q("perpage")?.toIntOrNull())
        ok(JsonObject().apply { add("vault", jsonArray(slice)); add("pagination", pagination) })
    }
}

// Without a user, every entry; otherwise those where the user is the client or the coach.
private fun ofUser(item: JsonObject, user: String?) =
    user.isNullOrEmpty() || item.str("user_uuid") == user || item.str("coach_uuid") == user

