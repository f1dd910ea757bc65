package com.valterel.kahunas.supportingFiles.model

/** An entry of a macros list (a food) that the list can hand back when rows are selected. */
interface KIODietMacrosItem
