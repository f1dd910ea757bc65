/*
 * Enumerates the actions a popup menu row can report when tapped; the integer argument is not kept
 * as a property.
 */
package com.valterel.kahunas.supportingFiles.customPopupMenu

enum class KIOActionType(type: Int) {
    EDIT(0),
    DELETE(1),
    EDIT_INSTRUCTION(2),
    EXERCISE_HISTORY(3),
    SWAP(4),
    REORDER_EXERCISES(5),
    LOAD_CALCULATOR(6),
    ADD_NOTE(7),
    REMOVE_NOTE(8),
    COPY_DAY(9),
    SAVE_AS_TEMPLATE(10),
    REORDER_DAYS(11),
    REMOVE(12)
}
