/*
 * Renders the screen as the launcher opens it and writes it to a PNG for inspection.
 */
package facetoface

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * Starts the app in Robolectric from its launcher intent and saves a picture of the screen to
 * target/screen.png: mvn -q test -Dtest=Screen
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Screen {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val view = Robolectric.buildActivity(FaceToFaceActivity::class.java, intent).setup().get().window.decorView
        // The decor view already has its size from setup, and native graphics mode makes drawing
        // produce real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality 100 has no effect; the path is relative to the working
        // directory.
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
