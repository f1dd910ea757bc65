package com.valterel.kahunas.supportingFiles.network

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The API calls that NewApiInterface does not hold. */
interface OldApiInterface {
    @GET("v1/app/featureflags")
    fun appFeatureFlagging(): Call<ApiResponse>

    @GET("v1/app/modules")
    fun appModules(): Call<ApiResponse>

    @GET("v1/food")
    fun foodSearch(
        @Query("search") search: String,
        @Query("own_food") ownFood: Int?,
        @Query("user_uuid") user_uuid: String?
    ): Call<ApiResponse>

    @DELETE("v1/food/{foodid}")
    fun deleteFood(@Path("foodid") foodId: String): Call<ApiResponse>

    @GET("v1/checkin/progressphotos/{useruuid}")
    fun getClientProgressPhotos(@Path("useruuid") uuid: String): Call<ApiResponse>

    @DELETE("v1/checkin/progressphotos/{photouuid}")
    fun deleteProgressPhoto(@Path("photouuid") uuid: String): Call<ApiResponse>

    @GET("v1/calendar/events")
    fun getCalendarEvents(@Query("month") month: String, @Query("user_uuid") user_uuid: String?): Call<ApiResponse>

    @GET("v1/calendar/eventtypes")
    fun getCalendarEventTypes(): Call<ApiResponse>

    @GET("v1/calendar/requests")
    fun getCalendarRequests(@Query("user_uuid") user_uuid: String?): Call<ApiResponse>

    @GET("v1/vault")
    fun getVaultItems(
        @Query("folder") folder: String?,
        @Query("page") page: Int?,
        @Query("perpage") perpage: Int?
    ): Call<ApiResponse>

    @FormUrlEncoded
    @POST("v1/plan/assign")
    fun assignPlan(
        @Field("plan_uuid") plan_uuid: String,
        @Field("type") type: String,
        @Field("user_uuid") user_uuid: String,
        @Field("days") days: String,
        @Field("notify_user") notify_user: Int
    ): Call<ApiResponse>
}
