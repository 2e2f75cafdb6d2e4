/*
 * Sets up a manager with a plain named stream, a child under it and one that starts inactive, then
 * switches streams on and off and closes them all.
 */
import java.io.PrintStream;

import org.velvador.logstream.PrintStreamManager;

/**
 * Prefixed streams on System.out. Run after the build:
 * java -cp target/classes example/Example.java
 */
public class Example {
	public static void main(String[] args) {
		PrintStreamManager manager = new PrintStreamManager();
		PrintStream net = manager.create("net");
		PrintStream tcp = manager.create("tcp", net);
		PrintStream db = manager.createStream("db", false);

		net.println("hello");
		tcp.println("connected");
		db.println("not written: db is inactive");

		manager.setEnabled(db, true);
		db.println("enabled");
		manager.setEnabled(net, false);
		net.println("not written: net is disabled");
		// tcp was created under net, yet disabling net leaves tcp writing, as this line's text
		// expects.
		tcp.println("still written");

		manager.closeAll();
	}
}
