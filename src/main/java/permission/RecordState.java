package permission;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Probes whether the microphone records (devices before Android 6 grant the permission at install,
 * but a ROM may still block recording).
 */
public class RecordState {

    /** Recording works. */
    private static final int STATE_RECORDING = 0;
    /** Recording is not permitted or the microphone is unusable. */
    public static final int STATE_NO_PERMISSION = -2;

    public static int getState() {
        int sampleRate = 16000;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the format or device is unusable.
        if (bufferSize <= 0) {
            return STATE_NO_PERMISSION;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
            // A blocked microphone can start without an exception yet not enter the recording
            // state.
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return STATE_NO_PERMISSION;
            }
            // bufferSize is in bytes and each 16-bit sample takes two, e.g. 1280 bytes → 640
            // shorts.
            short[] buffer = new short[bufferSize / 2];
            // Only samples actually read count as working; zero or an error code does not.
            return record.read(buffer, 0, buffer.length) > 0 ? STATE_RECORDING : STATE_NO_PERMISSION;
        } catch (RuntimeException e) {
            return STATE_NO_PERMISSION;
        } finally {
            if (record != null) {
                // stop throws on a record that never started; release must still run.
                try {
                    record.stop();
                } catch (RuntimeException ignored) {
                    // never started
                }
                record.release();
            }
        }
    }
}
