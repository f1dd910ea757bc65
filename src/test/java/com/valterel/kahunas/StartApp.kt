package com.valterel.kahunas

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start on this machine, where Robolectric is its host (run by the README's start
 * command, not by the test run): the API server replacement, a signed-in coach, MainActivity as
 * the launcher starts it, and a picture of what it shows in target/start/app.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {
    @Test
    fun start() {
        launch()
        settle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start/app.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started on ${nav.currentDestination?.label ?: nav.currentDestination?.displayName}; picture: ${out.absolutePath}")
    }
}
