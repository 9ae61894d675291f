/**
 * Holds one counter entry per DSCP value, indexed by the DSCP itself, and lists the classes whose
 * configured count exceeds the allocated count, either on standard output or as an HTML table.
 */
class QaSClassStatus {
   protected static final int QAS_MAX_NUM_CLASSES = 256;

   public QaSClassEntry myClassTable[];

   public QaSClassStatus() {
      // Every slot is filled up front, so callers can index any DSCP 0..255 without null checks.
      myClassTable = new QaSClassEntry[QAS_MAX_NUM_CLASSES];
      for (int i=0; i<QAS_MAX_NUM_CLASSES; i++) {
         myClassTable[i] = new QaSClassEntry();
      }
   }

   public void dump() {
      // dump the table in readable ASCII chars
      System.out.println("Dumping Class table:");
      for (int i=0; i<QAS_MAX_NUM_CLASSES; i++) {
         if (myClassTable[i].configured > myClassTable[i].allocated) {
            System.out.println("DSCP: " + i + ", configured: " + myClassTable[i].configured + ", allocated: " + myClassTable[i].allocated);
         }
      }
   }

   public void observeHTML(StringBuffer html) {
      html.append("<p><bold>DiffServ classes status:</bold><br>"); 
      html.append("<table border=\"2\"><tbody><tr><td><italic>Name</italic></td><td><italic>Configured</italic></td><td><italic>Allocated</italic></td></tr>"); 
      for (int i=0; i<QAS_MAX_NUM_CLASSES; i++) {
         // Same filter as dump: classes whose configured count does not exceed the allocated count
         // are omitted.
         if (myClassTable[i].configured > myClassTable[i].allocated)
            myClassTable[i].observeHTML(html, i);
      }
      html.append("</tbody></table>"); 
      html.append("</p>"); 
   }
}
