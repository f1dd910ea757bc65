package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.model.KIOAttachment
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlan
import com.valterel.kahunas.uiUtils.Section
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * State of the simple and document program editors: the plan (a WorkoutPlan), its documents and
 * the tag suggestions.
 */
class EditPlanNewViewModel : ViewModel() {
    var type: Section? = null
    var forClient: Boolean? = false
    val currentPlan = MutableLiveData<Any?>()

    /** The plan's documents: files just picked (KIOAttachment) and files on the server (Media). */
    val attachments = ArrayList<Any>()
    val tagsCouch = MutableLiveData<TagsCouch?>()

    fun setCurrentPlanFromJson(json: String) {
        currentPlan.value = Gson().fromJson(json, WorkoutPlan::class.java)
    }

    /** Loads the tag suggestions; the callback gets the error message, or null. */
    fun getTags(callback: (String?) -> Unit) {
        ApiClient.getTags(1, 12, null, object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // The server sends an empty array instead of an empty TagsCouch.
                tagsCouch.value = if (response?.data?.toString() != "[]") {
                    Gson().fromJson(response?.data, TagsCouch::class.java)
                } else TagsCouch()
                callback(null)
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                callback(message)
            }
        })
    }

    /**
     * Creates the plan with its new files, or, for a plan with a uuid, uploads its new files and
     * then updates it. The callback gets the error message, or null once saved.
     */
    fun uploadPDFSimplePlan(context: Context, longDescRaw: String, callback: (String?) -> Unit) {
        val plan = currentPlan.value as? WorkoutPlan
        val files = HashMap<String, RequestBody?>()
        attachments.filterIsInstance<KIOAttachment>().forEach { file ->
            val bytes = context.contentResolver.openInputStream(Uri.parse(file.mediaPath))?.use { it.readBytes() }
                ?: return@forEach
            val mime = ApiClient.getMimeType(file.mediaPathName.substringAfterLast('.', "")).toMediaType()
            files["attachments[]\"; filename=\"${file.mediaPathName}\" "] = bytes.toRequestBody(mime)
        }
        val fields = hashMapOf<String, RequestBody?>(
            "type" to ApiClient.toRequestBody(plan?.type?.id?.toString()),
            "title" to ApiClient.toRequestBody(plan?.title),
            "tags" to ApiClient.toRequestBody(plan?.tags?.joinToString(",")),
            "short_desc" to ApiClient.toRequestBody(plan?.short_desc),
            "long_desc" to ApiClient.toRequestBody(longDescRaw)
        )
        val saved = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                callback(null)
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                callback(message)
            }
        }
        val uuid = plan?.uuid
        when {
            uuid.isNullOrEmpty() -> ApiClient.createDetailedWokroutProgram(HashMap(fields + files), saved)
            files.isEmpty() -> ApiClient.updateDetailedWorkoutProgram(uuid, fields, saved)
            else -> {
                files["uuid"] = ApiClient.toRequestBody(uuid)
                ApiClient.addMedia(files, object : ApiHelper.ApiRequestCallback {
                    override fun onResponse(response: ApiResponse?) {
                        ApiClient.updateDetailedWorkoutProgram(uuid, fields, saved)
                    }

                    override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                        callback(message)
                    }
                })
            }
        }
    }
}
