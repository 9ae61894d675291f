import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.xml.sax.InputSource;

class QaSMonitoringSrv extends Thread {

  private QaSXMLIf myQaSXMLIf;

  QaSXMLDoc myXMLConfDoc;

  // The number of monitored classes
  protected static final int QAS_MAX_NUM_CLASSES = 256;

  // A socket to listen on for connections
  protected int port;
  protected ServerSocket listenSocket;

  /**
   * One list of monitored destinations per class index, from 0 to 255.
   */
  public QaSMonitoringListHeader[] myMonitoringTable = new QaSMonitoringListHeader[QAS_MAX_NUM_CLASSES];


  public QaSMonitoringSrv(String[] args) throws IOException {

    //Initialize monitoring table
    for (int i = 0; i<QAS_MAX_NUM_CLASSES; i++)
      myMonitoringTable[i]  = new QaSMonitoringListHeader();
    
    //Create XML interface
    myQaSXMLIf = new QaSXMLIf();
    
    //Create input stream
    FileInputStream is = new FileInputStream(args[0]);
    
    //Create input source for parser
    InputSource source = new InputSource(is);
    
    //Generate XML doc
    myXMLConfDoc = myQaSXMLIf.parse(source);
    
    this.port = Integer.parseInt(myXMLConfDoc.getAttribute("server/port"));
    
    // Create a socket to listen for connections on. If the port is in use, then
    // this throws an IOException
    try {listenSocket = new ServerSocket(port);}
    catch (IOException e) { fail(e, "Error: exception creating server socket"); }
    this.start(); // Make this Thread begin running
  }
  
  public void fail(Exception e, String msg) {
    System.err.println(msg + ": " + e);
    System.exit(1);
  }
  
  public void run() {
    try {
      // Loop forever, accepting connections and servicing them.
      for(;;) {
        // Wait for a connection.
        Socket client_socket = listenSocket.accept();
        
	// The connection starts its own thread in its constructor, so accepting continues at once.
	new QaSMonConnection(client_socket, this);
      }
    }
    catch (IOException e) { fail(e, "Error: exception while listening"); }
  }

  //Start monitoring performance of a class to a given destination
  public synchronized void startClassMonitoring(int ClassIndex, int ToolId, InetAddress dest) {
    String command;
    if (!isValidClassIndex(ClassIndex)) return;
    // The tool type selects the script, loop_delay and start_delay attributes from the
    // configuration.
    command = myXMLConfDoc.getFilteredAttribute("tool", "type", Integer.toString(ToolId), "script");
    int loopDelay =  Integer.parseInt(myXMLConfDoc.getFilteredAttribute("tool", "type", Integer.toString(ToolId), "loop_delay"));
    QaSMonitoringListNode newNode = myMonitoringTable[ClassIndex].add(dest);
    // Only the first request for a destination starts a thread; later ones just add a reference.
    if (newNode.reference == 1) { //first node: start monitoring
      // The address is appended directly to the script, so the script attribute must end with a
      // separator.
      newNode.start(ClassIndex, command+dest.getHostAddress(), loopDelay);
      try {
	// This sleep runs inside the synchronized method, so every other start, stop or get waits
	// start_delay too.
	Thread.sleep(Integer.parseInt(myXMLConfDoc.getFilteredAttribute("tool", "type", Integer.toString(ToolId), "start_delay")));
      }
      catch(Exception e) {System.err.println("QaSMonitoring err: "+e.getMessage());}
    }
  }
  
  //Stop monitoring class performance to a given destination
  public synchronized void stopClassMonitoring(int ClassIndex, InetAddress dest) {
    if (!isValidClassIndex(ClassIndex)) return;
    QaSMonitoringListNode myNode = myMonitoringTable[ClassIndex].remove(dest);
    // The thread stops only when the last requester has sent stop.
    if (myNode!=null && myNode.reference<=0) {
      myNode.stop();
    }
  }

  //Obtain the last measured RTT to the given destination in milliseconds.
  public synchronized float getClassPerformance(int ClassIndex, InetAddress dest) {
    if (!isValidClassIndex(ClassIndex)) return -1;
    QaSMonitoringListNode myNode = myMonitoringTable[ClassIndex].get(dest);
    // -1 means the destination is not monitored for this class.
    if (myNode==null) return -1;
    // Locks the same object the stdout streamer locks when it writes monResult.
    synchronized (myNode.rttThread) {
      return myNode.rttThread.monResult;
    }
  }


  private boolean isValidClassIndex(int ClassIndex) {
    return ClassIndex >= 0 && ClassIndex < myMonitoringTable.length;
  }

  public static void main(String[] args)  {
    if (args.length != 1) { System.out.println("Invalid arguments: QaSMonitoringSrv conf_file.xml"); System.exit(1); };

    try {
      new QaSMonitoringSrv(args);
    } catch (IOException e) { System.err.println("Error: exception while geting socket streams: " + e); }
  }
}
