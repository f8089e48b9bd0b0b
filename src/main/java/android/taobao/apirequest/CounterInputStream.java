/*
 * Passes reads through to the wrapped stream and adds the result of each array read to m_count.
 */
package android.taobao.apirequest;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CounterInputStream extends FilterInputStream {

	protected CounterInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Only the two array-read overloads below add to this count.
	 */
	int m_count = 0;

	@Override
	public int read(byte[] buffer) throws IOException {
		int nbytes = super.read(buffer);
		m_count += nbytes;
		return nbytes;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		int nbytes = super.read(buffer, byteOffset, byteCount);
		m_count += nbytes;
		return nbytes;
	}
}
