import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

class QaSMonConnection extends Thread {
  protected Socket client;
  protected DataInputStream in;
  protected DataOutputStream out;
  protected QaSMonitoringSrv monitoringSrv;


  //Constructor called by the listener to initialize client streams
  public QaSMonConnection(Socket client_socket, QaSMonitoringSrv theSrv) {
    client = client_socket;
    monitoringSrv = theSrv;
    try {
      in = new DataInputStream(client.getInputStream());
      out = new DataOutputStream(client.getOutputStream());
    }
    catch (IOException e) { 
      try {
	client.close();
      } catch (IOException e1) { }
      System.err.println("Error: exception while getting socket streams: " + e);
      // The thread is never started when the streams cannot be opened, so this connection gets no
      // reply.
      return;
    }
    this.start(); // Tell the thread to call run.
  }

  //Services a single monitoring request (1 = start, 2 = stop, 3 = get)
  //and sends back the reply. Each client is handled by its own thread.
  public void run() {
    
    int type;
    int classId;
    InetAddress dest;
    // Stays -1 unless a get request is served, so a client always reads a defined value.
    float ret=-1;

    try {
      type = in.readInt();
      classId = in.readInt();
      // The destination is a newline-terminated line, matching the byte 10 the client writes after
      // the address.
      dest = InetAddress.getByName(in.readLine());
      switch(type) {
      case 1:
	System.out.println("Received start req.");
	monitoringSrv.startClassMonitoring(classId, 0, dest);
	break;
      case 2:
	System.out.println("Received stop req.");
	monitoringSrv.stopClassMonitoring(classId, dest);
	break;
      case 3:
	System.out.println("Received get req.");
	ret = monitoringSrv.getClassPerformance(classId, dest);
	break;
      }
      // A get request is answered with a float. Start, stop and unknown types get an int 0, which
      // the client reads as an acknowledgement.
      if (type==3) {
	out.writeFloat(ret);
      } else out.writeInt(0);
    }
    catch (IOException e) {
      System.err.println("Error: exception while servicing request: "+e);
    }
    finally {
      try {
	client.close();
      } catch (IOException e1) { }
    }

  }
}
