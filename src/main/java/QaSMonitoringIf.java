/*
 * Client side of the monitoring protocol. Each public request opens its own socket to the
 * configured server and writes an int request code, an int class index and the destination address
 * as a newline-terminated line. It then reads one reply and closes the socket. Start (1) and stop
 * (2) expect an int acknowledgement, while get (3) expects a float holding the last round-trip
 * time the server measured.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class QaSMonitoringIf {
  Socket mySocket;
  String mySrvIp;
  int myPort;
  DataOutputStream mySout;
  DataInputStream mySin;
  
  /**
   * Must run before any write because it sets mySin and mySout; on failure it logs and rethrows,
   * so the caller's catch abandons the request.
   */
  protected void connect() throws IOException {
    try {
      mySocket = new Socket(mySrvIp, myPort);
      mySin = new DataInputStream(mySocket.getInputStream());
      mySout = new DataOutputStream(mySocket.getOutputStream());
    } catch (IOException e) {
      System.err.println("Error connecting to monitoring server: "+e);
      throw e;
    }
  }

  protected void disconnect() {
    try {
      mySocket.close();
    } catch (IOException e) {
      System.err.println("Error closing connection to monitoring server: "+e);
    }
  }

  public QaSMonitoringIf(String mySrvIp,int myPort) {
    this.mySrvIp = mySrvIp;
    this.myPort = myPort;
  }
 
  public void startClassMonitoring(int classIndex, String ip) {
    try {
      this.connect();
      mySout.writeInt(1); //start request
      mySout.writeInt(classIndex);
      mySout.writeBytes(ip);
      // Byte 10 is a newline, which ends the line the server reads as the destination address;
      // writeBytes sends only the low byte of each char.
      mySout.writeByte(10);
      System.out.println("start command sent");
      mySin.readInt(); //read ack EOS
      this.disconnect();
    } catch (IOException e) {
      System.err.println("Error sending monitoring request: "+e);
    }
  }

  public void stopClassMonitoring(int classIndex, String ip) {
    try {
      this.connect();
      mySout.writeInt(2); //stop request
      mySout.writeInt(classIndex);
      mySout.writeBytes(ip);
      mySout.writeByte(10);
      System.out.println("stop command sent");
      mySin.readInt();  //read ack EOS
      this.disconnect();
    } catch (IOException e) {
      System.err.println("Error sending monitoring request: "+e);
    }
  }

  /**
   * Returns -1 when the exchange fails here; the server also replies -1 for an invalid class index
   * or an unknown destination.
   */
  public float getClassPerformance(int classIndex, String ip) {
    float ret;
    try {
      this.connect();
      mySout.writeInt(3); //get request
      mySout.writeInt(classIndex);
      mySout.writeBytes(ip);
      mySout.writeByte(10);
      ret = mySin.readFloat();
      this.disconnect();
      return ret;
    } catch (IOException e) {
      System.err.println("Error getting monitoring information: "+e);
      return -1;
    }
  }

  public static void main(String[] args) {
    // The port is fixed at 2001; args[0] is the server host and args[1] the destination to
    // monitor.
    QaSMonitoringIf myMonIf = new QaSMonitoringIf(args[0],2001);
    myMonIf.startClassMonitoring(0, args[1]); //ask for monitoring of class 0
    myMonIf.getClassPerformance(0, args[1]);
    myMonIf.stopClassMonitoring(0, args[1]);
  }

}
