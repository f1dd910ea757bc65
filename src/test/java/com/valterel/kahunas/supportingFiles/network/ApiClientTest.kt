/*
 * Calls ApiClient against the fake server and records which ApiHelper callback fires. Recorder
 * keeps the values passed to onResponse or onFailure and sets done, and each test polls that flag
 * with idleUntil. One test reads a stored circuit back, and the other deletes an unknown uuid and
 * expects code 404 with the server's message.
 */
package com.valterel.kahunas.supportingFiles.network

import com.google.gson.JsonObject
import com.valterel.kahunas.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ApiClientTest : AppTest() {

    /**
     * Either callback sets done, and onFailure's response argument is not kept, so response stays
     * null after a failure.
     */
    private class Recorder : ApiHelper.ApiRequestCallback {
        var response: ApiResponse? = null
        var code: Int? = null
        var message: String? = null
        var done = false
        override fun onResponse(response: ApiResponse?) {
            this.response = response; done = true
        }

        override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
            this.code = code; this.message = message; done = true
        }
    }

    @Test
    fun answerComputedByTheServerReachesOnResponse() {
        server.store.table("circuits").add(JsonObject().apply {
            addProperty("uuid", "c-9"); addProperty("title", "Leg blast")
        })
        val recorder = Recorder()
        ApiClient.getCircuit("c-9", recorder)
        idleUntil { recorder.done }
        // The circuit arrives nested under "circuit" in the response data.
        assertEquals("Leg blast", recorder.response?.data?.asJsonObject?.getAsJsonObject("circuit")?.get("title")?.asString)
        assertNull(recorder.code)
    }

    @Test
    fun refusedCallReachesOnFailureWithCodeAndMessage() {
        val recorder = Recorder()
        ApiClient.deleteCircuit("no-such-circuit", recorder)
        idleUntil { recorder.done }
        assertEquals(404, recorder.code)
        assertEquals("Circuit not found", recorder.message)
        assertNull(recorder.response)
    }
}
