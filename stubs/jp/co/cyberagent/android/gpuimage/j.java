/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels. The app calls this
 * blend filter under its shrunk name, which is kept: several of the library's
 * blend filters fit its calls.
 */
package jp.co.cyberagent.android.gpuimage;

/** Second blend of the overlay tool: passes the first picture through. */
public class j extends GPUImageTwoInputFilter {
}
