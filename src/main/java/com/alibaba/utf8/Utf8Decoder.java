/*
 * Decodes UTF-8 bytes into UTF-16 chars for the Java charset framework, working directly on the
 * arrays behind both buffers. decodeLoop passes each call to decodeArrays, which copies a leading
 * ASCII run and then decodes one- to four-byte sequences until the input ends, the output fills or
 * a sequence is malformed. The indexes it uses include each buffer's array offset, and the helpers
 * turn them back into buffer positions before returning. For malformed input, validateSequence
 * counts the bytes to report, so CharsetDecoder replaces or reports exactly that span.
 */
package com.alibaba.utf8;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

public class Utf8Decoder extends CharsetDecoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public Utf8Decoder() {
		super(UTF8, 1, 1);
	}

	static final void setPositions(final Buffer in, final int inPosition,
			final Buffer out, final int outPosition) {
		in.position(inPosition - in.arrayOffset());
		out.position(outPosition - out.arrayOffset());
	}

	private static boolean isNotContinuation(final int b) {
		return (b & 0xc0) != 0x80;
	}

	// Overlong lead byte (C0/C1) or bad continuation byte
	private final static boolean isMalformed2(final int b1, final int b2) {
		return (b1 & 0x1e) == 0x0 || (b2 & 0xc0) != 0x80;
	}

	// Overlong E0 sequence or bad continuation bytes
	private static boolean isMalformed3(final int b1, final int b2,
			final int b3) {
		return b1 == (byte) 0xe0 && (b2 & 0xe0) == 0x80 || (b2 & 0xc0) != 0x80
				|| (b3 & 0xc0) != 0x80;
	}

	// Checks the three continuation bytes of a four-byte sequence
	private final static boolean isMalformed4Tail(final int b1, final int b2,
			final int b3) {
		return (b1 & 0xc0) != 0x80 || (b2 & 0xc0) != 0x80 || (b3 & 0xc0) != 0x80;
	}

	/**
	 * Reads up to length - 1 more bytes and counts the lead plus the continuations seen before the
	 * first non-continuation. For example, length 5 followed by 80 80 41 reports 3. It consumes
	 * input; decodeAndSync restores the position afterwards.
	 */
	private static CoderResult malformedLength(final ByteBuffer in, int length) {
		for (int i = 1; i < length; i++) {
			if (isNotContinuation(in.get())) {
				return CoderResult.malformedForLength(i);
			}
		}
		return CoderResult.malformedForLength(length);
	}

	/**
	 * Expects in to be at the lead byte and length to be the sequence length decodeArrays assumed.
	 * It returns the size of the malformed span, or UNDERFLOW when more input is needed to decide.
	 */
	public static CoderResult validateSequence(final ByteBuffer in,
			final int length) {
		switch (length) {
		case 1:
			// Five- and six-byte lead bytes are reported over their whole length
			final byte b = in.get();
			// Through sign extension, b >> 2 == -2 matches the five-byte leads F8..FB and b >> 1
			// == -2 matches the six-byte leads FC..FD; they need four or five more bytes before
			// the span can be measured.
			if (b >> 2 == -2) {
				if (in.remaining() < 4) {
					return CoderResult.UNDERFLOW;
				}
				return malformedLength(in, 5);
			}
			if (b >> 1 == -2) {
				if (in.remaining() < 5) {
					return CoderResult.UNDERFLOW;
				}
				return malformedLength(in, 6);
			}
			return CoderResult.malformedForLength(1);

		case 2:
			return CoderResult.malformedForLength(1);

		case 3:
			final byte b1 = in.get();
			final byte b2 = in.get();
			// Reports one byte for an overlong E0 lead or a bad second byte, and two when only the
			// third byte is bad.
			return CoderResult.malformedForLength(b1 == (byte) 0xe0
					&& (b2 & 0xe0) == 0x80
					|| isNotContinuation(b2) ? 1 : 2);

		case 4:
			final int b1_ = in.get() & 0xff;
			final int b2_ = in.get() & 0xff;
			// Bytes are masked to 0..255. The lead alone is malformed above F4, for F0 with a
			// second byte outside 90..BF, for F4 with a second byte outside 80..8F, or when the
			// second byte is not a continuation.
			if (b1_ > 0xf4 || b1_ == 0xf0 && (b2_ < 0x90 || b2_ > 0xbf)
					|| b1_ == 0xf4 && (b2_ & 0xf0) != 0x80 || isNotContinuation(b2_)) {
				return CoderResult.malformedForLength(1);
			}
			if (isNotContinuation(in.get())) {
				return CoderResult.malformedForLength(2);
			}
			return CoderResult.malformedForLength(3);
		default:
			throw new IllegalStateException();
		}
	}

	private static CoderResult decodeAndSync(final ByteBuffer in,
			final int inPosition, final CharBuffer out,
			final int outPosition, final int length) {
		in.position(inPosition - in.arrayOffset());
		final CoderResult cr = validateSequence(in, length);
		// The caller positions are array indexes that include arrayOffset; setPositions
		// subtracts it again.
		setPositions(in, inPosition, out, outPosition);
		return cr;
	}

	private static CoderResult finishDecoding(final Buffer in,
			final int inPosition, final int inLimit, final Buffer out,
			final int outPosition, final int longerNeeded) {
		setPositions(in, inPosition, out, outPosition);
		// Returns OVERFLOW when a full output buffer stopped the call while the whole sequence was
		// available. Otherwise it returns UNDERFLOW, and a truncated sequence stays unread for the
		// next call; a three-byte lead with two bytes left gives UNDERFLOW.
		return longerNeeded != 0 && inLimit - inPosition >= longerNeeded ? CoderResult.OVERFLOW
				: CoderResult.UNDERFLOW;
	}

	private CoderResult decodeArrays(final ByteBuffer in,
			final CharBuffer out) {
		// Both buffers must expose their backing arrays, since array() throws otherwise.
		final byte[] barr = in.array();
		final int coff = in.arrayOffset();
		int inPosition = coff + in.position();
		final int inLimit = coff + in.limit();

		final char[] carr = out.array();
		final int xoff = out.arrayOffset();
		int outPosition = xoff + out.position();
		final int xlim = xoff + out.limit();

		// Copy the leading run of ASCII bytes directly
		final int maxOutPosition = outPosition
				+ Math.min(inLimit - inPosition, xlim - outPosition);
		// maxOutPosition caps the loop by both the remaining input and the remaining output, so
		// neither index passes its limit.
		for (; outPosition < maxOutPosition && barr[inPosition] >= 0; outPosition++, inPosition++) {
			carr[outPosition] = (char) barr[inPosition];
		}

		while (inPosition < inLimit) {
			final byte b1 = barr[inPosition];
			if (b1 >= 0) {
				if (outPosition >= xlim) {
					return finishDecoding(in, inPosition, inLimit, out, outPosition, 1);
				}
				carr[outPosition++] = (char) b1;
				inPosition++;
			} else if (b1 >> 5 == -2) {
				if (inLimit - inPosition < 2 || outPosition >= xlim) {
					return finishDecoding(in, inPosition, inLimit, out, outPosition, 2);
				}
				// Example: C3 A9 becomes U+00E9; the sign-extended high bits cancel in the xor,
				// and the char cast drops the rest.
				final byte b2 = barr[inPosition + 1];
				if (isMalformed2(b1, b2)) {
					return decodeAndSync(in, inPosition, out, outPosition, 2);
				}
				// The xor constant strips the lead and continuation marker bits
				carr[outPosition++] = (char) (b1 << 6 ^ b2 ^ 0xf80);
				inPosition += 2;
			} else if (b1 >> 4 == -2) {
				if (inLimit - inPosition < 3 || outPosition >= xlim) {
					return finishDecoding(in, inPosition, inLimit, out, outPosition, 3);
				}
				final byte b2 = barr[inPosition + 1];
				final byte b3 = barr[inPosition + 2];
				if (isMalformed3(b1, b2, b3)) {
					return decodeAndSync(in, inPosition, out, outPosition, 3);
				}
				carr[outPosition++] = (char) (b1 << 12 ^ b2 << 6 ^ b3 ^ 0x1f80);
				inPosition += 3;
			} else {
				// This branch also gets continuation bytes and F8..FF; only F0..F7 go on as
				// four-byte leads.
				if (b1 >> 3 != -2) {
					return decodeAndSync(in, inPosition, out, outPosition, 1);
				}
				if (inLimit - inPosition < 4 || xlim - outPosition < 2) {
					return finishDecoding(in, inPosition, inLimit, out, outPosition, 4);
				}
				final byte b2 = barr[inPosition + 1];
				final byte b3 = barr[inPosition + 2];
				final byte b4 = barr[inPosition + 3];
				final int uc = (b1 & 7) << 18 | (b2 & 0x3f) << 12 | (b3 & 0x3f) << 6 | b4 & 0x3f;
				// Values outside U+10000..U+10FFFF, such as from an overlong F0 or a lead above
				// F4, go to validateSequence.
				if (isMalformed4Tail(b2, b3, b4) || !SurrogatePairs.isSupplementary(uc)) {
					return decodeAndSync(in, inPosition, out, outPosition, 4);
				}
				// Example: F0 9F 98 80 gives uc 0x1F600, written as D83D DE00.
				carr[outPosition++] = SurrogatePairs.highSurrogate(uc);
				carr[outPosition++] = SurrogatePairs.lowSurrogate(uc);
				inPosition += 4;
			}
		}

		return finishDecoding(in, inPosition, inLimit, out, outPosition, 0);
	}

	@Override
	protected CoderResult decodeLoop(final ByteBuffer in, final CharBuffer out) {
		return decodeArrays(in, out);
	}

	private static class SurrogatePairs {
		public static boolean isSupplementary(final int cp) {
			return cp >= Character.MIN_SUPPLEMENTARY_CODE_POINT
					&& cp <= Character.MAX_CODE_POINT;
		}

		public static char highSurrogate(final int cp) {
			assert isSupplementary(cp);
			// The top ten bits of cp - 0x10000 are added to U+D800; the low surrogate adds the
			// bottom ten bits to U+DC00.
			return (char) (Character.MIN_HIGH_SURROGATE + (cp - Character.MIN_SUPPLEMENTARY_CODE_POINT >> 10 & 0x3ff));
		}

		public static char lowSurrogate(final int cp) {
			assert isSupplementary(cp);
			return (char) (Character.MIN_LOW_SURROGATE + (cp - Character.MIN_SUPPLEMENTARY_CODE_POINT & 0x3ff));
		}
	}
}
