/*
 * Holds a circuit's fields, all nullable and defaulting to null; only notes, rest_period, rounds
 * and title can be reassigned after construction.
 */
package com.valterel.kahunas.supportingFiles.newModels

data class CircuitDetail(
    var notes: String? = null,
    var rest_period: Int? = null,
    var rounds: String? = null,
    val tags: List<Tag>? = null,
    var title: String?  = null,
    val uuid: String?  = null,
)
