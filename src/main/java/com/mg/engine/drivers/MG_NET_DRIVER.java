/*
 * Runs a background thread that opens a TCP socket to the given host and port, retrying every 100
 * ms until it succeeds, and then reads the stream one byte at a time into a buffer. Incoming data
 * is framed as a four-byte little-endian length followed by that many payload bytes. Each complete
 * frame is copied out and handed to every registered listener through onReceive, and send writes
 * the same framing in the other direction. Connection and end-of-stream events are also broadcast
 * to listeners, and the connected flag, shared between the thread and send, decides whether
 * anything is read or written.
 */
package com.mg.engine.drivers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

//---------------------------------------------------------------------------------------
// Mobile Game Platform
// 
// Конкретная реализация сетевой библиотеки на java - class Thread
//---------------------------------------------------------------------------------------
public class MG_NET_DRIVER extends Thread{
//---------------------------------------------------------------------------------------
	private static final int		INPUT_BUFFER_SIZE = 8192;
	/**
	 * Registered MG_NET_LISTENER objects, kept without duplicates by addListener and notified in
	 * insertion order.
	 */
	private Vector					listeners = new Vector();
    private String					host;
    private int						port;
	private Socket					connection; // Ссылкв на коннект
	private InputStream				inputStream; // Входной поток коннекта
	private OutputStream			outputStream; // Выходной поток коннекта
	private volatile byte[] 		inputBuffer; // Входной буфер
	/**
	 * Holds the payload of the latest complete frame; the same array is passed to listeners for
	 * every frame, so its contents change when the next frame arrives.
	 */
	private volatile byte[] 		receivedData;
	private volatile int            inPtr; // Указатель на данные во входном буфере
	/**
	 * Read cursor into inputBuffer used by read() and parse(); parse resets it to 0 before reading
	 * each header.
	 */
	private volatile int            parsePtr;
    /**
     * Set by the thread on connect and cleared when the stream ends; send and receive do nothing
     * while it is false.
     */
    private boolean 				connected;
    /**
     * Cleared by close() so the run loop finishes after its current pass.
     */
    private boolean					running;
//---------------------------------------------------------------------------------------
	public MG_NET_DRIVER(String host, int port) {
		MG_LOG.Print("MG_NET_DRIVER start...", 3);
		this.host = host;
		this.port = port;
		this.inputBuffer = new byte[INPUT_BUFFER_SIZE];
		this.receivedData = new byte[INPUT_BUFFER_SIZE];
		this.inPtr = 0;
		running = true;
		// The thread starts at the end of the constructor, so connecting may begin before any
		// listener has been added.
		start();
	}
//---------------------------------------------------------------------------------------
    public String getHostname() {
        return host;
    }
//---------------------------------------------------------------------------------------	
    public InputStream getInputStream() {
        if(!connected) return null;
        // Until run stores the stream in the field, the socket is asked for it directly; run calls
        // this right after connecting to fill the field.
        if(inputStream == null) {
            InputStream stream = null;
        	try {
				stream = connection.getInputStream();
				MG_LOG.Print("MG_NET_DRIVER openInputStream...", 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
            return stream;
        }
        return inputStream;
    }
//---------------------------------------------------------------------------------------
    public OutputStream getOutputStream() {
        if(!connected)  return null;
        // Same pattern as getInputStream: the socket's stream is fetched until run has cached it.
        if(outputStream == null) {
            OutputStream stream = null;
        	try {
				stream = connection.getOutputStream();
				MG_LOG.Print("MG_NET_DRIVER openOutputStream...", 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
            return stream;
        }
        return outputStream;
    }
//---------------------------------------------------------------------------------------
	public void run() { // Основной цикл потока -> попытка соединения, проверка на пришедшие данные
		// Delay between loop passes in milliseconds; it spaces out both reconnection attempts and
		// receive calls.
		int time = 100;
		connected = false;
		while(running) {
			if (!connected) {
				try {
					MG_LOG.Print("MG_NET_DRIVER connecting to socket://" + this.host + ":" + this.port, 3);
					// A refused or unreachable connection lands in the catch, leaves connected
					// false, and the next pass retries after the sleep.
					connection = new Socket(this.host, this.port);
					MG_LOG.Print("MG_NET_DRIVER connected...", 3);
					connected = true;
					// Called only after connected is set, because both getters return null while
					// it is false.
					inputStream = getInputStream();
					outputStream = getOutputStream();
					Enumeration it = listeners.elements();
					while (it.hasMoreElements())
						((MG_NET_LISTENER)it.nextElement()).onConnection();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// No read timeout is set on the socket, so receive blocks until a frame completes, the
			// stream ends or a read fails.
			receive();
			try {
				sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	} 
//---------------------------------------------------------------------------------------	
	public void addListener(MG_NET_LISTENER l) {
		if(!listeners.contains(l))
			listeners.addElement(l);
	}
//-------------------------------------------------------------------------------
	public void removeListener(MG_NET_LISTENER l) {
		listeners.removeElement(l);
	}
//---------------------------------------------------------------------------------------	
    public void close() {
        // Closing a socket stream closes the socket, so a read blocked in receive fails and the
        // thread can then see running cleared.
        if (connected && inputStream != null) {
        	try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        if (connected && outputStream != null) {
        	try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        running = false;
    }
//-------------------------------------------------------------------------------
	private boolean receive() {
		// Records whether any byte arrived during this call; it is the return value.
		boolean rec = false;
        if (this.connected && this.inputStream!=null) {
        	int ch = -1;
    		byte buff[] = this.inputBuffer;
        	do {
	    		try {
		    		// read() returns one byte as 0..255, or -1 at end of stream.
		    		if((ch = this.inputStream.read()) >= 0) { //-1 - конец потока
                        if (!rec) {
                            MG_LOG.Print("+ MG_NET_DRIVER receive start ---------------------------------------------------", 3);
                            rec = true;
                        }
		    			MG_LOG.Print("|  MG_NET_DRIVER receive: " + (ch&0xFF), 3);
		    			// When the buffer is full and no frame has completed, writing restarts at
		    			// index 0 over the oldest bytes.
		    			if (this.inPtr >= buff.length) {
		    				this.inPtr = 0;
		    			}
		    			buff[this.inPtr++]=(byte) ch;
		    			// Parsing is attempted after every byte, and the loop leaves as soon as a
		    			// frame is delivered, so one call hands out at most one frame.
		    			if(parse()) {
                            MG_LOG.Print("+ MG_NET_DRIVER receive end -----------------------------------------------------", 3);
		    				break;
		    			}
		    		} else {
		    			// End of stream: clear the state so the run loop reconnects on its next
		    			// pass, notify listeners, then close the socket.
		    			this.connected = false;
		    			this.inputStream = null;
		    			this.outputStream = null;
		    			Enumeration it = listeners.elements();
		    			while (it.hasMoreElements())
		    				((MG_NET_LISTENER)it.nextElement()).onDisconnect();
		    			this.connection.close();
		    		}
		    	} catch (Exception e) {
		    		// Forcing ch to -1 ends the do-while after any read or close failure.
		    		ch = -1;
		    		MG_LOG.Print("MG_NET_DRIVER exception: " + e, 3);
		    		e.printStackTrace();
		    	}
        	} while(ch>=0);
        }
		return rec;
	}
//---------------------------------------------------------------------------------------	
	public int	read() {
		return (this.inputBuffer[this.parsePtr++])&0xFF;
	}
//---------------------------------------------------------------------------------------	
	public int	readInt() {
		// Java evaluates operands left to right, so the first byte read becomes the lowest eight
		// bits: bytes 04 01 00 00 give 260.
		return ((read()) | (read()<<8) | (read()<<16) | (read()<<24));
	}
//---------------------------------------------------------------------------------------
    private boolean parse() {
    	boolean complete = false;
		// Waits until more than four bytes are buffered, that is the length header plus at least
		// one byte.
		if(this.inPtr>4) {
			int len;
			byte[] buff = this.receivedData;
			this.parsePtr=0;
			len = readInt();
			// A negative or oversize length discards everything buffered, and framing restarts
			// from the next byte received.
			if (len < 0 || len > buff.length || len > this.inputBuffer.length - this.parsePtr) {
				MG_LOG.Print("MG_NET_DRIVER invalid packet length: " + len, 3);
				this.inPtr = 0;
				this.parsePtr = 0;
				return false;
			}
			// Example: bytes 03 00 00 00 61 62 63 give len 3 and parsePtr 4; once inPtr reaches 7,
			// 7 - 4 >= 3, so the three bytes are copied and delivered.
			if(((this.inPtr - this.parsePtr)>=len)) {
				System.arraycopy(this.inputBuffer, this.parsePtr, buff, 0, len);
				this.parsePtr += len;
				complete = true;
				Enumeration it = listeners.elements();
				while (it.hasMoreElements()) {
					((MG_NET_LISTENER) it.nextElement()).onReceive(buff, len);
				}
				// Leftover bytes after the frame are moved to the start of inputBuffer so the next
				// header begins at index 0; in the example inPtr becomes 0 and nothing moves.
				this.inPtr-=this.parsePtr;
				if(this.inPtr>0)
					System.arraycopy(this.inputBuffer, this.parsePtr, this.inputBuffer, 0, this.inPtr);
			}
		}
		return complete;
	}
//-------------------------------------------------------------------------------
	private void write(int data) throws IOException {
		// Writes the low byte first, matching readInt on the receiving side.
		OutputStream out = this.outputStream;
		out.write((byte)(data & 0xFF));
		out.write((byte)((data >> 8) & 0xFF));
		out.write((byte)((data >> 16) & 0xFF));
		out.write((byte)((data >> 24) & 0xFF));
	}
//-------------------------------------------------------------------------------
	private void write(byte[] data) throws IOException {
		this.outputStream.write(data);
	}
//-------------------------------------------------------------------------------
	public void send(byte[]data) {
		// Drops the data without notice when not connected, when the output stream is missing or
		// when data is null.
		if(this.connected && this.outputStream!=null && data!=null) {
			int len = data.length;
			MG_LOG.Print("-----------------------------------------------------------------", 3);
			MG_LOG.Print("MG_NET_DRIVER send " + len + " byte(s)", 3);
			try {
				// Frame header: a 3-byte payload goes out as 03 00 00 00 followed by the payload,
				// and flush then pushes it to the socket.
				write(len);
				write(data);
				this.outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
    	}
	}
//-------------------------------------------------------------------------------
}
