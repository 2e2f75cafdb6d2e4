/*
 * Wraps a destination in a prefixing OutputStreamInset and exposes a PrintStream, stream, that
 * writes either through that inset or into the shared null sink. setInitial builds the inset and a
 * fresh PrintStream; setEnabled then swaps between inset and sink, flushing the old PrintStream
 * first.
 */
package org.velvador.logstream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

class LogStream {
	public PrintStream stream;
	private OutputStreamInset initial;
	
	public String prefix;
	public boolean enabled;
	public boolean child;
	
	public static String suffix = ": ";
	public static String linePrefix = "|-";
	public static String childLinePrefix = "|--";
	public static String concatenator = ".";
	private List<LogStream> childs; 
	
	public LogStream(OutputStream stream, String prefix, boolean enabled) {
		this.prefix = prefix;
		this.child = false;
		// Top-level lines begin with linePrefix, so prefix "net" gives "|-net: ". setInitial must
		// run before setEnabled, because setEnabled flushes stream without a null check.
		setInitial(new OutputStreamInset(stream, linePrefix + prefix + suffix));
		setEnabled(enabled);
		childs = new LinkedList<LogStream>();
	}
	
	public LogStream(OutputStream stream, String prefix, boolean active, LogStream parent) {
		this.child = true;
		// Parent "net" and prefix "io" give "net.io", so lines begin with "|--net.io: ".
		this.prefix = parent.prefix + concatenator + prefix;
		setInitial(new OutputStreamInset(stream, childLinePrefix + this.prefix + suffix));
		setEnabled(active);
		childs = new LinkedList<LogStream>();
	}
	
	public void setEnabled(boolean enabled) {
		stream.flush();
		if (enabled) {
			stream = new PrintStream(initial);
		}
		else {
			// Output is dropped, but initial is kept, so enabling again restores it.
			stream = new PrintStream(PrintStreamManager.NULLSTREAM);
		}
	}
	
	public void setOutput(OutputStream output) {
		if (this.child) {
			this.setInitial(new OutputStreamInset(output, childLinePrefix + prefix + suffix));
		}
		else {
			this.setInitial(new OutputStreamInset(output, linePrefix + prefix + suffix));
		}
	}
	
	public boolean equals(Object obj) {
		return stream.equals(obj);
	}

	
	private void setInitial(OutputStreamInset out) {
		this.initial = out;
		
		if (stream != null) stream.flush();
		stream = new PrintStream(initial);
	}

	public void flush() {
		stream.flush();
	}

	public void close() {
		stream.close();
		childs.clear();
		try {
			initial.close();
		}
		catch (IOException e) {
			System.err.println("Could not close initial Output of: " + prefix);
			e.printStackTrace();
		}
		// This is cleared last, so the error message above can still name the stream.
		prefix = null;
	}
}
