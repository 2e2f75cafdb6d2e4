/*
 * An OutputStream that discards every byte written to it.
 */
package org.velvador.logstream;

import java.io.IOException;
import java.io.OutputStream;

class NullStream extends OutputStream {
	public NullStream() {
	
	}
	
	public void write(int b) throws IOException { }
}
