/*
 * Checks PrintStreamManager against an in-memory default output: each test creates streams, writes
 * through them and compares the captured text with the expected prefixed lines. JUnit makes a
 * fresh instance per test, so each test gets its own manager and buffer.
 */
package org.velvador.logstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class PrintStreamManagerTest {
	/**
	 * Expected strings use the platform separator, so the output of println matches on any system.
	 */
	private static final String NL = System.lineSeparator();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStreamManager manager = new PrintStreamManager(out);

	@Test
	public void prefixedStreams() {
		ByteArrayOutputStream other = new ByteArrayOutputStream();
		PrintStream net = manager.create("net");
		net.println("hello");
		net.println();
		net.write('!');
		manager.create("db", other).println("hello");
		manager.createStream("off", false).println("dropped");
		// A bare println adds no prefix, a raw write passes its byte through unprefixed, and the
		// inactive stream writes nothing.
		assertEquals("|-net: hello" + NL + NL + "!", out.toString());
		assertEquals("|-db: hello" + NL, other.toString());
	}

	@Test
	public void childStreamsWriteOnTheDefaultOutput() {
		ByteArrayOutputStream own = new ByteArrayOutputStream();
		PrintStream tcp = manager.create("tcp", manager.create("net", own));
		tcp.println("open");
		manager.create("syn", tcp).println("sent");
		// A child writes to the manager's default output, not to its parent's own target. Its
		// prefix joins the parent names with dots and gains one dash per level.
		assertEquals("|--net.tcp: open" + NL + "|--net.tcp.syn: sent" + NL, out.toString());
		assertEquals("", own.toString());
	}

	@Test
	public void setEnabledSwitchesTheCallersStream() {
		PrintStream net = manager.create("net");
		PrintStream off = manager.createStream("off", false);
		net.println("one");
		manager.setEnabled(net, false);
		net.println("two");
		manager.setEnabled(net, true);
		net.println("three");
		manager.setEnabled(off, true);
		off.println("four");
		assertEquals("|-net: one" + NL + "|-net: three" + NL + "|-off: four" + NL, out.toString());
		// Toggling keeps the same stream object registered under its prefix.
		assertSame(net, manager.getFirstStreamByPrefix("net"));
	}

	@Test
	public void flushReachesABufferedOutput() {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		PrintStreamManager buffered = new PrintStreamManager(new BufferedOutputStream(sink));
		PrintStream net = buffered.create("net");
		net.println("hello");
		// Nothing reaches the sink before a flush, because the BufferedOutputStream holds the
		// bytes.
		assertEquals("", sink.toString());
		buffered.flush(net);
		assertEquals("|-net: hello" + NL, sink.toString());
		buffered.create("db").println("hello");
		buffered.flushAll();
		assertEquals("|-net: hello" + NL + "|-db: hello" + NL, sink.toString());
	}

	@Test
	public void closeDropsStreamsAndKeepsTheTarget() {
		PrintStream target = new PrintStream(out);
		PrintStream net = manager.create("net", target);
		manager.create("db");
		manager.close(net);
		// The target stays writable after close, and after closeAll the manager can still create
		// new streams.
		target.println("target open");
		assertNull(manager.getFirstStreamByPrefix("net"));
		manager.closeAll();
		assertNull(manager.getFirstStreamByPrefix("db"));
		manager.create("net").println("again");
		assertEquals("target open" + NL + "|-net: again" + NL, out.toString());
	}

	@Test
	public void lookups() {
		PrintStream net = manager.create("net");
		PrintStream tcp = manager.create("tcp", net);
		assertEquals("net.tcp", manager.getPrefix(tcp));
		assertEquals(Arrays.asList(tcp), manager.getStreamsByPrefix("net.tcp"));
		// Lookup matches only the full dotted prefix, so the child's own name finds nothing.
		assertTrue(manager.getStreamsByPrefix("tcp").isEmpty());
		assertSame(net, manager.getFirstStreamByPrefix("net"));
		assertNull(manager.getFirstStreamByPrefix("db"));
		assertSame(out, manager.getDefaultOutput());
	}
}
