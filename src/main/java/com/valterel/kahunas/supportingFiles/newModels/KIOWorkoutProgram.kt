package com.valterel.kahunas.supportingFiles.newModels

/** A workout program row of the programs list. */
typealias KIOWorkoutProgram = SingleWorkoutPlan
