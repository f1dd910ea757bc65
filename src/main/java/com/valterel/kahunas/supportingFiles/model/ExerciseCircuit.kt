package com.valterel.kahunas.supportingFiles.model

/** The exercises added to one day of the old week-based plan editor. */
class ExerciseCircuit
