package com.valterel.kahunas.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Foods (table "foods"): the food database, and the users' own foods (is_own_food = 1, with the
 * owner's user_uuid).
 */
fun StubServer.foodRoutes() {
    // search by name; own_food=1 searches the given user's own foods, otherwise the database
    route("GET", "v1/food") { req ->
        val search = req.q("search").orEmpty().trim().lowercase()
        val ownFood = req.q("own_food") == "1"
        val user = req.q("user_uuid")
        val found = store.table("foods").filter { food ->
            (if (ownFood) food.isOwnFood() && food.str("user_uuid") == user else !food.isOwnFood()) &&
                food.str("name").orEmpty().lowercase().contains(search)
        }
        if (found.isEmpty()) fail(404, "No food found")
        else ok(JsonArray().apply { found.forEach { add(it) } })
    }
    route("DELETE", "v1/food/{foodid}") { req ->
        val id = req.path["foodid"]
        val food = store.table("foods").firstOrNull { it.str("id") == id || it.str("food_id") == id }
            ?: return@route fail(404, "Food not found")
        if (!food.isOwnFood()) return@route fail(403, "Only your own foods can be deleted")
        store.table("foods").remove(food)
        ok(null, "Food has been deleted successfully")
    }
}

private fun JsonObject.isOwnFood() = str("is_own_food") == "1"
