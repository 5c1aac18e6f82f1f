package media.slide.video.editor.core.engine.codec.recorder;

/**
 * What an encoder reports while it finishes its output.
 */
public interface Codec {

    interface ProgressListener {
        /**
         * 0..1 of the finishing work (writing the audio track) done.
         */
        void onCodecProcessChanged(float percent);

        void onCodecFinish();
    }
}
