/*
 * Builds the whole dialog in onCreate from one AchievementInfo, with no title bar. The unit suffix
 * depends on the record type: "Reps" for MAX_SET_VOLUME, otherwise the weight unit, or nothing
 * when that is null. The OK button only dismisses the dialog.
 */
package com.valterel.kahunas.workout.newFrags.achievements

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.newModels.KIOAchievementTypes

/**
 * Congratulates on a new personal record: the exercise, the old record (struck through), the new
 * one and the difference.
 */
class AchievementDialog(context: Context, private val info: AchievementInfo) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_achievement)
        // The unit is appended with no space: old data "80" with unit "kg" shows "80kg". A reps
        // record with old data "8" shows "8Reps".
        val unit = if (info.achievementType == KIOAchievementTypes.MAX_SET_VOLUME.value) "Reps" else info.weightUnit ?: ""
        findViewById<TextView>(R.id.achievement_exercise_title).text = info.title
        findViewById<TextView>(R.id.achievement_old_record).apply {
            text = "${info.oldData}$unit"
            Extensions.showStrikeThrough(this, true)
        }
        findViewById<TextView>(R.id.achievement_new_record).text = "${info.newData}$unit"
        // Shown exactly as the caller built it. Unlike the two records, no unit is added here.
        findViewById<TextView>(R.id.achievement_difference).text = info.difference
        findViewById<Button>(R.id.achievement_ok_btn).setOnClickListener { dismiss() }
    }
}
