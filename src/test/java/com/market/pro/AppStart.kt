/*
 * A single Robolectric test that shows the first screen two ways: a depth-first walk of the
 * unmerged semantics tree collects static and editable texts, then the window's decor view is
 * drawn into a bitmap and saved. Unlike AppRule, it neither resets the stub nor clears the
 * settings store before launching.
 */
package com.market.pro

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start here (README): Robolectric is the device. Points the app at the backend stand-in,
 * launches the real MainActivity, prints the texts of the first screen and writes target/start.png.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * An empty rule hosts no activity of its own, so the test launches MainActivity itself and
     * uses the rule only to wait and query.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        // Pointing comes before the launch, as in AppRule, so the first screen is built against
        // the stub.
        StubServer.pointApp(ApplicationProvider.getApplicationContext())
        // use closes the scenario after the block, which finishes the activity.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForIdle()
            val texts = mutableListOf<String>()
            fun walk(n: SemanticsNode) {
                n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                // Editable contents are bracketed to tell input fields apart from labels.
                n.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
                n.children.forEach(::walk)
            }
            // The unmerged tree keeps each text on its own node.
            walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
            println("=== screen texts ===\n" + texts.joinToString("\n"))
            scenario.onActivity { a ->
                val v = a.window.decorView
                // The bitmap takes the decor view's laid-out size; native graphics mode makes the
                // drawing real pixels.
                val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                v.draw(Canvas(b))
                // The relative path resolves against the working directory; PNG is lossless, so
                // the quality argument has no effect.
                File("target/start.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("=== window picture: target/start.png (${v.width}x${v.height}) ===")
            }
        }
    }
}
