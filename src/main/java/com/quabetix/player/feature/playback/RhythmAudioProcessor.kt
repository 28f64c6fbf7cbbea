package com.quabetix.player.feature.playback

import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.BaseAudioProcessor
import com.quabetix.player.core.common.audio.PlaybackRhythm
import java.nio.ByteBuffer
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.pow

/**
 * Listens to the decoded audio stream and turns it into a live beat signal for
 * [PlaybackRhythm]. A low-pass filter splits the signal into a bass band and the remaining
 * high band; each band's peak is measured against a slowly decaying reference, and a peak
 * clearly above its band's recent average counts as a beat onset. The time between onsets
 * gives a beat period, which sets how fast the "punch" kicked in by each onset decays.
 *
 * This is a best-effort, dependency-free heuristic (no FFT / BPM estimator). It reads samples
 * non-destructively and passes them through untouched — if the input is not 16-bit PCM it
 * simply skips analysis.
 */
class RhythmAudioProcessor : BaseAudioProcessor() {

    private var channels = 2
    private var sampleRate = 44_100
    private var analyzeSamples = false

    // Per-block filter / detector state (reset on flush and on reset).
    private var lowPass = 0f
    private var lowPassAlpha = 0.975f   // ~150 Hz low-pass coefficient, computed from sampleRate
    private var bassEnvelope = 0f       // fast peak follower (instant attack, quick decay)
    private var highEnvelope = 0f
    private var bassReference = 0.05f  // slow, decaying peak — the level "loud" is judged against
    private var highReference = 0.05f
    private var bassAverage = 0f         // smoothed bass energy used as an onset baseline
    private var highAverage = 0f
    private var punch = 0f               // decaying overall kick level
    private var secondsSinceOnset = 0f
    private var beatPeriod = 0.5f

    override fun onConfigure(inputAudioFormat: AudioProcessor.AudioFormat): AudioProcessor.AudioFormat {
        // Non-16-bit input is still forwarded; only analysis is switched off.
        analyzeSamples = inputAudioFormat.encoding == C.ENCODING_PCM_16BIT
        channels = inputAudioFormat.channelCount.coerceIn(1, 8)
        sampleRate = inputAudioFormat.sampleRate.coerceAtLeast(8_000)
        // One-pole IIR low-pass with a ~150 Hz corner: alpha = exp(-2*pi*fc/fs).
        lowPassAlpha = exp(-(2.0 * PI * BASS_CUTOFF_HZ) / sampleRate).toFloat()
        resetState()
        // Passthrough: we never alter or reframe the audio.
        return inputAudioFormat
    }

    override fun queueInput(inputBuffer: ByteBuffer) {
        val size = inputBuffer.remaining()
        // An empty buffer produces no output buffer and leaves the detector untouched.
        if (size == 0) return
        if (analyzeSamples) analyze(inputBuffer)
        // Forward the bytes downstream untouched; analyze() only reads positions.
        val output = replaceOutputBuffer(size)
        output.put(inputBuffer)
        output.flip()
    }

    override fun onFlush() {
        // Unlike resetState, a flush keeps bassReference, highReference and beatPeriod, so
        // loudness scaling and tempo carry across it.
        super.onFlush()
        // Clear the envelopes so a flush does not carry a stale pulse.
        lowPass = 0f
        bassEnvelope = 0f
        highEnvelope = 0f
        bassAverage = 0f
        highAverage = 0f
        punch = 0f
        secondsSinceOnset = 0f
    }

    override fun onReset() {
        super.onReset()
        analyzeSamples = false
        channels = 2
        sampleRate = 44_100
        resetState()
        // This also clears the published level, so consumers do not keep the last value after the
        // processor is reset.
        PlaybackRhythm.reset()
    }

    private fun resetState() {
        lowPass = 0f
        bassEnvelope = 0f
        highEnvelope = 0f
        bassReference = 0.05f
        highReference = 0.05f
        bassAverage = 0f
        highAverage = 0f
        punch = 0f
        secondsSinceOnset = 0f
        beatPeriod = 0.5f
    }

    /** Walks the buffer's 16-bit PCM frames and advances the bass/high envelopes once per block. */
    private fun analyze(buffer: ByteBuffer) {
        val start = buffer.position()
        val limit = buffer.limit()
        val n = channels
        val bytesPerFrame = 2 * n
        if (bytesPerFrame <= 0) return

        var blockBass = 0f
        var blockHigh = 0f
        var frames = 0

        var index = start
        // A trailing partial frame is not analysed but is still forwarded.
        while (index + bytesPerFrame <= limit) {
            // Downmix interleaved channels to mono.
            var mono = 0f
            for (c in 0 until n) {
                // Absolute getShort reads leave the buffer position unchanged, so output.put below
                // still copies every byte. Each sample is scaled to about -1..1.
                mono += buffer.getShort(index + 2 * c) / 32768f
            }
            mono /= n

            lowPass = lowPassAlpha * lowPass + (1f - lowPassAlpha) * mono
            val bass = abs(lowPass)        // low band (< BASS_CUTOFF_HZ)
            val high = abs(mono - lowPass) // the remainder, roughly above the cutoff

            if (bass > blockBass) blockBass = bass
            if (high > blockHigh) blockHigh = high

            frames++
            index += bytesPerFrame
        }
        // A buffer shorter than one frame leaves all state unchanged.
        if (frames == 0) return

        // Fast peak follow: jump up instantly, fall back quickly between beats.
        bassEnvelope = if (blockBass > bassEnvelope) blockBass else bassEnvelope * BASS_ENV_DECAY
        highEnvelope = if (blockHigh > highEnvelope) blockHigh else highEnvelope * HIGH_ENV_DECAY

        // Loudness reference decays slowly so it tracks the recent peak, not an all-time max.
        bassReference = if (blockBass > bassReference) blockBass else (bassReference * REF_DECAY).coerceAtLeast(REF_FLOOR)
        highReference = if (blockHigh > highReference) blockHigh else (highReference * REF_DECAY).coerceAtLeast(REF_FLOOR)

        val bassLoud = (bassEnvelope / bassReference).coerceIn(0f, 1f)
        val highLoud = (highEnvelope / highReference).coerceIn(0f, 1f)
        val groove = BASS_LOUD_WEIGHT * bassLoud + HIGH_LOUD_WEIGHT * highLoud

        // Onset = a band's block peak clearly above its own recent average.
        bassAverage = 0.98f * bassAverage + AVG_DECAY * blockBass
        highAverage = 0.98f * highAverage + AVG_DECAY * blockHigh
        val bassOnset = blockBass > ONSET_BASS_RATIO * bassAverage && blockBass > MIN_BASS
        val highOnset = blockHigh > ONSET_HIGH_RATIO * highAverage && blockHigh > MIN_HIGH

        val blockSeconds = frames.toFloat() / sampleRate
        secondsSinceOnset += blockSeconds
        if (bassOnset || highOnset) {
            // Only gaps of 0.18–1.40 s, about 333 down to 43 beats per minute, update beatPeriod;
            // other gaps still restart the count.
            if (secondsSinceOnset in MIN_BEAT_PERIOD..MAX_BEAT_PERIOD) beatPeriod = secondsSinceOnset
            secondsSinceOnset = 0f
            punch = 1f
        }

        // Decay the punch to PUNCH_FLOOR of its value over one beat period.
        val decayExponent = (blockSeconds / beatPeriod).coerceIn(0.02f, 2f)
        punch *= PUNCH_FLOOR.toDouble().pow(decayExponent.toDouble()).toFloat()

        // groove is at most 0.85 and punch at most 1, so the sum can reach 0.47 + 0.8 = 1.27
        // before the clamp.
        val rhythm = (groove * BASE_WEIGHT + punch * PUNCH_WEIGHT).coerceIn(0f, 1f)
        PlaybackRhythm.update(rhythm)
    }

    private companion object {
        // ~150 Hz low-pass corner to isolate the kick/bass band.
        const val BASS_CUTOFF_HZ = 150.0

        const val BASS_ENV_DECAY = 0.80f
        const val HIGH_ENV_DECAY = 0.68f
        const val REF_DECAY = 0.996f
        const val REF_FLOOR = 0.004f
        const val AVG_DECAY = 0.02f

        // Onset thresholds — a band must spike above its recent average to count as a hit.
        const val ONSET_BASS_RATIO = 1.4f
        const val ONSET_HIGH_RATIO = 1.75f
        const val MIN_BASS = 0.012f
        const val MIN_HIGH = 0.025f

        const val MIN_BEAT_PERIOD = 0.18f
        const val MAX_BEAT_PERIOD = 1.40f

        // Weights building the non-negative rhythm signal.
        const val BASS_LOUD_WEIGHT = 0.55f
        const val HIGH_LOUD_WEIGHT = 0.30f
        const val BASE_WEIGHT = 0.55f
        const val PUNCH_FLOOR = 0.16f
        const val PUNCH_WEIGHT = 0.80f
    }
}
