/**
 * Repeatedly runs the monitoring command as a separate process until killMe becomes nonzero. For
 * each run, two streamer threads drain stderr and stdout; the stdout one stores the parsed rtt in
 * monResult, or 20000 when no rtt line appears, and any stderr line sets error. After both finish
 * and the process exits, it sleeps monLoopDelay milliseconds, prints the result or clears error,
 * and repeats; failures are printed and followed by the same sleep.
 */
class QaSMonitoringThread extends Thread {
  int monClass;
  String monCommand;
  float monResult;
  int monLoopDelay;
  volatile int killMe = 0;
  boolean error = false;

  public QaSMonitoringThread(int myClass, String myCommand, int loopDelay) {
    monClass = myClass;
    monResult = 0;
    monCommand = myCommand;
    monLoopDelay = loopDelay;
  }
  
  public void run() {
    Process myProcess;
    Runtime myRuntime = Runtime.getRuntime();
    
    while (killMe==0) {
      try {
	myProcess = myRuntime.exec(monCommand);
      
	QaSMonProcStdStreamer errorStreamer = new QaSMonProcStdStreamer(myProcess.getErrorStream(),"stderr", this);
	QaSMonProcStdStreamer outputStreamer = new QaSMonProcStdStreamer(myProcess.getInputStream(),"stdout", this);
	errorStreamer.start();
	outputStreamer.start();
	System.out.print('<');
	errorStreamer.join();
	outputStreamer.join();
	System.out.println('>');
	int exitVal = myProcess.waitFor();

	if (exitVal != 0) {
	  System.err.println("QaSMonitoring waitFor returned: "+exitVal);
	}

	try {
	  sleep(monLoopDelay);
	  if (error == false) {
	    System.out.println(monCommand+" : "+monResult);
	  } else {
	    System.out.println("Error detected");
	    error = false;
	  }
	}
	catch(Exception e) {System.err.println("QaSMonitoring err: "+e.getMessage());}
      } 
      catch (Throwable t)  {
	t.printStackTrace();
	try { sleep(monLoopDelay); } catch (InterruptedException e) { }
      }
    }
  }
}
