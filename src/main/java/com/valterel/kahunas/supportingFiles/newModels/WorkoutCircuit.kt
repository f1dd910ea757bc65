package com.valterel.kahunas.supportingFiles.newModels

/** A day of a week of the old week-based plan editor. */
data class WorkoutTrainingDay(
    val exercise_groups: List<WorkoutExerciseGroup> = emptyList()
)

/** A group of exercises of the old editor: a WorkoutCircuit or a WorkoutSubExercise. */
open class WorkoutExerciseGroup(
    var id: Int? = null
)

/** Instructions of an exercise or circuit of the old editor. */
data class ExerciseInstructions(
    var instructions: String? = null
)

/** A circuit of the old editor. */
class WorkoutCircuit(
    id: Int? = null,
    var circuit_exercises: List<WorkoutSubExercise>? = null,
    var exercise_instructions: ExerciseInstructions? = null
) : WorkoutExerciseGroup(id)
