/**
 * Per-DSCP counters of configured, allocated and used capacity; observeHTML writes one table row
 * with the DSCP and the configured and allocated counts.
 */
class QaSClassEntry {
   public int configured;
   public int allocated;
   public int used;

   public void observeHTML(StringBuffer html, int myDSCP) {
      html.append("<tr><td>"); 
      html.append(myDSCP); 
      html.append("</td><td>"); 
      html.append(configured); 
      html.append("</td><td>"); 
      html.append(allocated); 
      html.append("</td></tr>"); 
 }
}
