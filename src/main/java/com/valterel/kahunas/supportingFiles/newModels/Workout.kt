/*
 * Holds a workout's exercise list and type, and attaches earlier log data to matching exercises.
 */
package com.valterel.kahunas.supportingFiles.newModels

data class Workout (
    var list : ArrayList<WorkoutExercise>? = null,
    var type:String? = null
){

    fun settingWorkoutExercisePrevLog(prevLog: KIOPrevWorkoutLog?) {
        // Nothing happens when either list or prevLog is null.
        this.list?.forEach { exercise ->
            prevLog?.forEach { item ->
                if (exercise?.uuid == item.workout_exercise_uuid && exercise?.prev_logged_data == null) {
                    exercise?.prev_logged_data = item

                    // checking if user added notes here earlier.
                    val is_user_notes_added = item.logged_data?.firstOrNull()?.user_notes?.isNotEmpty() == true
                    if (is_user_notes_added == true) {
                        exercise?.myNotes = item.logged_data?.firstOrNull()?.user_notes
                        exercise?.isUserNotesAdded = true
                    }
                }
            }
        }
    }
}
