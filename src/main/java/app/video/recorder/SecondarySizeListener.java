/*
 * Second size callback with the same effect as the first: stores the reported preview size and
 * aspect ratio on the recorder, sizes the preview surface and posts MSG_START_RECORD, or
 * MSG_STOP_PROCESSOR when sizing fails.
 */
package app.video.recorder;

public class SecondarySizeListener implements PreviewSource.SizeCallback {
    public final VideoRecorder recorder;

    public SecondarySizeListener(VideoRecorder recorder) {this.recorder = recorder;}

    @Override
    public void onSizeReady(int width, int height) {
        recorder.previewWidth = width;
        recorder.previewHeight = height;
        recorder.aspectRatio = width * 1.0f / height;
        recorder.previewSurface.setSize(width, height);
        if (recorder.handler != null) {
            recorder.handler.sendEmptyMessage(RecorderHandler.MSG_START_RECORD);
        }
    }

    @Override
    public void onFailed() {
        if (recorder.handler != null) {
            recorder.handler.sendEmptyMessage(RecorderHandler.MSG_STOP_PROCESSOR);
        }
    }
}
