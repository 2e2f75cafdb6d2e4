package org.velvador.logstream;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A manger for <tt>PrintStream</tt>s. Streams added to this manager will
 * be distinguished by their prefix and output line prefixed by their prefix 
 * or disabled if they are disabled.
 * <br>
 * A <tt>PrintStream</tt> must be created with one function of the manager.
 * Then the stream can be used as normal <tt>PrintStream</tt>. To disable a stream use 
 * <tt>setEnabled(stream, false)</tt>.
 * <br>
 * The streams should be closed, when they are not needed anymore.
 */
public class PrintStreamManager {
     static final NullStream NULLSTREAM = new NullStream();
     /**
      * Static, so every manager constructor overwrites the default shared by all managers.
      */
     public static OutputStream defaultStream;

    /**
     * Keyed by the PrintStream object handed to callers. Lookups need that exact object.
     */
    private Map<PrintStream, LogStream> streams;
    
    /**
     * Creates a <tt>PrintStreamManager</tt> with standard output stream <tt>System.out</tt>
     */
    public PrintStreamManager() {
        defaultStream = System.out;
        streams = new HashMap<PrintStream, LogStream>();
    }

    /**
     * Creates a <tt>PrintStreamManager</tt> with specified standard output stream.
     * @param defaultOutput standard output stream to be distributed to the streams.
     */
    public PrintStreamManager(OutputStream defaultOutput) {
        defaultStream = defaultOutput;
        streams = new HashMap<PrintStream, LogStream>();
    }
    
    /**
     * Creates a new prefixed <tt>PrintStream</tt>.
     * @param prefix
     * @param stream             output stream for this <tt>PrintStream</tt>. 
     * @param active             true, if the <tt>PrintStream</tt> is active.
     * @return                   the new <tt>PrintStream</tt>
     */
    public PrintStream create(String prefix, OutputStream stream, boolean active) {
        LogStream s;
        // Passing one of this manager's own streams creates a child. The child extends the
        // parent's prefix but writes to defaultStream, not through the parent.
        if (streams.containsKey(stream)) {//stream is a PrintStream of this manager
            s = new LogStream(defaultStream, prefix, active, streams.get(stream));
        }
        else {
            s = new LogStream(stream, prefix, active);
        }
        // The returned stream is the map key; callers must pass this same object to the other
        // methods. It writes and flushes through the LogStream's current stream, which
        // setEnabled replaces.
        PrintStream p = new PrintStream(new OutputStream() {
            public void write(int b) {
                s.stream.write(b);
            }

            public void write(byte b[], int off, int len) {
                s.stream.write(b, off, len);
            }

            public void flush() {
                s.stream.flush();
            }
        });
        streams.put(p, s);
        return p;
    }
    
    /**
     * Creates a new prefixed <tt>PrintStream</tt>.
     * @param prefix             prefix for this <tt>PrintStream</tt>.
     * @param stream             output stream for this <tt>PrintStream</tt>. 
     * @return                   the new <tt>PrintStream</tt>
     */
    public PrintStream create(String prefix, OutputStream stream) {
        return create(prefix, stream, true);
    }
    
    /**
     * Creates a new prefixed and directly linked output <tt>PrintStream</tt>.
     * @param prefix
     * @param active             true, if the <tt>PrintStream</tt> is active.
     * @return                   the new <tt>PrintStream</tt>
     */
    public PrintStream createStream(String prefix, boolean active) {
        return create(prefix, defaultStream, active);
    }

    /**
     * Creates a new prefixed and directly linked output <tt>PrintStream</tt>.
     * @param prefix             prefix for thi <tt>PrintStream</tt>. 
     * @return                   the new <tt>PrintStream</tt>
     */
    public PrintStream create(String prefix) {
        return create(prefix, defaultStream, true);
    }

    /**
     * Disables or enables a <tt>PrintStream</tt>.
     * @param stream
     * @param active            true, if the <tt>PrintStream</tt> should be active.
     */
    public void setEnabled(PrintStream stream, boolean active) {
        // For a stream not created here, get returns null and this throws NullPointerException.
        // The same holds for flush, close and getPrefix.
        streams.get(stream).setEnabled(active);
    }
    
    /**
     * Flushes the given <tt>PrintStream</tt>
     * @param stream
     */
    public void flush(PrintStream stream) {
    	streams.get(stream).flush();
    }
    
    /**
     * Closes the given <tt>PrintStream</tt>
     * @param stream <tt>PrintStream</tt> to close.
     */
    public void close(PrintStream stream) {
    	streams.get(stream).close();
        // Removed only after closing, so a close failure reported by LogStream still leaves the
        // entry removed.
        streams.remove(stream);
    }
    
    /**
     * Flushes all in this manager registered streams.
     */
    public void flushAll() {
    	Iterator<PrintStream> it = streams.keySet().iterator();
    	while (it.hasNext()) {
    		PrintStream p = it.next();
    		streams.get(p).flush();
    	}
    }

    /**
     * Closes all in this manager registered streams. The manager <tt>streams</tt> can be added new streams and it
     * is possible to call this method again.
     */
    public void closeAll() {
    	// All entries are closed first and the map is cleared afterwards, so the map is never
    	// modified during iteration.
    	Iterator<PrintStream> it = streams.keySet().iterator();
    	while (it.hasNext()) {
    		PrintStream p = it.next();
    		streams.get(p).close();
    	}
    	
    	streams.clear();
    }
    
    /**
     * Returns the default output <tt>OutputStream</tt>.
     * @return the default output <tt>OutputStream</tt>
     */
    public OutputStream getDefaultOutput() {
    	return defaultStream;
    }
    
    /**
     * Returns the prefix of the given <tt>PrintStream</tt>.
     * 
     * @param stream  <tt>PrintStream</tt> to return the prefix.
     * @return the prefix of the given <tt>PrintStream</tt>.
     */
    public String getPrefix(PrintStream stream) {
    	return streams.get(stream).prefix;
    }
    
    /**
     * Returns all <tt>PrintStream</tt>s with a specific prefix.
     * 
     * @param prefix   the prefix of the requested streams.
     * @return A <tt>List</tt> with all <tt>PrintStream</tt> with the given prefix.
     */
    public List<PrintStream> getStreamsByPrefix(String prefix) {
    	List<PrintStream> same = new LinkedList<PrintStream>();
    	Iterator<PrintStream> it = streams.keySet().iterator();
    	while (it.hasNext()) {
    		PrintStream p = it.next();
    		// Matches the whole prefix exactly. A child's prefix includes its parent's, so asking
    		// for "tcp" does not find "net.tcp".
    		if (streams.get(p).prefix.equals(prefix)) {
    			same.add(p);
    		}
    	}
    	return same;
    }
    
    /**
     * Returns the first <tt>PrintStream</tt> with a specific prefix.
     * 
     * @param prefix    the prefix of the requested stream.
     * @return The first <tt>PrintStream</tt> with the given prefix.
     * 
     * @see getStreamsByPrefix
     */
    public PrintStream getFirstStreamByPrefix(String prefix) {
    	// HashMap iteration order is unspecified, so "first" is any one matching stream.
    	Iterator<PrintStream> it = streams.keySet().iterator();
    	while (it.hasNext()) {
    		PrintStream p = it.next();
    		if (streams.get(p).prefix.equals(prefix)) {
    			return p;
    		}
    	}
    	// Null when no registered stream has the prefix.
    	return null;
    }
}
