package com.valterel.kahunas.supportingFiles.newModels

import com.google.gson.Gson

/** A workout program with its days; type.id is a KIOPlanType value. */
data class WorkoutPlan(
    var uuid: String? = null,
    var title: String? = null,
    var short_desc: String? = null,
    var long_desc: String? = null,
    var tags: List<String>? = null,
    var type: Type? = null,
    val media: List<Media>? = null,
    var workout_days: ArrayList<WorkoutDay>? = null
) {
    /** The tab title of a day: its title, or "Day n". */
    fun getWorkoutDayTitle(position: Int): String? {
        val title = workout_days?.getOrNull(position)?.title
        return if (title.isNullOrEmpty()) "Day ${position + 1}" else title
    }

    /** Appends an empty day (a rest day when restDay is set). */
    fun addDay(restDay: Boolean) {
        val days = workout_days ?: ArrayList<WorkoutDay>().also { workout_days = it }
        days.add(
            WorkoutDay(
                title = "Day ${days.size + 1}",
                is_restday = if (restDay) 1 else 0,
                exercise_list = ExerciseList(arrayListOf(), arrayListOf(), arrayListOf())
            )
        )
    }

    /** Appends a copy of the day at index as a new day (no uuid). */
    fun copyDay(index: Int) {
        val days = workout_days ?: return
        val day = days.getOrNull(index) ?: return
        val gson = Gson()
        val copy = gson.fromJson(gson.toJson(day), WorkoutDay::class.java)
        copy.uuid = null
        days.add(copy)
    }
}
