/*
 * Head of a singly linked list of destination nodes for one class; each operation forwards to the
 * first node, or handles the empty list itself.
 */
import java.net.InetAddress;

class QaSMonitoringListHeader {
  QaSMonitoringListNode next; //this is modified in QaSMonitoringListNode.remove()
                            //to avoid double linked lists.
  QaSMonitoringListHeader() {
    next = null;
  }

  QaSMonitoringListNode get (InetAddress ip) {
    if (next==null) return null;
    return next.get(ip);
  }
  
  QaSMonitoringListNode add (InetAddress ip) {
    if (next==null) {
      next = new QaSMonitoringListNode(ip);
      return next;
    } else 
      return next.add(ip);
  }
  
  QaSMonitoringListNode remove (InetAddress ip) {
    if (next!=null)
      return next.remove(this, ip);
    else 
      return null;
  }
}
