/*
 * Serializes an EventRecord into an okio Buffer in a fixed binary layout, with writeRecord driving
 * the other helpers. The layout is: a seconds timestamp, a quarter-hour UTC offset byte and
 * padding, then counters and metrics as size-tagged magnitudes, IDs as tagged UUID forms, and a
 * length-prefixed UTF-8 message. writeString uses writeIntCompact for its length prefix. writeUuid
 * falls back to writeString and uses writeHexBytes for its packed forms. A reader must consume the
 * fields in exactly this order.
 */
package pellevan.saykit.core;

import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import okio.Buffer;

public final class BinaryWriter implements RecordWriter {
    // Writes the hex digits of str as packed bytes, two digits per byte, skipping dashes.
    public static final void writeHexBytes(Buffer buffer, String str) {
        // The first digit of each pair waits here as the high nibble until the next digit arrives,
        // so "ab-12" becomes bytes 0xAB, 0x12. With an odd digit count, the last digit is never
        // written. digitToInt throws on a character that is not hex.
        Integer pendingNibble = null;
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (charAt != '-') {
                int digitToInt = CharsKt.digitToInt(charAt, 16);
                if (pendingNibble == null) {
                    pendingNibble = digitToInt;
                } else {
                    buffer.writeByte((pendingNibble.intValue() << 4) | digitToInt);
                    pendingNibble = null;
                }
            }
        }
    }

    // Writes a size marker (0, 2, 4 or 8) followed by the absolute value in that many bytes.
    public static void writeIntCompact(Buffer buffer, int value) {
        // Only the magnitude is stored, so 5 and -5 encode the same. The marker is twice the byte
        // count that follows: for example, 300 writes marker 4, then 0x01 0x2C.
        int absoluteValue = Math.abs(value);
        if (absoluteValue == 0) {
            buffer.writeByte(0);
            return;
        }
        if (absoluteValue <= 255) {
            buffer.writeByte(2);
            buffer.writeByte(absoluteValue);
        } else if (absoluteValue <= 65535) {
            buffer.writeByte(4);
            buffer.writeShort(absoluteValue);
        } else {
            buffer.writeByte(8);
            buffer.writeInt(absoluteValue);
        }
    }

    /**
     * Uses the same scheme as writeIntCompact, extended with marker 16 followed by 8 bytes for
     * magnitudes above 4294967295. Values up to that limit fit writeInt's 32 bits after the int
     * cast. For example, 4000000000 writes marker 8 and its four low bytes.
     */
    public final void writeLongCompact(Buffer buffer, long value) {
        long absoluteValue = Math.abs(value);
        if (absoluteValue == 0) {
            buffer.writeByte(0);
            return;
        }
        if (absoluteValue <= 255) {
            buffer.writeByte(2);
            buffer.writeByte((int) absoluteValue);
        } else if (absoluteValue <= 65535) {
            buffer.writeByte(4);
            buffer.writeShort((int) absoluteValue);
        } else if (absoluteValue <= 4294967295L) {
            buffer.writeByte(8);
            buffer.writeInt((int) absoluteValue);
        } else {
            buffer.writeByte(16);
            buffer.writeLong(absoluteValue);
        }
    }

    public static void writeString(Buffer buffer, String str) {
        // Null and empty both produce the single byte 0, so a reader cannot tell them apart.
        if (str == null || str.length() == 0) {
            writeIntCompact(buffer, 0);
            return;
        }
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        bytes.getClass();
        // The prefix counts UTF-8 bytes, not characters. For example, "é" writes marker 2, length
        // 2, then two bytes.
        writeIntCompact(buffer, bytes.length);
        buffer.write(bytes);
    }

    // Recognised UUID layouts are written as a format tag plus packed hex; anything else as a plain string.
    public static void writeUuid(Buffer buffer, String str) {
        // Tag 255 marks a missing ID and is distinct from the recognised tags 0 to 5 and from the
        // fallback tag 254.
        if (str == null || str.length() == 0) {
            buffer.writeByte(255);
            return;
        }
        UuidFormat format = null;
        if (StringsKt.equals(str, "0000-0000", true)) {
            format = UuidFormat.ShortZeros;
        } else if (StringsKt.equals(str, "00000000-0000-0000-0000-000000000000", true)) {
            format = UuidFormat.LongZeros;
        } else {
            // Length 36 is checked as the dashed layout, with dashes required at positions 8, 13,
            // 18 and 23. Length 32 is checked as bare hex. Any other length goes to the
            // plain-string fallback.
            int length = str.length();
            boolean hasDashes = length == 36;
            if (hasDashes || length == 32) {
                boolean hasLowercase = false;
                boolean hasUppercase = false;
                boolean invalid = false;
                for (int i = 0; i < length; i++) {
                    char charAt = str.charAt(i);
                    if (hasDashes && (i == 8 || i == 13 || i == 18 || i == 23)) {
                        if (charAt != '-') {
                            invalid = true;
                            break;
                        }
                    } else if (!Character.isDigit(charAt)) {
                        if ('a' <= charAt && charAt < 'g') {
                            hasLowercase = true;
                        } else {
                            if (!('A' <= charAt && charAt < 'G')) {
                                invalid = true;
                                break;
                            }
                            hasUppercase = true;
                        }
                    }
                }
                // Mixed-case hex is not one of the recognised layouts.
                if (!invalid && (!hasLowercase || !hasUppercase)) {
                    if (hasDashes) {
                        format = !hasUppercase ? UuidFormat.LowercaseDash : UuidFormat.UppercaseDash;
                    } else {
                        format = !hasUppercase ? UuidFormat.LowercaseNoDash : UuidFormat.UppercaseNoDash;
                    }
                }
            }
        }
        if (format != null) {
            switch (format) {
                case ShortZeros:
                    buffer.writeByte(0);
                    return;
                case LongZeros:
                    buffer.writeByte(1);
                    return;
                // A dashed form writes 1 tag byte, 19 zero bytes and 16 packed bytes, 36 bytes in
                // all. A bare form writes 1 tag byte, 15 zero bytes and 16 packed bytes, 32 bytes
                // in all. Either way, the encoded size equals the text length.
                case UppercaseDash:
                    buffer.writeByte(2);
                    for (int i = 0; i < 19; i++) {
                        buffer.writeByte(0);
                    }
                    writeHexBytes(buffer, str);
                    return;
                case UppercaseNoDash:
                    buffer.writeByte(3);
                    for (int i = 0; i < 15; i++) {
                        buffer.writeByte(0);
                    }
                    writeHexBytes(buffer, str);
                    return;
                case LowercaseDash:
                    buffer.writeByte(4);
                    for (int i = 0; i < 19; i++) {
                        buffer.writeByte(0);
                    }
                    writeHexBytes(buffer, str);
                    return;
                case LowercaseNoDash:
                    buffer.writeByte(5);
                    for (int i = 0; i < 15; i++) {
                        buffer.writeByte(0);
                    }
                    writeHexBytes(buffer, str);
                    return;
            }
        }
        // Strings that match none of the recognised layouts are written as tag 254 followed by a
        // length-prefixed string.
        buffer.writeByte(254);
        writeString(buffer, str);
    }

    public final void writeRecord(Buffer buffer, EventRecord record) {
        // Integer division truncates, so 12345 ms is stored as 12 seconds.
        buffer.writeInt((int) (record.getTimestampMillis() / 1000));
        // UTC offset in quarter hours; negative offsets are stored as 100 + |offset|.
        int quarterHours = (int) (record.getUtcOffsetMillis() / Duration.getInWholeMilliseconds_impl(DurationKt.toDuration(15, DurationUnit.MINUTES)));
        if (quarterHours < 0) {
            quarterHours = Math.abs(quarterHours) + 100;
        }
        buffer.writeByte(quarterHours);
        // Fourteen zero bytes follow, so the fixed header is 4 + 1 + 14 = 19 bytes.
        for (int i = 0; i < 14; i++) {
            buffer.writeByte(0);
        }
        // The body holds nine counters, five IDs and eight metrics, in exactly this order.
        writeLongCompact(buffer, record.getCounterOne());
        writeLongCompact(buffer, record.getCounterTwo());
        writeLongCompact(buffer, record.getCounterThree());
        writeLongCompact(buffer, record.getCounterFour());
        writeLongCompact(buffer, record.getCounterFive());
        writeLongCompact(buffer, record.getCounterSix());
        writeLongCompact(buffer, record.getCounterSeven());
        writeLongCompact(buffer, record.getCounterEight());
        writeLongCompact(buffer, record.getCounterNine());
        writeUuid(buffer, record.getIdOne());
        writeUuid(buffer, record.getIdTwo());
        writeUuid(buffer, record.getIdThree());
        writeUuid(buffer, record.getIdFour());
        writeUuid(buffer, record.getIdFive());
        writeLongCompact(buffer, record.getMetricOne());
        writeLongCompact(buffer, record.getMetricTwo());
        writeLongCompact(buffer, record.getMetricThree());
        writeLongCompact(buffer, record.getMetricFour());
        writeLongCompact(buffer, record.getMetricFive());
        writeLongCompact(buffer, record.getMetricSix());
        writeLongCompact(buffer, record.getMetricSeven());
        writeLongCompact(buffer, record.getMetricEight());
        String message = record.getMessage();
        // The message is capped at 1000 characters before encoding, so its UTF-8 length stays at
        // most 3000 bytes. That always fits the two-byte length form.
        writeString(buffer, message != null ? StringsKt.take(message, 1000) : null);
    }
}
