package com.valterel.kahunas.coach.editPlan.diet

import com.valterel.kahunas.supportingFiles.model.KIODietFood

/** What the food edit screen hands back: the food (null when deleted), its position and destination. */
data class EditFoodResult(
    var food: KIODietFood? = null,
    var position: Int? = null,
    var destination: Int? = null
)
