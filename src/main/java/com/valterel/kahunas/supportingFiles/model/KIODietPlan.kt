package com.valterel.kahunas.supportingFiles.model

import android.view.View

/** A diet plan: its type (KIODietPlanType values), which macros it shows, and its days. */
data class KIODietPlan(
    var type: String? = null,
    @get:JvmName("settingsValue")
    var settings: Settings? = null,
    var diet_days: List<Day>? = null
) {
    /** Which macros the plan shows; a missing value means shown. */
    data class Settings(
        var show_calories: Boolean? = null,
        var show_protein: Boolean? = null,
        var show_carbs: Boolean? = null,
        var show_fat: Boolean? = null
    )

    /** A day of the plan; shoppingListSelectedValue is how many times it counts in the shopping list. */
    data class Day(
        var title: String? = null,
        var shoppingListSelectedValue: Int? = null
    )

    fun getSettings(): Settings? = settings

    fun getDayTitle(position: Int): String? = diet_days?.getOrNull(position)?.title ?: "Day ${position + 1}"

    /** Shows or hides the macro views by the given settings, or the plan's own when null. */
    fun updateMacrosVisibility(settings: Settings?, calories: View?, protein: View?, fat: View?, carbs: View?) {
        val s = settings ?: this.settings
        calories?.visibility = if (s?.show_calories == false) View.GONE else View.VISIBLE
        protein?.visibility = if (s?.show_protein == false) View.GONE else View.VISIBLE
        fat?.visibility = if (s?.show_fat == false) View.GONE else View.VISIBLE
        carbs?.visibility = if (s?.show_carbs == false) View.GONE else View.VISIBLE
    }
}
