/*
 * Listens on a TCP port in its own thread, which the constructor starts, and hands each accepted
 * socket to a new QaSConnection sharing one execEnv; any socket error ends the whole process
 * through fail.
 */
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class QaSTCPServer extends Thread {
    
    protected int port;
    protected ServerSocket listenSocket;
    protected QaSExecEnvIf execEnv;
    
    public void fail(Exception e, String msg) {
	System.err.println(msg + ": " + e);
	System.exit(1);
    }
    
    
    public QaSTCPServer(int port, QaSExecEnvIf execEnv) {
	this.port = port;
	this.execEnv = execEnv;
	
	try {
	    listenSocket = new ServerSocket(port);
	} catch (IOException e) { fail(e, "Error: exception creating server socket"); }
	
	this.start();
    }
    
    
    public void run() {
	try {
	while(true) {
	    Socket client = listenSocket.accept();
	    new QaSConnection(client,execEnv);
	}
	} catch (IOException e) { fail(e, "Error: exception while listening");  }
    }
}
