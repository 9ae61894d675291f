/*
 * Node in a class's destination list, holding one address, its reference count and its measuring
 * thread; add on an existing address only increments the count.
 */
import java.net.InetAddress;

class QaSMonitoringListNode extends QaSMonitoringListHeader {

  InetAddress ipAddr;
  QaSMonitoringThread rttThread;
  int reference;
  
  QaSMonitoringListNode(InetAddress ip) {
    ipAddr = ip;
    rttThread = null;
    reference = 1;
  }

  QaSMonitoringListNode get (InetAddress ip) {
    if (ipAddr.equals(ip)) return this;
    if (next==null) return null;
    return next.get(ip);
  }
  
  QaSMonitoringListNode add (InetAddress ip) {
    if (ipAddr.equals(ip)) {
      reference += 1;
      return this;
    } else 
      if (next==null) {
	next = new QaSMonitoringListNode(ip);
	return next;
      } else 
	return next.add(ip);
  }
  
  /**
   * myHeader is the predecessor, header or node, so setting its next unlinks this node without
   * back links; the node is still returned so the caller can stop its thread.
   */
  QaSMonitoringListNode remove (QaSMonitoringListHeader myHeader, InetAddress ip) {
    if (ipAddr.equals(ip)) {
      reference -= 1;
      if (reference==0) myHeader.next = next;
      return this;
    } else 
      if (next!=null)
	return next.remove(this, ip);
      else
	return null;
  }
 
  void start(int classIndex, String cmd, int loopDelay) {
    rttThread = new QaSMonitoringThread(classIndex, cmd, loopDelay);
    rttThread.start();
  }

  void stop() {
    if (rttThread!=null) {
      rttThread.killMe = 1;
      rttThread = null;
    }
  }
}
