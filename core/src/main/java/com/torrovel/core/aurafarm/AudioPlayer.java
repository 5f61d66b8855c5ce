/*
 * Plays one Ogg Opus file on the client through a single streaming OpenAL source with four
 * rotating buffers. play parses the file into packets, creates the source and buffers, fills as
 * many buffers as the audio allows (up to four) and starts playback. tick must then be called
 * regularly: it applies gain or fade, refills buffers OpenAL has finished with, and restarts a
 * starved source or tears down at the end. Samples of a decoded frame that do not fit in one
 * buffer carry over to the next through pcm, pcmOffset and pcmLeft. stop and cleanup release all
 * AL objects, and play calls cleanup first, so one instance can be reused.
 */
package com.torrovel.core.aurafarm;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.nio.ShortBuffer;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decodes a single .opus file via Ogg → Opus and streams it through a
 * streaming OpenAL source using a small queue of buffers.
 *
 * <p>{@link #tick()} keeps the buffer queue full.
 */
@Environment(EnvType.CLIENT)
public class AudioPlayer {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-AURAFARM");

    private static final int BUFFER_COUNT      = 4;
    /**
     * Counted per channel: a stereo buffer holds 96,000 shorts.
     */
    private static final int SAMPLES_PER_BUFFER = 48000; // 1 s at 48 kHz per buffer
    /**
     * The pcm scratch array holds one frame of this size per channel, which bounds what
     * decoder.decode may write.
     */
    private static final int MAX_FRAME_SIZE     = 5760;  // 120 ms at 48 kHz (max Opus frame)
    private static final int OPUS_SAMPLE_RATE   = 48000;

    private int   alSource;
    private final int[] alBuffers = new int[BUFFER_COUNT];
    private boolean resourcesCreated;

    private OpusDecoder  decoder;
    private List<byte[]> packets;
    private int packetIndex;
    private int channels;
    private int alFormat;
    /**
     * Samples to drop from the start of decoded output, counted against samplesSkipped across
     * buffers.
     */
    private int preSkip;
    private int samplesSkipped;
    /** Last decoded frame; its pcmLeft samples from pcmOffset did not fit and start the next buffer. */
    private short[] pcm;
    private int pcmOffset, pcmLeft;

    private float   volume        = 1.0f;
    private boolean fading;
    private int     fadeTick;
    private int     fadeDuration;
    private float   fadeStartVolume;

    private boolean playing;
    /**
     * Starts true so tick, pause and resume do nothing before a successful play.
     */
    private boolean done = true;

    // ------------------------------------------------------------------ API

    /**
     * Starts playing {@code file}. Returns true on success.
     * Parses the Ogg container, creates a streaming OpenAL source, and plays.
     */
    public boolean play(Path file) {
        // Releases any previous source and buffers before the new file's state overwrites the
        // fields.
        cleanup();

        OggOpusParser.OpusFile opusFile;
        try {
            opusFile = OggOpusParser.parse(file);
        } catch (Exception e) {
            LOGGER.error("Failed to parse opus file: {}", file, e);
            done = true;
            return false;
        }

        channels    = opusFile.channels;
        preSkip     = opusFile.preSkip;
        packets     = opusFile.audioPackets;
        packetIndex = 0;
        samplesSkipped = 0;
        pcm = new short[MAX_FRAME_SIZE * channels];
        pcmLeft = 0;

        // Two channels select 16-bit stereo; every other count selects 16-bit mono.
        alFormat = (channels == 2) ? AL10.AL_FORMAT_STEREO16 : AL10.AL_FORMAT_MONO16;

        try {
            decoder = new OpusDecoder(OPUS_SAMPLE_RATE, channels);
        } catch (OpusException e) {
            LOGGER.error("Failed to create Opus decoder", e);
            done = true;
            return false;
        }

        alSource = AL10.alGenSources();
        for (int i = 0; i < BUFFER_COUNT; i++) {
            alBuffers[i] = AL10.alGenBuffers();
        }
        resourcesCreated = true;

        AL10.alSourcef(alSource, AL10.AL_GAIN, volume);

        // Queues buffers in order and stops at the first one fillBuffer cannot fill, so a file
        // shorter than four seconds queues fewer than four.
        int buffersQueued = 0;
        for (int i = 0; i < BUFFER_COUNT; i++) {
            if (!fillBuffer(alBuffers[i])) break;
            AL10.alSourceQueueBuffers(alSource, alBuffers[i]);
            buffersQueued++;
        }

        // No buffer could be filled, so the AL objects just created are released and playback
        // reports failure.
        if (buffersQueued == 0) {
            LOGGER.warn("No audio data decoded from: {}", file);
            cleanup();
            done = true;
            return false;
        }

        AL10.alSourcePlay(alSource);
        playing = true;
        done    = false;
        fading  = false;
        return true;
    }

    /** Refills exhausted buffers; meant to be called every client tick. */
    public void tick() {
        if (done || !resourcesCreated) return;

        // Fade is linear from the volume at startFade. With ticks = 20 and volume 0.8, tick 10
        // gives gain 0.4, and tick 20 reaches progress 1.0 and stops.
        if (fading) {
            fadeTick++;
            float progress = (float) fadeTick / fadeDuration;
            if (progress >= 1.0f) {
                stop();
                return;
            }
            AL10.alSourcef(alSource, AL10.AL_GAIN, fadeStartVolume * (1.0f - progress));
        } else {
            // Gain is reapplied every tick, so a setVolume call takes effect on the next tick
            // rather than immediately.
            AL10.alSourcef(alSource, AL10.AL_GAIN, volume);
        }

        // Each finished buffer is unqueued and refilled. A buffer fillBuffer cannot fill stays
        // unqueued, so the queue shrinks as the file ends.
        int processed = AL10.alGetSourcei(alSource, AL10.AL_BUFFERS_PROCESSED);
        for (int i = 0; i < processed; i++) {
            int buf = AL10.alSourceUnqueueBuffers(alSource);
            if (fillBuffer(buf)) {
                AL10.alSourceQueueBuffers(alSource, buf);
            }
        }

        int state = AL10.alGetSourcei(alSource, AL10.AL_SOURCE_STATE);
        // A source that ran out of queued audio stops. It is restarted if packets remain;
        // otherwise playback is marked done and the resources are released.
        if (state != AL10.AL_PLAYING && state != AL10.AL_PAUSED) {
            if (packetIndex >= packets.size()) {
                done    = true;
                playing = false;
                cleanup();
            } else {
                AL10.alSourcePlay(alSource);
            }
        }
    }

    /** Immediately stop and discard all playback resources. */
    public void stop() {
        if (resourcesCreated) AL10.alSourceStop(alSource);
        playing = false;
        done    = true;
        cleanup();
    }

    /** Start a linear fade-out lasting {@code ticks} client ticks. */
    public void startFade(int ticks) {
        // A second fade request, or one after playback ended, is ignored. Math.max keeps
        // fadeDuration at least 1, so the progress division never divides by zero.
        if (fading || done) return;
        fading           = true;
        fadeTick         = 0;
        fadeDuration     = Math.max(1, ticks);
        fadeStartVolume  = volume;
    }

    public void pause() {
        if (resourcesCreated && !done) AL10.alSourcePause(alSource);
    }

    public void resume() {
        if (resourcesCreated && !done) AL10.alSourcePlay(alSource);
    }

    /** Set the OpenAL gain for this source (0.0 – 1.0). Ignored while fading. */
    public void setVolume(float value) {
        // Clamps to the valid gain range: 1.5 becomes 1.0 and -0.2 becomes 0.0.
        this.volume = Math.max(0f, Math.min(1f, value));
    }

    public boolean isPlaying() { return playing && !done; }
    public boolean isDone()    { return done; }

    // --------------------------------------------------------- internals

    public void cleanup() {
        // The flag makes repeated calls do nothing, so stop, the end of tick and play can all call
        // this in turn.
        if (!resourcesCreated) return;

        AL10.alSourceStop(alSource);

        int queued = AL10.alGetSourcei(alSource, AL10.AL_BUFFERS_QUEUED);
        // Every queued buffer is detached before the source and buffers are deleted, because
        // OpenAL will not delete a buffer still in use by a source.
        for (int i = 0; i < queued; i++) AL10.alSourceUnqueueBuffers(alSource);

        AL10.alDeleteSources(alSource);
        for (int buf : alBuffers) AL10.alDeleteBuffers(buf);

        resourcesCreated = false;
        decoder          = null;
        packets          = null;
    }

    /**
     * Decodes packets until one full AL buffer is accumulated, then uploads it.
     * Returns false when no more audio data is available.
     */
    private boolean fillBuffer(int alBuffer) {
        // Nothing to return only when all packets are consumed and no carried-over samples remain.
        if (packetIndex >= packets.size() && pcmLeft == 0) return false;

        ShortBuffer  bufferData = BufferUtils.createShortBuffer(SAMPLES_PER_BUFFER * channels);
        int          totalSamples = pcmLeft;
        // Carried-over samples go in first, before the next decode overwrites pcm. A 960-sample
        // frame that had room for only 200 leaves pcmOffset 200 and pcmLeft 760, which open this
        // buffer.
        bufferData.put(pcm, pcmOffset * channels, pcmLeft * channels);
        pcmLeft = 0;

        while (totalSamples < SAMPLES_PER_BUFFER && packetIndex < packets.size()) {
            byte[] packet = packets.get(packetIndex++);
            int decoded;
            try {
                decoded = decoder.decode(packet, 0, packet.length, pcm, 0, MAX_FRAME_SIZE, false);
            } catch (OpusException e) {
                LOGGER.warn("Opus decode error at packet {}", packetIndex - 1, e);
                // A packet that fails to decode is skipped and playback continues with the next
                // one.
                continue;
            }
            if (decoded <= 0) continue;

            // Honour pre-skip on the very first decoded frames
            int skipSamples = 0;
            // Pre-skip may span several frames. With preSkip 312 and a first frame of 960 samples,
            // 312 are dropped and 648 are kept.
            if (samplesSkipped < preSkip) {
                skipSamples = Math.min(decoded, preSkip - samplesSkipped);
                samplesSkipped += skipSamples;
            }
            int usable = decoded - skipSamples;
            if (usable <= 0) continue;

            int toUse = Math.min(usable, SAMPLES_PER_BUFFER - totalSamples);
            bufferData.put(pcm, skipSamples * channels, toUse * channels);
            totalSamples += toUse;
            pcmOffset = skipSamples + toUse;
            // Nonzero only when the buffer just filled, which also ends the loop, so at most one
            // frame's remainder is carried.
            pcmLeft = usable - toUse;
        }

        // Decoding produced no usable samples (errors or pre-skip only), so the buffer is not
        // uploaded.
        if (totalSamples == 0) return false;

        // Flipping sets the limit to the samples written, so only those are uploaded, at the 48
        // kHz rate the decoder was created with.
        bufferData.flip();
        AL10.alBufferData(alBuffer, alFormat, bufferData, OPUS_SAMPLE_RATE);
        return true;
    }
}
