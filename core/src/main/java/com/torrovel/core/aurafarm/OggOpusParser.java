/*
 * Reads an Ogg Opus file fully into memory and walks its pages in order, reassembling packets from
 * the lacing segments listed in each page's segment table. The first completed packet must be an
 * OpusHead, which supplies channel count, pre-skip and input sample rate; the second is skipped,
 * and every later packet is kept as raw audio in file order. Bad magic, a non-zero page version,
 * or a truncated table or data raise IOException, and the results are returned in a final-field
 * OpusFile.
 */
package com.torrovel.core.aurafarm;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class OggOpusParser {

    /**
     * Holds the header values and the audio packets in file order; the list excludes both header
     * packets.
     */
    @Environment(EnvType.CLIENT)
    public static class OpusFile {
        public final int channels;
        public final int preSkip;
        public final int inputSampleRate;
        public final List<byte[]> audioPackets;

        OpusFile(int channels, int preSkip, int inputSampleRate, List<byte[]> audioPackets) {
            this.channels = channels;
            this.preSkip = preSkip;
            this.inputSampleRate = inputSampleRate;
            this.audioPackets = audioPackets;
        }
    }

    public static OpusFile parse(Path file) throws IOException {
        byte[] data = Files.readAllBytes(file);
        // Multi-byte fields in Ogg page headers and in OpusHead are little-endian.
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

        int channels = 0;
        int preSkip = 0;
        int inputSampleRate = 0;
        List<byte[]> audioPackets = new ArrayList<>();

        int packetIndex = 0;
        ByteBuffer pendingPacket = null;

        // 27 bytes is the fixed page header size; trailing bytes shorter than that end the loop
        // without error.
        while (buf.remaining() >= 27) {
            if (buf.get() != 'O' || buf.get() != 'g' || buf.get() != 'g' || buf.get() != 'S') {
                throw new IOException("Invalid OGG page: bad magic");
            }

            int version = buf.get() & 0xFF;
            if (version != 0) {
                throw new IOException("Unsupported OGG version: " + version);
            }

            // Skip header type, granule position, serial number, page sequence and CRC
            buf.get();
            buf.getLong();
            buf.getInt();
            buf.getInt();
            buf.getInt();
            // Lacing count is 0 to 255, and each segment size is also 0 to 255, so one page
            // carries at most 255 * 255 = 65025 data bytes.
            int numSegments = buf.get() & 0xFF;

            if (buf.remaining() < numSegments) {
                throw new IOException("Truncated OGG page: missing segment table");
            }

            int[] segmentSizes = new int[numSegments];
            int totalDataSize = 0;
            for (int i = 0; i < numSegments; i++) {
                segmentSizes[i] = buf.get() & 0xFF;
                totalDataSize += segmentSizes[i];
            }

            if (buf.remaining() < totalDataSize) {
                throw new IOException("Truncated OGG page: missing segment data");
            }

            for (int i = 0; i < numSegments; i++) {
                int segSize = segmentSizes[i];
                byte[] segData = new byte[segSize];
                buf.get(segData);

                if (pendingPacket == null) {
                    // A fresh packet buffer is sized to the whole page's data, so every remaining
                    // segment of this page fits.
                    pendingPacket = ByteBuffer.allocate(totalDataSize);
                } else if (pendingPacket.remaining() < segSize) {
                    // Packet continues from a previous page; grow the buffer to fit this page too
                    ByteBuffer grown = ByteBuffer.allocate(pendingPacket.position() + totalDataSize);
                    // flip switches the old buffer to reading so the bytes gathered so far are
                    // copied into the larger one.
                    pendingPacket.flip();
                    grown.put(pendingPacket);
                    pendingPacket = grown;
                }
                pendingPacket.put(segData);

                // A segment shorter than 255 bytes ends the packet
                if (segSize < 255) {
                    // Example: a 600-byte packet is laced as 255, 255, 90; a packet of exactly 510
                    // bytes needs a trailing 0-size segment to close it.
                    pendingPacket.flip();
                    byte[] packet = new byte[pendingPacket.remaining()];
                    pendingPacket.get(packet);
                    pendingPacket = null;

                    if (packetIndex == 0) {
                        // 19 bytes is the minimum OpusHead size, though only the first 16 are read
                        // below.
                        if (packet.length < 19) {
                            throw new IOException("OpusHead packet too short");
                        }
                        String magic = new String(packet, 0, 8);
                        if (!"OpusHead".equals(magic)) {
                            throw new IOException("Not an Opus file: expected OpusHead, got " + magic);
                        }
                        ByteBuffer head = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
                        head.position(8);
                        // Skip the OpusHead version byte
                        head.get();
                        channels = head.get() & 0xFF;
                        // Pre-skip is unsigned 16-bit, masked so values above 32767 stay positive.
                        preSkip = head.getShort() & 0xFFFF;
                        inputSampleRate = head.getInt();
                    } else if (packetIndex > 1) {
                        // Packet 1 is OpusTags; everything after it is audio
                        audioPackets.add(packet);
                    }

                    packetIndex++;
                }
            }
        }

        // Both OpusHead and the following header packet must have completed; a file with only the
        // head fails here.
        if (packetIndex < 2) {
            throw new IOException("Invalid Opus file: missing required header packets");
        }

        return new OpusFile(channels, preSkip, inputSampleRate, audioPackets);
    }
}
