/*
 * Forwards each copy-progress fraction from AudioRecorder to AudioConverter.reportProgress, along
 * with the fixed value 2 and the tag given at construction.
 */
package app.audio.convert;

public class ConverterProgressAdapter implements AudioRecorder.ProgressListener {
    public final AudioConverter converter;
    public final int tag;

    public ConverterProgressAdapter(AudioConverter converter, int tag) {
        this.converter = converter;
        this.tag = tag;
    }

    @Override
    public void onProgress(float f) {
        AudioConverter.reportProgress(converter, 2, f, tag);
    }
}
