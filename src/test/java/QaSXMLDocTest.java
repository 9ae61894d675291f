/*
 * Checks QaSXMLDoc path lookups and edits on one small document. A path that matches two elements
 * gives the empty string, and a filter that matches two elements picks the last one.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class QaSXMLDocTest {
   QaSXMLDoc doc = QaSTestConf.parse("<c><a v=\"1\"/><a v=\"2\"/><class dscp=\"0\" name=\"first\"/><class dscp=\"0\" name=\"last\"/>"
         + "<g><delay value=\"high\"><min value=\"high\"/></delay></g></c>");

   @Test
   public void pathsAndFilters() {
      assertEquals("", doc.getAttribute("a/v"));
      assertEquals("last", doc.getFilteredAttribute("class", "dscp", "0", "name"));
      assertEquals("", doc.getFilteredAttribute("class", "dscp", "46", "name"));
   }

   @Test
   public void settingAndReplacing() {
      doc.setAttributeCreate("flowid/dscp", "7");
      assertEquals("7", doc.getAttribute("flowid/dscp"));
      // The * path covers delay and its child min, so high is replaced in both.
      doc.replaceAttributeByValue("g/delay/*", "high", "10");
      assertEquals("10", doc.getAttribute("g/delay/value"));
      assertEquals("10", doc.getAttribute("g/min/value"));
   }
}
