// Stand-in for the device's audio output: Robolectric's own AudioTrack takes any amount of audio at
// once and reports it all as played, so a song would end in an instant. This shadow plays PCM out at
// its sample rate against the device clock (SystemClock, which the host advances): a write is taken
// only as far as the track's buffer has room, and the playback head moves with the time the track
// has been playing. Register it for the run: @Config(shadows = PacedAudioTrackShadow.class), or
// "shadows=com.quabetix.player.stubs.PacedAudioTrackShadow" in robolectric.properties.
package com.quabetix.player.stubs;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Non-PCM tracks keep Robolectric's behaviour. No timestamp is reported, so players go by the
 * playback head, as on devices before the first timestamp.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrackShadow extends ShadowAudioTrack {
    @RealObject private AudioTrack track;

    private long framesWritten;
    // Frames played when the current run started; startedAtMs is -1 while the track is not running.
    private long framesPlayedAtStart;
    private long startedAtMs = -1;

    @Implementation(minSdk = 29)
    @Override
    protected synchronized int native_write_native_bytes(ByteBuffer audioData, int positionInBytes,
            int sizeInBytes, int format, boolean blocking) {
        int frameSize = frameSize(format);
        if (frameSize == 0) {
            return super.native_write_native_bytes(audioData, positionInBytes, sizeInBytes, format, blocking);
        }
        return accept(sizeInBytes, frameSize);
    }

    @Implementation
    @Override
    protected synchronized int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes,
            int format, boolean isBlocking) {
        int frameSize = frameSize(format);
        if (frameSize == 0) {
            return super.native_write_byte(audioData, offsetInBytes, sizeInBytes, format, isBlocking);
        }
        return accept(sizeInBytes, frameSize);
    }

    @Implementation
    @Override
    protected synchronized int getPlaybackHeadPosition() {
        if (frameSize(track.getAudioFormat()) == 0) return super.getPlaybackHeadPosition();
        return (int) framesPlayed();
    }

    @Implementation
    protected synchronized void native_start() {
        if (startedAtMs < 0) startedAtMs = SystemClock.elapsedRealtime();
    }

    @Implementation
    protected synchronized void native_pause() {
        framesPlayedAtStart = framesPlayed();
        startedAtMs = -1;
    }

    // stop() plays out what was written, so the head keeps moving until the data runs out.
    @Implementation
    protected void native_stop() {
    }

    @Implementation
    @Override
    protected synchronized void flush() {
        super.flush();
        // Like the platform, a flush only discards data while the track is not playing.
        if (startedAtMs < 0) {
            framesWritten = 0;
            framesPlayedAtStart = 0;
        }
    }

    @Implementation
    protected int native_get_timestamp(long[] longArray) {
        return AudioTrack.ERROR;
    }

    private int accept(int sizeInBytes, int frameSize) {
        int bufferFrames = track.getBufferSizeInFrames();
        if (bufferFrames <= 0) bufferFrames = Math.max(1, track.getSampleRate() / 4);
        long room = Math.max(0, bufferFrames - (framesWritten - framesPlayed()));
        long frames = Math.min(sizeInBytes / frameSize, room);
        framesWritten += frames;
        return (int) (frames * frameSize);
    }

    private long framesPlayed() {
        if (startedAtMs < 0) return framesPlayedAtStart;
        long now = SystemClock.elapsedRealtime();
        long played = framesPlayedAtStart + (now - startedAtMs) * track.getSampleRate() / 1000;
        if (played < framesWritten) return played;
        // Ran dry: the head waits at the end of the data, and time counts again from here.
        framesPlayedAtStart = framesWritten;
        startedAtMs = now;
        return framesWritten;
    }

    private int frameSize(int encoding) {
        int bytesPerSample;
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                bytesPerSample = 1;
                break;
            case AudioFormat.ENCODING_DEFAULT:
            case AudioFormat.ENCODING_PCM_16BIT:
                bytesPerSample = 2;
                break;
            case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                bytesPerSample = 3;
                break;
            case AudioFormat.ENCODING_PCM_32BIT:
            case AudioFormat.ENCODING_PCM_FLOAT:
                bytesPerSample = 4;
                break;
            default:
                return 0;
        }
        return bytesPerSample * Math.max(1, track.getChannelCount());
    }
}
