/*
 * Wraps each endpoint of the new and old API interfaces as a method that enqueues the call and
 * routes its answer to ApiHelper callbacks. The Retrofit instance is cached and rebuilt only when
 * the saved base URL differs from the cached one, so a change of server takes effect on the next
 * request without a restart. Most methods go through send, which also reads an error body that
 * parses as ApiResponse. The previous-log call parses its own typed model instead. init must run
 * first unless a URL has been saved, because Retrofit rejects an empty base URL.
 */
package com.valterel.kahunas.supportingFiles.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import com.google.gson.Gson
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.network.newApi.NewApiInterface
import com.valterel.kahunas.supportingFiles.newModels.PreviousWorkoutLogModel
import com.valterel.kahunas.uiUtils.Section
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's API calls. The base URL is a setting: the saved string [BASE_URL_KEY], or else the
 * string resource api_base_url. Answers reach the callback on the main thread.
 */
object ApiClient {
    /**
     * This preferences key is checked before the string resource on every request, so saving a URL
     * here redirects all later calls.
     */
    const val BASE_URL_KEY = "api_base_url"
    /**
     * This tag is passed with the typed previous-log callbacks. It shares its name with the model
     * class, which is why the model is named by its full package below.
     */
    const val PreviousWorkoutLogModel = "PreviousWorkoutLogModel"

    /**
     * Stays empty until init copies the resource in. It is used only when no URL is saved.
     */
    private var defaultBaseUrl = ""
    /**
     * The last Retrofit built, reused while its base URL still matches the current setting.
     */
    private var retrofit: Retrofit? = null
    /**
     * Lazy, so the Handler is made on first use. It posts every callback to the main looper,
     * whatever thread the call finished on.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Reads the default URL from resources once. The context itself is not kept.
     */
    fun init(context: Context) {
        defaultBaseUrl = context.getString(R.string.api_base_url)
    }

    /**
     * Returns the cached instance when its URL matches. Otherwise it builds one with the Gson
     * converter and the main-thread executor, then caches it. Example: the saved URL changes from
     * A to B, the next call sees A ≠ B, and the instance is replaced.
     */
    private fun retrofit(): Retrofit {
        // Retrofit only accepts a base URL that ends in "/", and this applies to saved values too.
        val url = DataManager.shared.getSavedString(BASE_URL_KEY) ?: defaultBaseUrl
        retrofit?.takeIf { it.baseUrl().toString() == url }?.let { return it }
        return Retrofit.Builder().baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainHandler.post(it) }
            .build().also { retrofit = it }
    }

    /**
     * These are getters, not stored fields, so each access goes through retrofit() and creates a
     * service against the current URL.
     */
    private val newApi get() = retrofit().create(NewApiInterface::class.java)
    private val oldApi get() = retrofit().create(OldApiInterface::class.java)

    /**
     * Gives an empty string when nobody is signed in, so calls still go out with a blank token.
     */
    private val token get() = DataManager.shared.currentUser?.user_token ?: ""

    /**
     * Shared result handling for ApiResponse calls. Success depends on both the HTTP status and
     * the body's success flag.
     */
    private fun Call<ApiResponse>.send(callback: ApiHelper.ApiRequestCallback) =
        enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                // On an error status body() is null, so the error body is parsed as ApiResponse to
                // recover the server's message.
                val body = response.body() ?: try {
                    Gson().fromJson(response.errorBody()?.string(), ApiResponse::class.java)
                } catch (e: Exception) {
                    // A non-JSON error body yields no body, and the HTTP reason phrase is used
                    // instead.
                    null
                }
                // A body with no success value counts as success. success false fails even with a
                // 2xx status; for example, status 200 with success false goes to onFailure with
                // code 200.
                if (response.isSuccessful && body?.success != false) {
                    // A 2xx answer with no body still reports success, with an empty ApiResponse.
                    callback.onResponse(body ?: ApiResponse())
                } else {
                    // The message prefers the server's text over the HTTP reason phrase.
                    callback.onFailure(response.code(), body?.message ?: response.message(), body)
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                // Network or conversion errors carry no status code and no body. The casts select
                // the (Int?, String?, ApiResponse?) overload.
                callback.onFailure(null as Int?, t.localizedMessage, null as ApiResponse?)
            }
        })

    // Request bodies

    fun toRequestBody(value: String?): RequestBody = (value ?: "").toRequestBody("text/plain".toMediaType())

    /**
     * The JvmName keeps this extension's JVM signature apart from the member above, which also
     * takes one String.
     */
    @JvmName("toRequestBodyOf")
    fun String?.toRequestBody(): RequestBody = toRequestBody(this)

    /**
     * The extension is lower-cased before lookup. An unknown or null extension falls back to the
     * generic binary type.
     */
    fun getMimeType(extension: String?): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.lowercase()) ?: "application/octet-stream"

    /**
     * Turns a param map into multipart parts. RequestBody values pass through, null values are
     * dropped, and anything else is sent as plain text of its toString(). Example: {"notify" to 1,
     * "note" to null} gives one part, notify = "1". A null map gives no parts.
     */
    private fun parts(map: Map<String, Any?>?): HashMap<String, RequestBody> {
        val parts = HashMap<String, RequestBody>()
        map?.forEach { (key, value) ->
            when (value) {
                is RequestBody -> parts[key] = value
                null -> {}
                else -> parts[key] = toRequestBody(value.toString())
            }
        }
        return parts
    }

    // App

    fun appFeatureFlagging(callback: ApiHelper.ApiRequestCallback) = oldApi.appFeatureFlagging().send(callback)

    fun appModules(callback: ApiHelper.ApiRequestCallback) = oldApi.appModules().send(callback)

    // Programs

    fun allWorkoutPlans(page: Int, user_uuid: String, user_type: String?, callback: ApiHelper.ApiRequestCallback) =
        newApi.allWorkoutPlans(page, null, user_uuid, user_type ?: "", token).send(callback)

    fun searchWorkoutPlan(page: Int, type: String, search: String, callback: ApiHelper.ApiRequestCallback) =
        newApi.searchWorkoutPlan(page, null, type, search).send(callback)

    /** Only workout programs are viewed through this call in the app. */
    fun viewPlan(uuid: String, section: Section, user_uuid: String?, callback: ApiHelper.ApiRequestCallback) {
        // The viewer uuid defaults to the signed-in user's. The coach flag, "1" or "0", always
        // comes from the signed-in user, not from the client viewed.
        val user = DataManager.shared.currentUser
        // The plan uuid fills both of the first two arguments.
        newApi.viewWorkoutPlan(uuid, uuid, user_uuid ?: user?.uuid ?: "", if (user?.isCoach == true) "1" else "0",
            token = token).send(callback)
    }

    /**
     * Null ids are sent as empty strings, not left out.
     */
    fun reconfirmEditWorkoutProgram(planUUID: String?, userUUID: String?, callback: ApiHelper.ApiRequestCallback) =
        newApi.reconfirmWorkoutProgram(planUUID ?: "", userUUID ?: "").send(callback)

    /**
     * The values go through parts(), so nulls are dropped and numbers become text.
     */
    fun replicateWorkoutProgram(params: Map<String, Any?>, callback: ApiHelper.ApiRequestCallback) =
        newApi.replicateWorkoutProgram(parts(params)).send(callback)

    /**
     * assignType and notify are passed as given. The signed-in user's token is added.
     */
    fun assignProgram(userUUID: String, programUUID: String, assignType: Int, notify: Int, callback: ApiHelper.ApiRequestCallback) =
        newApi.assignProgram(userUUID, programUUID, assignType, notify, token).send(callback)

    fun assignPlan(planUUID: String, type: String, userUUID: String, days: String, notify: Int, callback: ApiHelper.ApiRequestCallback) =
        oldApi.assignPlan(planUUID, type, userUUID, days, notify).send(callback)

    fun getAssignedProgram(clientUuid: String, callback: ApiHelper.ApiRequestCallback) =
        newApi.getAssignedProgram(clientUuid, token).send(callback)

    fun removeAssignedProgram(clientUuid: String, programUuid: String, notify: Int, callback: ApiHelper.ApiRequestCallback) =
        newApi.removeAssignedProgram(clientUuid, programUuid, notify, token).send(callback)

    fun dellWorkoutPlan(uuid: String, callback: ApiHelper.ApiRequestCallback) = newApi.dellWorkoutPlan(uuid).send(callback)

    /**
     * The map may hold null bodies, and parts() removes those keys before sending.
     */
    fun createDetailedWokroutProgram(params: HashMap<String, RequestBody?>?, callback: ApiHelper.ApiRequestCallback) =
        newApi.createDetailedWorkoutProgram(parts(params)).send(callback)

    fun updateDetailedWorkoutProgram(uuid: String, params: HashMap<String, RequestBody?>?, callback: ApiHelper.ApiRequestCallback) =
        newApi.updateDetailedWorkoutProgram(uuid, parts(params)).send(callback)

    fun addMedia(params: HashMap<String, RequestBody?>?, callback: ApiHelper.ApiRequestCallback) =
        newApi.addMedia(parts(params)).send(callback)

    /**
     * Null ids become empty strings.
     */
    fun dellMedia(mediaUuid: String?, parentUuid: String?, callback: ApiHelper.ApiRequestCallback) =
        newApi.dellMedia(mediaUuid ?: "", parentUuid ?: "").send(callback)

    // Saved workouts (workout days)

    fun saveWorkoutTemplate(params: HashMap<String, RequestBody>, callback: ApiHelper.ApiRequestCallback) =
        newApi.saveWorkoutTemplate(params).send(callback)

    fun updateWorkoutTemplate(uuid: String, params: HashMap<String, RequestBody>, callback: ApiHelper.ApiRequestCallback) =
        newApi.updateWorkoutTemplate(uuid, params).send(callback)

    fun getTemplate(uuid: String, callback: ApiHelper.ApiRequestCallback) = newApi.getSavedTemplate(uuid).send(callback)

    fun deleteTemplate(uuid: String, callback: ApiHelper.ApiRequestCallback) = newApi.deleteTemplate(uuid).send(callback)

    /**
     * Paging is explicit here, unlike the program list, which passes null for its second argument.
     */
    fun getSavedWorkoutTemplates(page: Int, perPage: Int, callback: ApiHelper.ApiRequestCallback) =
        newApi.getSavedWorkoutList(page, perPage).send(callback)

    fun searchSavedWorkoutTemplates(page: Int, perPage: Int, type: String, search: String, callback: ApiHelper.ApiRequestCallback) =
        newApi.searchSavedWorkoutList(page, perPage, type, search).send(callback)

    // Circuits

    fun getCircuitsList(page: Int, perPage: Int, callback: ApiHelper.ApiRequestCallback) =
        newApi.getCiruitsList(page, perPage).send(callback)

    fun searchCircuitsList(page: Int, perPage: Int, type: String, search: String, callback: ApiHelper.ApiRequestCallback) =
        newApi.searchCircuitsList(page, perPage, type, search).send(callback)

    /**
     * A null uuid is sent as an empty string.
     */
    fun getCircuit(uuid: String?, callback: ApiHelper.ApiRequestCallback) = newApi.getCircuit(uuid ?: "").send(callback)

    fun createCircuit(params: HashMap<String, RequestBody>, callback: ApiHelper.ApiRequestCallback) =
        newApi.createCircuit(params).send(callback)

    fun updateCircuit(uuid: String, params: HashMap<String, RequestBody>, callback: ApiHelper.ApiRequestCallback) =
        newApi.updateCircuit(uuid, params).send(callback)

    fun deleteCircuit(uuid: String, callback: ApiHelper.ApiRequestCallback) = newApi.deleteCircuit(uuid).send(callback)

    // Exercises and tags

    fun searchExercise(page: Int, type: String?, search: String?, callback: ApiHelper.ApiRequestCallback) =
        newApi.searchExercise(page, null, type ?: "", search ?: "").send(callback)

    /**
     * Runs the same search as searchExercise, plus two fixed extra arguments: an empty string and
     * false.
     */
    fun searchExerciseCirucit(page: Int, type: String?, search: String?, callback: ApiHelper.ApiRequestCallback) =
        newApi.searchExerciseCircuit(page, null, type ?: "", search ?: "", "", false).send(callback)

    fun getTags(page: Int, perPage: Int, search: String?, callback: ApiHelper.ApiRequestCallback) =
        newApi.getTags(page, perPage, search ?: "").send(callback)

    fun getBodyparts(callback: ApiHelper.ApiRequestCallback) = newApi.getBodyParts().send(callback)

    fun createExercise(params: HashMap<String, RequestBody>, callback: ApiHelper.ApiRequestCallback) =
        newApi.createExercise(params).send(callback)

    // Workout logs

    fun logWorkout(params: HashMap<String, RequestBody>, callback: ApiHelper.ApiRequestCallback) =
        newApi.logWorkout(params).send(callback)

    /**
     * Every field is passed one by one. exercise_list is whatever string the caller built.
     */
    fun updateLogWorkout(
        id: String, workout_uuid: String, log_date: String, user_uuid: String, coach_id: String, user_type: String,
        difficulty_level: Int, total_time: Int, notes: String, exercise_list: String, callback: ApiHelper.ApiRequestCallback
    ) = newApi.updateLogWorkout(id, workout_uuid, log_date, user_uuid, coach_id, user_type, difficulty_level,
        total_time, notes, exercise_list).send(callback)

    /** Answers through the typed callback: the body is a [PreviousWorkoutLogModel]. */
    fun getPreviousWorkoutLog(userUuid: String?, workoutUuid: String?, callback: ApiHelper.ApiRequestCallback) =
        newApi.getPreviousWorkoutLog(userUuid ?: "", workoutUuid ?: "").enqueue(object : Callback<ApiResponse> {
            // Unlike send, this path converts the data field to a PreviousWorkoutLogModel and
            // answers through the three-argument callbacks with the tag.
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                // A missing body or data leaves model null, which is treated as failure even with
                // a 2xx status.
                val model = response.body()?.data?.let { Gson().fromJson(it, com.valterel.kahunas.supportingFiles.newModels.PreviousWorkoutLogModel::class.java) }
                if (response.isSuccessful && model != null) {
                    // Wraps the parsed model in a new successful Response, so the receiver gets
                    // the typed object.
                    callback.onResponse(call, Response.success(model), PreviousWorkoutLogModel)
                } else {
                    // The raw response is handed on unchanged, so the receiver can read its status
                    // and error body.
                    callback.onFailedRequest(call, response, PreviousWorkoutLogModel)
                }
            }

            // Transport errors pass the call and the throwable with the same tag.
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) =
                callback.onFailure(call, t, PreviousWorkoutLogModel)
        })

    // Foods

    fun foodSearch(query: String, callback: ApiHelper.ApiRequestCallback) =
        oldApi.foodSearch(query, null, null).send(callback)

    /**
     * The own-food search sends 1 and the signed-in user's uuid, while the one-argument overload
     * sends null for both.
     */
    fun foodSearch(ownFood: Boolean, query: String, callback: ApiHelper.ApiRequestCallback) =
        oldApi.foodSearch(query, if (ownFood) 1 else 0, DataManager.shared.currentUser?.uuid).send(callback)

    /**
     * A null food id is sent as an empty string.
     */
    fun deleteFood(foodId: String?, callback: ApiHelper.ApiRequestCallback) = oldApi.deleteFood(foodId ?: "").send(callback)

    // Check-ins

    fun getClientProgressPhotos(uuid: String, callback: ApiHelper.ApiRequestCallback) =
        oldApi.getClientProgressPhotos(uuid).send(callback)

    fun deleteProgressPhoto(uuid: String, callback: ApiHelper.ApiRequestCallback) =
        oldApi.deleteProgressPhoto(uuid).send(callback)

    // Calendar

    fun getCalendarEvents(month: String, userUuid: String?, callback: ApiHelper.ApiRequestCallback) =
        oldApi.getCalendarEvents(month, userUuid).send(callback)

    fun getCalendarEventTypes(callback: ApiHelper.ApiRequestCallback) = oldApi.getCalendarEventTypes().send(callback)

    /**
     * A null userUuid is passed on as null, not as an empty string.
     */
    fun getCalendarRequests(userUuid: String?, callback: ApiHelper.ApiRequestCallback) =
        oldApi.getCalendarRequests(userUuid).send(callback)

    // Vault

    fun getVaultItems(folderUuid: String?, page: Int, perPage: Int, callback: ApiHelper.ApiRequestCallback) =
        oldApi.getVaultItems(folderUuid, page, perPage).send(callback)
}
