package com.valterel.kahunas.supportingFiles

/** Keys of the fragment results the program editor posts to its child fragments. */
object Context {
    const val CLEAR = "clear"
    const val LIST = "list"
}
