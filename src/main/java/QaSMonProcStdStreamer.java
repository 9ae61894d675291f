import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

//This thread's task is to consume one of a command's std streams.
//Note that Runtime.exec() executes each command in a separate process
//and that therefore careful attention to the process's streams (text
//input stream and error stream) must be paid. Otherwise the process might
//"die"
class QaSMonProcStdStreamer extends Thread {
  InputStream myStream;
  String myType;
  QaSMonitoringThread myMonThread;

  QaSMonProcStdStreamer(InputStream myStream, String myType, QaSMonitoringThread myMonThread) {
    this.myStream = myStream;
    this.myType = myType;
    this.myMonThread = myMonThread;
  }

  public void run() {

    if (myType.compareTo("stdout")==0) {
      try {
	InputStreamReader isr = new InputStreamReader(myStream);
	BufferedReader br = new BufferedReader(isr);
	String line=null;
	boolean found = false;
	while ( (line = br.readLine()) != null) {
	  // If several lines start with "rtt", the last one wins.
	  if (line.startsWith("rtt")) {
	    StringTokenizer st = new StringTokenizer(line,"=");
	    st.nextToken();   //eat the word rtt;
	    // This call switches the delimiters to '=', '/' and ' ' for this and later tokens. For
	    // "rtt x = 1.2/3.4", "rtt x " was eaten, "1.2" is skipped here, and "3.4" is parsed next.
	    st.nextToken("=/ ");  //just skip ahead a bit
	    float result = Float.parseFloat(st.nextToken());
	    synchronized (myMonThread) {
	      myMonThread.monResult = result;
	      found = true;
	    }
	  }
	}
	// A run with no "rtt" line still publishes a value, 20000, so monResult never keeps a stale
	// reading.
	if (found == false) {
	  synchronized (myMonThread) {
	    myMonThread.monResult = 20000;
	    found = true;
	  }
	}
      } catch (IOException ioe) {
	ioe.printStackTrace();  
      }
    } else if (myType.compareTo("stderr")==0) {
      try {
	InputStreamReader isr = new InputStreamReader(myStream);
	BufferedReader br = new BufferedReader(isr);
	String line=null;
	while ( (line = br.readLine()) != null) {
	  // Any stderr output marks the run as failed, whatever its content.
	  myMonThread.error = true;
	}
      } catch (IOException ioe) {
	ioe.printStackTrace();  
      }
    }
  }
}
