package app.video.recorder;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import app.effect.gl.core.output.RenderTarget;
import app.video.render.GpuVideoRenderer;
import app.video.render.ImageRenderer;

import media.slide.video.editor.core.engine.codec.recorder.Recorder;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;

/**
 * Records the frames shown by its renderer into an MP4 file. The steps run as messages of a
 * RecorderHandler on the looper of the thread that calls start(): start() asks the preview source
 * for the frame size, then the encoder is created, configured and started; each requestFrame()
 * encodes the renderer's current picture as drawn at the frame size; stop() ends the stream,
 * drains the encoder, closes the file and reports onMyRecorderProcessFinish. A recording that
 * can't start (after one restart) reports onMyRecorderProcessStoped.
 */
public class VideoRecorder {

    public interface RecorderCallback {
        void onMyRecorderProcessFinish();

        void onMyRecorderProcessStoped();
    }

    public static final int FRAME_RATE = 25;

    public final String outputPath;
    public final RecorderCallback callback;
    public final GpuVideoRenderer gpuRenderer = new GpuVideoRenderer(new GPUImageFilter());
    /** Passes playback changes (bitmap, rotation, scale, background...) to gpuRenderer. */
    public final FilterViewControl playbackListener = new FilterViewControl(this);
    public PreviewBase previewSurface = new StubPreview();

    public RecorderHandler handler = null;
    private Recorder encoder = null;

    public int previewWidth = 0;
    public int previewHeight = 0;
    public float aspectRatio = 0f;

    public volatile boolean recording = false;
    public volatile boolean finishing = false;
    public volatile boolean running = false;
    public volatile boolean released = false;
    public int restartAttempts = 0;
    /** 0: no encoding-finish message yet, 1: finished well, 2: finished with an error. */
    public int pendingState = 0;
    public final Object stateLock = new Object();

    public VideoRecorder(String outputPath, RecorderCallback callback) {
        this.outputPath = outputPath;
        this.callback = callback;
    }

    public RecorderCallback getCallback() {
        return callback;
    }

    /**
     * Starts the recording once the source reports the frame size.
     */
    public void start(PreviewSource source) {
        handler = new RecorderHandler(this);
        recording = true;
        source.requestSize(new PreviewSizeListener(this));
    }

    /**
     * Encodes the picture the renderer shows now as the next frame.
     */
    public void requestFrame() {
        if (handler != null) {
            handler.sendEmptyMessage(RecorderHandler.MSG_PROCESS_FRAME);
        }
    }

    public void stop() {
        if (handler != null) {
            handler.sendEmptyMessage(RecorderHandler.MSG_STOP_RECORD);
        }
    }

    public static void startEncoding(VideoRecorder r) {
        try {
            r.encoder = new Recorder(r.outputPath);
            r.encoder.prepare();
            r.handler.sendEmptyMessage(RecorderHandler.MSG_PREPARE);
        } catch (Exception e) {
            e.printStackTrace();
            r.handler.sendEmptyMessage(RecorderHandler.MSG_RESTART);
        }
    }

    public static void prepareEncoding(VideoRecorder r) {
        try {
            r.encoder.configure(r.previewWidth, r.previewHeight, FRAME_RATE);
            r.handler.sendEmptyMessage(RecorderHandler.MSG_ENCODING_START);
        } catch (Exception e) {
            e.printStackTrace();
            r.handler.sendEmptyMessage(RecorderHandler.MSG_RESTART);
        }
    }

    /**
     * The recording has no audio track, so this step goes straight on to the video.
     */
    public static void startAudioEncoding(VideoRecorder r) {
        r.handler.sendEmptyMessage(RecorderHandler.MSG_VIDEO_ENCODING_START);
    }

    public static void startVideoEncoding(VideoRecorder r) {
        try {
            r.encoder.start();
            r.running = true;
        } catch (Exception e) {
            e.printStackTrace();
            r.handler.sendEmptyMessage(RecorderHandler.MSG_RESTART);
        }
    }

    public static Recorder getEncoder(VideoRecorder r) {
        return r.encoder;
    }

    /**
     * Queues the end of the input stream; with notify the outcome is posted as an encoding-finish
     * message.
     */
    public static void signalEndOfStream(VideoRecorder r, boolean notify) {
        try {
            r.encoder.signalEndOfStream();
            if (notify) {
                r.handler.sendEmptyMessage(RecorderHandler.MSG_ENCODING_FINISH_SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (notify) {
                r.handler.sendEmptyMessage(RecorderHandler.MSG_ENCODING_FINISH);
            }
        }
    }

    public static void processFrame(VideoRecorder r) {
        if (!r.running || r.finishing || r.encoder == null) {
            return;
        }
        GpuVideoRenderer g = r.gpuRenderer;
        ImageRenderer renderer = new ImageRenderer(null, GpuVideoRenderer.getFilter(g), r.previewWidth, r.previewHeight, r.previewWidth, r.previewHeight);
        renderer.setClearColor(g.backgroundColor[0], g.backgroundColor[1], g.backgroundColor[2], g.backgroundColor[3]);
        renderer.setFillEnabled(true);
        renderer.setInput(g.currentBitmap, false);
        renderer.setScaleType(g.scaleType);
        // the target's rows come back bottom-up, so the picture is drawn flipped and turned the other way
        renderer.setRotation(Rotation.values()[(4 - g.rotation.ordinal()) % 4], g.isFlippedHorizontally(), !g.isFlippedVertically());
        RenderTarget target = new RenderTarget(r.previewWidth, r.previewHeight);
        target.attach(renderer);
        Bitmap frame = target.readBitmap();
        renderer.release();
        target.release();
        try {
            r.encoder.encodeFrame(frame);
        } catch (Exception e) {
            e.printStackTrace();
            r.handler.sendEmptyMessage(RecorderHandler.MSG_ENCODING_ERROR);
        } finally {
            frame.recycle();
        }
    }

    /**
     * Drains the rest of the output on a worker thread, then finishes the file.
     */
    public void drainAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    drainEncoder(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finishRecording();
            }
        }, "VideoRecorderDrain").start();
    }

    public void drainEncoder(boolean endOfStream) throws IOException {
        if (encoder != null) {
            encoder.drain(endOfStream);
        }
    }

    /**
     * Closes the file and posts the finish message; recording stays set until that message has
     * been handled, so it reports the finish.
     */
    public void finishRecording() {
        try {
            if (encoder != null) {
                encoder.stopMuxer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.sendEmptyMessage(RecorderHandler.MSG_STOP_RECORD_FINISH);
        }
    }

    /**
     * Ends the recording: the codec is released and the state reset for a next start.
     */
    public void releaseCodecs() {
        releaseEncoder();
        recording = false;
        if (handler != null) {
            handler.post(new StateResetTask(this));
        }
    }

    private void releaseEncoder() {
        if (encoder != null) {
            try {
                encoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            encoder = null;
        }
    }

    /**
     * Counts the restart and drops the failed encoder and its partial file.
     */
    public void prepareRestart() {
        restartAttempts++;
        releaseEncoder();
        new File(outputPath).delete();
    }

    public void resetForRetry() {
        new StateResetTask(this).run();
    }

    public void resetRecorderState() {
        finishing = false;
    }
}
