package com.valterel.kahunas.supportingFiles.newModels

/** The same page of workout programs (GET v1/workoutprogram). */
typealias KIOPrograms = KIOWorkoutProgramsList
