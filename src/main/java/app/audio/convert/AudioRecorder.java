/*
 * Copies raw 16-bit PCM from a file into a WAV file behind a 44-byte header, and reports the
 * fraction copied to an optional ProgressListener. Callers obtain one shared instance through
 * getInstance. The copy loop checks the converting flag before each read, so clearing it through
 * stopRecording ends the conversion, and convertPcmToWav then returns false. The static audio
 * settings are fixed when the class loads.
 */
package app.audio.convert;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.ixvoro.audioutils.useless.IAudioUtilsAudioCompose;

public class AudioRecorder implements IAudioUtilsAudioCompose {
    public static AudioRecorder recorder;
    public boolean converting;
    public String pcmFileName;
    public String pcmFilePath;
    public ProgressListener progressListener;
    public AudioRecord audioRecord;
    public boolean recording;
    public String tempDirectory;
    public String wavFileName;
    public String wavFilePath;
    public static int frequency = 44100;
    public static int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    public static int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Evaluated once when the class loads: the platform's smallest record buffer in bytes for
     * 44100 Hz, mono and 16-bit PCM, or a negative error code if that combination is unsupported.
     */
    public static int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);

    @Override
    public void iauaca() {
    }

    @Override
    public void iauacb() {
    }

    @Override
    public void iauacc() {
    }

    public interface ProgressListener {
        void onProgress(float f);
    }

    /**
     * Only builds the directory and file path strings from the external storage root. Nothing is
     * created on disk here.
     */
    public AudioRecorder() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.recording = false;
        this.tempDirectory = absolutePath + "/.tmp/";
        this.wavFileName = "testRecord.wav";
        this.pcmFileName = "testRecord.pcm";
        this.wavFilePath = this.tempDirectory + "/" + this.wavFileName;
        this.pcmFilePath = this.tempDirectory + "/" + this.pcmFileName;
        this.converting = false;
        this.progressListener = null;
    }

    /**
     * Lazily creates the one shared instance. The method and the inner block both lock the class,
     * so concurrent first calls still create a single recorder.
     */
    public static synchronized AudioRecorder getInstance() {
        synchronized (AudioRecorder.class) {
            if (recorder == null) {
                recorder = new AudioRecorder();
            }
            return recorder;
        }
    }

    /**
     * audioRecord is touched only when recording is set. Clearing converting also makes a running
     * convertPcmToWav leave its loop and report false.
     */
    public void stopRecording() {
        if (this.recording) {
            this.audioRecord.stop();
        }
        this.recording = false;
        this.converting = false;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Returns true only when the loop reached end of file. A missing file or an I/O error prints
     * the stack trace and returns false, as does a stop that cleared converting mid-copy. The
     * bufferSize parameter sets the read chunk size and shadows the static field.
     */
    public boolean convertPcmToWav(String pcmPath, String wavPath, int sampleRate, int bufferSize, int channelCount) {
        this.converting = true;
        // Bytes per second for 16-bit samples: 44100 Hz with one channel gives 44100*16*1/8 =
        // 88200.
        long bitRate = sampleRate * 16 * channelCount / 8;
        byte[] buffer = new byte[bufferSize];
        int count;
        long fileSize;
        try (FileInputStream fis = new FileInputStream(pcmPath);
             FileOutputStream fos = new FileOutputStream(wavPath)) {
            fileSize = fis.getChannel().size();
            // The header's total-length field counts the 36 header bytes after its first 8 plus
            // the audio data.
            long totalDataLen = fileSize + 36;
            writeWavHeader(fos, fileSize, totalDataLen, sampleRate, channelCount, bitRate);
            int copied = 0;
            while (this.converting) {
                count = fis.read(buffer);
                if (count == -1) {
                    break;
                }
                copied += count;
                fos.write(buffer, 0, count);
                if (this.progressListener != null) {
                    // Progress is divided by totalDataLen, not fileSize, so a 1000-byte file
                    // finishes at 1000/1036, about 0.965.
                    this.progressListener.onProgress((copied * 1.0f) / totalDataLen);
                }
            }
            fis.close();
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // converting is still true here only if the loop ended at end of file rather than through
        // a stop.
        if (!this.converting) {
            return false;
        }
        return true;
    }

    /**
     * Always writes exactly 44 bytes. Length, sample rate and byte rate are each split
     * little-endian into four bytes, low byte first, so 44100 (0xAC44) becomes 0x44, 0xAC, 0, 0,
     * and anything above 32 bits is cut off. Block alignment is channels*2 and bits per sample is
     * fixed at 16.
     */
    public final void writeWavHeader(FileOutputStream outputStream, long totalAudioLen, long totalDataLen, long sampleRate, int channels, long byteRate) throws IOException {
        try {
            byte[] header = {82, 73, 70, 70, (byte) (totalDataLen & 255), (byte) ((totalDataLen >> 8) & 255), (byte) ((totalDataLen >> 16) & 255), (byte) ((totalDataLen >> 24) & 255), 87, 65, 86, 69, 102, 109, 116, 32, 16, 0, 0, 0, 1, 0, (byte) channels, 0, (byte) (sampleRate & 255), (byte) ((sampleRate >> 8) & 255), (byte) ((sampleRate >> 16) & 255), (byte) ((sampleRate >> 24) & 255), (byte) (byteRate & 255), (byte) ((byteRate >> 8) & 255), (byte) ((byteRate >> 16) & 255), (byte) ((byteRate >> 24) & 255), (byte) (channels * 2), 0, 16, 0, 100, 97, 116, 97, (byte) (totalAudioLen & 255), (byte) ((totalAudioLen >> 8) & 255), (byte) ((totalAudioLen >> 16) & 255), (byte) ((totalAudioLen >> 24) & 255)};
            outputStream.write(header, 0, 44);
        } catch (IOException e) {
            throw e;
        }
    }
}
