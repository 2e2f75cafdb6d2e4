/*
 * Writes a fixed prefix before each array write to the wrapped stream, so each line printed
 * through a PrintStream starts with it. A write that is exactly the platform line separator passes
 * through without the prefix, and so does any single-byte write.
 */
package org.velvador.logstream;

import java.io.IOException;
import java.io.OutputStream;

class OutputStreamInset extends OutputStream {
	private OutputStream orig;
	private String prefix;
	
	public OutputStreamInset(OutputStream orig, String prefix) {
		this.orig = orig;
		this.prefix = prefix;
	}
	
	public OutputStream getOutput() {
		return this.orig;
	}
	
	public void close() throws IOException {
		this.orig = null;
		this.prefix = null;
		super.close();
	}

	public void flush() throws IOException {
		orig.flush();
	}

	public void write(byte b[], int off, int len) throws IOException {
		orig.flush();
		
		// a chunk that is exactly the line separator gets no prefix
		boolean equals = true;
		// Only a chunk of the separator's length can match, for example two bytes for CRLF.
		if (len == System.lineSeparator().getBytes().length) {
			for (int i = 0; i < System.lineSeparator().getBytes().length; i++) {
				if (b[i+off] != System.lineSeparator().getBytes()[i]) {
					equals = false;
					break;
				}
			}
		}
		else equals = false;
		
		if (!equals) {
			orig.write(this.prefix.getBytes());
		}
		
		orig.write(b, off, len);
	}
	
	public void write(int b) throws IOException {
		orig.write(b);
	}
}
