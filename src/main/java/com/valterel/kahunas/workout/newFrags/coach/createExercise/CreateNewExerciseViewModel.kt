package com.valterel.kahunas.workout.newFrags.coach.createExercise

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.newModels.CEBodyPart
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch

class CreateNewExerciseViewModel : ViewModel() {
    var photoMediaLink: String? = null
    var videoMediaLink: String? = null
    var currentVideoType: String? = null
    var tagsCouch = MutableLiveData<TagsCouch?>()
    var bodypartsModelList = MutableLiveData<ArrayList<CEBodyPart?>>()

    /** Names of the fetched body parts, in the order of bodypartsModelList (a row's selection indexes both). */
    val bodyPartsList: List<String>?
        get() = bodypartsModelList.value?.map { it?.bodypart_name.orEmpty() }

    /** Share of the work that an exercise puts on a body part. */
    var bodypartsVolumeList: List<String>? = listOf("0.25", "0.5", "0.75", "1")
}
