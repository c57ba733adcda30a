/*
 * Callback that receives a frame object along with a progress value and whether transparency is
 * supported.
 */
package app.listener;

public interface FrameListener {
    void onFrame(Object denseBitmap, float progress, boolean supportsTransparency);
}
