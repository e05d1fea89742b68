// Stand-in for TarsosDSP's Android input, which the served TarsosDSP jar lacks: an audio stream
// over an AudioRecord that hands the recorded samples on to an AudioDispatcher.
package be.tarsos.dsp.io.android;

import android.media.AudioRecord;

import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

public class AndroidAudioInputStream implements TarsosDSPAudioInputStream {
    private final AudioRecord audioRecord;
    private final TarsosDSPAudioFormat format;

    public AndroidAudioInputStream(AudioRecord audioRecord, TarsosDSPAudioFormat format) {
        this.audioRecord = audioRecord;
        this.format = format;
    }

    @Override
    public long skip(long bytesToSkip) {
        byte[] discarded = new byte[(int) Math.min(bytesToSkip, 4096)];
        long skipped = 0;
        while (skipped < bytesToSkip) {
            int read = read(discarded, 0, (int) Math.min(discarded.length, bytesToSkip - skipped));
            if (read < 0) {
                break;
            }
            skipped += read;
        }
        return skipped;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        int read = audioRecord.read(b, off, len);
        // AudioRecord reports errors (a stopped or released recorder) as negative codes; the
        // dispatcher takes -1 as the end of the stream.
        return read < 0 ? -1 : read;
    }

    @Override
    public void close() {
        audioRecord.stop();
        audioRecord.release();
    }

    @Override
    public TarsosDSPAudioFormat getFormat() {
        return format;
    }

    @Override
    public long getFrameLength() {
        return -1;
    }
}
