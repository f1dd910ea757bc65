/*
 * Declares the Retrofit endpoints for workout programs, workout logs, saved workout days,
 * exercises, circuits, media, tags and client tokens. Retrofit builds the implementation from
 * these annotations. Each method returns an unexecuted Call<ApiResponse>, which the caller must
 * enqueue or execute, and only once. Every response is decoded into the same ApiResponse type.
 * Reads and deletes put ids in the path and filters in the query string. Form-encoded calls send
 * named fields in the body. Multipart calls send whatever parts the caller puts in the map, so the
 * field names for those requests live with the caller.
 */
package com.valterel.kahunas.supportingFiles.network.newApi

import com.valterel.kahunas.supportingFiles.network.ApiResponse
import java.util.HashMap
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

interface NewApiInterface {

    /**
     * The client id becomes the last path segment, URL-encoded by Retrofit, while token travels in
     * the query string.
     */
    @GET("v1/workoutprogram/getassignedprogram/{clientid}")
    fun getAssignedProgram(
        @Path("clientid") client_uuid: String,
        @Query("token") token: String = ""
    ): Call<ApiResponse>

    /**
     * Sent as an application/x-www-form-urlencoded body; notify_user is an Int, so callers pass a
     * number rather than a boolean.
     */
    @FormUrlEncoded
    @POST("v1/workoutprogram/removeassign")
    fun removeAssignedProgram(
        @Field("user_id") user_uuid: String,
        @Field("program_id") program_id: String,
        @Field("notify_user") notify_user: Int,
        @Field("token") token: String = ""
    ): Call<ApiResponse>

    /**
     * No token parameter is declared here, unlike the neighbouring program calls, so only the plan
     * id and the user uuid are sent.
     */
    @GET("v1/workoutprogram/reconfirm/{planUUID}")
    fun reconfirmWorkoutProgram(
        @Path("planUUID") planUUID: String,
        @Query("useruuid") userUUID: String
    ): Call<ApiResponse>

    /**
     * Retrofit leaves out a query parameter whose value is null, so passing null for page or
     * per_page drops it from the URL; searchWorkoutPlan uses this same path with type and search
     * instead of the user fields.
     */
    @GET("v1/workoutprogram")
    fun allWorkoutPlans(
        @Query("page") page: Int?,
        @Query("perpage") per_page: Int?,
        @Query("user_uuid") user_uuid: String,
        @Query("user_type") user_type: String,
        @Query("token") token: String = "",
        @Query("user_device") device: String = "android"
    ): Call<ApiResponse>

    /**
     * The path takes planId and the workoutprogramid query takes workoutProgramId. Both are always
     * sent, so callers supply the id for each.
     */
    @GET("v1/workoutprogram/{workoutprogramid}")
    fun viewWorkoutPlan(
        @Path("workoutprogramid") planId: String,
        @Query("workoutprogramid") workoutProgramId: String,
        @Query("user_uuid") user_uuid: String,
        @Query("user_type") user_type: String,
        @Query("user_device") user_device: String = "android",
        @Query("token") token: String = ""
    ): Call<ApiResponse>

    /**
     * Each map entry becomes one multipart part named by its key, so the request fields are
     * exactly what the caller put in the map; the same holds for every PartMap call below.
     */
    @Multipart
    @POST("v1/workoutprogram/replicate/")
    fun replicateWorkoutProgram(
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    /**
     * Carries the same form fields as removeAssignedProgram, plus assign_type.
     */
    @FormUrlEncoded
    @POST("v1/workoutprogram/assign")
    fun assignProgram(
        @Field("user_id") user_uuid: String,
        @Field("program_id") program_id: String,
        @Field("assign_type") assign_type: Int,
        @Field("notify_user") notify_user: Int,
        @Field("token") token: String = ""
    ): Call<ApiResponse>

    /**
     * A true PUT with form fields, unlike updateDetailedWorkoutProgram, which posts multipart; the
     * whole workout travels as one string field.
     */
    @FormUrlEncoded
    @PUT("v1/workoutprogram/{uuid}")
    fun updateWorkoutProgram(
        @Path("uuid") uuid: String,
        @Field("title") title: String,
        @Field("type") type: Int,
        @Field("tags") tags: String,
        @Field("short_desc") short_desc: String,
        @Field("long_desc") long_desc: String,
        @Field("workout") workout: String
    ): Call<ApiResponse>

    /**
     * Multipart lets the map carry binary RequestBody parts alongside text parts.
     */
    @Multipart
    @POST("v1/media")
    fun addMedia(
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    /**
     * The parent uuid goes in the query string, not the path, giving
     * v1/media/{mediauuid}?parent=...
     */
    @DELETE("v1/media/{mediauuid}")
    fun dellMedia(
        @Path("mediauuid") mediauuid: String,
        @Query("parent") parentuuid: String
    ): Call<ApiResponse>

    /**
     * Same endpoint and signature as createDetailedWorkoutProgram; the two differ only in the
     * parts the caller places in the map.
     */
    @Multipart
    @POST("v1/workoutprogram")
    fun createWorkoutProgram(
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    @DELETE("v1/workoutprogram/{uuid}")
    fun dellWorkoutPlan(@Path("uuid") uuid: String): Call<ApiResponse>

    @Multipart
    @POST("v1/workoutprogram")
    fun createDetailedWorkoutProgram(
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    /**
     * Goes out as a POST; the verb PUT appears only as the _method query value, which stays in the
     * URL after the uuid segment is filled in.
     */
    @Multipart
    @POST("v1/workoutprogram/{uuid}?_method=PUT")
    fun updateDetailedWorkoutProgram(
        @Path("uuid") uuid: String,
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    @Multipart
    @POST("v1/workoutlog")
    fun logWorkout(
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    @GET("v1/workoutlog/previousworkoutlog")
    fun getPreviousWorkoutLog(
        @Query("user_id") user_uuid: String,
        @Query("workout_uuid") workout_uuid: String
    ): Call<ApiResponse>

    /**
     * Every field is required, so an update resends the whole log; exercise_list is a single
     * string field and isCoach is a string rather than a boolean.
     */
    @FormUrlEncoded
    @PUT("v1/workoutlog/{workoutlogid}")
    fun updateLogWorkout(
        @Path("workoutlogid") workoutlogid: String,
        @Field("workout_uuid") workout_uuid: String,
        @Field("log_date") log_date: String,
        @Field("client_uuid") client_uuid: String,
        @Field("user_uuid") user_uuid: String,
        @Field("isCoach") isCoach: String,
        @Field("difficulty_level") difficulty_level: Int,
        @Field("total_time") total_time: Int,
        @Field("notes") notes: String,
        @Field("exercise_list") exercise_list: String,
    ): Call<ApiResponse>

    @GET("v1/workoutlog")
    fun getWorkoutLog(
        @Query("user_id") user_uuid: String,
        @Query("workoutlogid") workoutlogid: String
    ): Call<ApiResponse>

    /**
     * All four filters are always sent, so callers supply month together with the date range.
     */
    @GET("v1/workoutlog/loghistory")
    fun getWorkoutLogHistory(
        @Query("user_id") user_uuid: String,
        @Query("month") month: String,
        @Query("date_from") date_from: String,
        @Query("date_to") date_to: String
    ): Call<ApiResponse>

    @FormUrlEncoded
    @POST("v1/workoutlog/removeworkoutlog")
    fun removeWorkoutLog(
        @Field("user_id") user_uuid: String,
        @Field("workoutlogid") workoutlogid: String
    ): Call<ApiResponse>

    /**
     * Paged like allWorkoutPlans: a null page or per_page is omitted from the URL.
     */
    @GET("v1/exercise")
    fun searchExercise(
        @Query("page") page: Int?,
        @Query("perpage") per_page: Int?,
        @Query("type") type: String,
        @Query("search") search: String
    ): Call<ApiResponse>

    @GET("v1/workoutlog/logbook")
    fun getLogBook(
        @Query("user_id") user_uuid: String,
        @Query("exercise_uuid") exercise_uuid: String,
        @Query("workout_uuid") workout_uuid: String,
        @Query("filter") filter: String,
        @Query("startdate") startdate: String,
        @Query("enddate") enddate: String
    ): Call<ApiResponse>

    @Multipart
    @POST("v1/workoutday")
    fun saveWorkoutTemplate(
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    /**
     * Shares its path with searchSavedWorkoutList, which adds type and search.
     */
    @GET("v1/workoutday")
    fun getSavedWorkoutList(
        @Query("page") page: Int?,
        @Query("perpage") per_page: Int?
    ): Call<ApiResponse>

    /**
     * Same endpoint as getSingleWorkoutDay.
     */
    @GET("v1/workoutday/{uuid}")
    fun getSavedTemplate(
        @Path("uuid") uuid: String
    ): Call<ApiResponse>

    /**
     * Same endpoint as deleteWorkoutDay.
     */
    @DELETE("v1/workoutday/{uuid}")
    fun deleteTemplate(
        @Path("uuid") uuid: String
    ): Call<ApiResponse>

    @GET("v1/workoutday")
    fun searchSavedWorkoutList(
        @Query("page") page: Int?,
        @Query("perpage") per_page: Int?,
        @Query("type") type: String,
        @Query("search") search: String
    ): Call<ApiResponse>

    @GET("v1/workoutprogram")
    fun searchWorkoutPlan(
        @Query("page") page: Int?,
        @Query("perpage") per_page: Int?,
        @Query("type") type: String,
        @Query("search") search: String
    ): Call<ApiResponse>

    /**
     * Here page and perpage are non-null, so they are always sent, unlike the other paged calls.
     */
    @GET("v1/workoutday/users/savedworkout")
    fun getSavedWorkouts(
        @Query("plan_uuid") plan_uuid: String,
        @Query("page") page: Int,
        @Query("perpage") per_page: Int
    ): Call<ApiResponse>

    @GET("v1/workoutday/{uuid}")
    fun getSingleWorkoutDay(
        @Path("uuid")
        uuid: String
    ): Call<ApiResponse>

    @Multipart
    @POST("v1/exercise")
    fun createExercise(
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    @Multipart
    @POST("v1/circuits")
    fun createCircuit(
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    /**
     * Shares its path with searchCircuitsList, which adds type and search.
     */
    @GET("v1/circuits")
    fun getCiruitsList(
        @Query("page") page: Int?,
        @Query("perpage") per_page: Int?
    ): Call<ApiResponse>

    @GET("v1/circuits")
    fun searchCircuitsList(
        @Query("page") page: Int?,
        @Query("perpage") per_page: Int?,
        @Query("type") type: String,
        @Query("search") search: String
    ): Call<ApiResponse>

    @GET("v1/circuits/{uuid}")
    fun getCircuit(@Path("uuid") cirucitUUID: String): Call<ApiResponse>

    /**
     * Uses the same multipart POST with _method=PUT as updateDetailedWorkoutProgram.
     */
    @Multipart
    @POST("v1/circuits/{uuid}?_method=PUT")
    fun updateCircuit(
        @Path("uuid") cirucitUUID: String,
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    @GET("v1/getclienttoken/{useruuid}")
    fun getToken(@Path("useruuid") uuid: String): Call<ApiResponse>

    @DELETE("v1/circuits/{uuid}")
    fun deleteCircuit(@Path("uuid") cirucitUUID: String): Call<ApiResponse>

    @GET("v1/tags")
    fun getTags(
        @Query("page") page: Int?,
        @Query("perpage") perpage: Int?,
        @Query("search") search: String
    ): Call<ApiResponse>

    /**
     * Uses the same multipart POST with _method=PUT as updateDetailedWorkoutProgram.
     */
    @Multipart
    @POST("v1/workoutday/{uuid}?_method=PUT")
    fun updateWorkoutTemplate(
        @Path("uuid") uuid: String,
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ApiResponse>

    @GET("v1/exercise/bodypart-lists")
    fun getBodyParts(): Call<ApiResponse>

    /**
     * is_circuit is nullable: null omits it, and true or false is sent as that text.
     */
    @GET("v1/exercise")
    fun searchExerciseCircuit(
        @Query("page") page: Int?,
        @Query("perpage") per_page: Int?,
        @Query("type") type: String,
        @Query("search") search: String,
        @Query("exercise_video_type") video_type: String,
        @Query("is_circuit") is_circuit: Boolean?
    ): Call<ApiResponse>

    @DELETE("v1/workoutday/{uuid}")
    fun deleteWorkoutDay(
        @Path("uuid") workoutDayUUID: String
    ): Call<ApiResponse>
}
