/*
 * The number of rounds is the size of exercise.isCheckedList. Binding draws the 1-based round
 * number, with a filled background, tinted in the theme's accent colour when one exists, for a
 * checked round. A tap flips that round's flag and calls markRound, which copies the state to the
 * same set index of every exercise grouped with this one and recounts completed_rounds. Only the
 * tapped row is then redrawn.
 */
package com.valterel.kahunas.workout.newFrags.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.newModels.ExerciseList
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise

/**
 * One checkmark per round of a circuit (exercise.isCheckedList). Ticking a round marks that set
 * as logged for every exercise of the circuit and counts the completed rounds.
 */
class CircuitAdapter(
    private val mainExercises: ExerciseList?,
    private val exercise: WorkoutExercise?
) : RecyclerView.Adapter<CircuitAdapter.RoundViewHolder>() {

    class RoundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoundViewHolder =
        RoundViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_circuit_checkmark, parent, false))

    /**
     * A null exercise or null list gives zero rounds.
     */
    override fun getItemCount(): Int = exercise?.isCheckedList?.size ?: 0

    override fun onBindViewHolder(holder: RoundViewHolder, position: Int) {
        // A null entry or a missing index counts as unchecked.
        val checked = exercise?.isCheckedList?.getOrNull(position) == true
        holder.itemView.findViewById<TextView>(R.id.circuit_round_number).text = "${position + 1}"
        val background = holder.itemView.findViewById<FrameLayout>(R.id.circuit_round_background)
        background.setBackgroundResource(if (checked) R.drawable.new_circular_background_no_stroke else R.drawable.new_circular_background)
        if (checked) {
            // Without an accent colour, the drawable keeps its own colour.
            KIOThemeManager.shared.accentColor()?.let { Extensions.changeDrawableBackgroundColor(background, background, it) }
        }
        holder.itemView.setOnClickListener {
            // Read at click time. The index check below also rejects NO_POSITION (-1).
            val round = holder.adapterPosition
            val list = exercise?.isCheckedList ?: return@setOnClickListener
            if (round !in list.indices) return@setOnClickListener
            list[round] = !list[round]
            markRound(round, list[round])
            notifyItemChanged(round)
        }
    }

    private fun markRound(round: Int, done: Boolean) {
        // Finds the workout group whose list holds this very object, compared by identity, not by
        // equals. If none does, only this exercise is marked.
        val circuit = mainExercises?.workout?.firstOrNull { it.list?.any { ex -> ex === exercise } == true }?.list
            ?: listOfNotNull(exercise)
        // Ticking round 2 sets workoutLoggedSets[2].is_logged to 1 on each exercise, and unticking
        // sets it to 0. Exercises with fewer logged sets are skipped.
        circuit.forEach { ex -> ex.workoutLoggedSets?.getOrNull(round)?.is_logged = if (done) 1 else 0 }
        // Counted only on this exercise. For example, [true, false, true] gives 2.
        exercise?.completed_rounds = exercise?.isCheckedList?.count { it } ?: 0
    }
}
