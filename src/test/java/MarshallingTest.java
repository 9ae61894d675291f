/*
 * Writes two ints, a string, two booleans and a TLV into one byte buffer through Marshalling, then
 * reads them back in the same order, checking each value and that the reader ends exactly where
 * the writer stopped.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MarshallingTest {
   @Test
   public void valuesReadBackAsWritten() throws Exception {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      Marshalling.putInt(os, -5);
      // (1 << 25) + 258 is 0x02000102, so three of its four bytes are nonzero and a byte-order
      // mix-up would change the value read back.
      Marshalling.putInt(os, (1 << 25) + 258);
      Marshalling.putString(os, "QOS_REQ");
      Marshalling.putBoolean(os, true);
      Marshalling.putBoolean(os, false);
      byte value[] = new byte[300];
      // Only the last of the 300 bytes is nonzero, so a value cut short or shifted fails the array
      // check; 300 and type 258 both need more than one byte.
      value[299] = (byte) 200;
      Marshalling.putTLV(os, new TLV(258, 300, value));

      ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
      assertEquals(-5, Marshalling.getInt(is));
      assertEquals((1 << 25) + 258, Marshalling.getInt(is));
      assertEquals("QOS_REQ", Marshalling.getString(is));
      assertTrue(Marshalling.getBoolean(is));
      assertFalse(Marshalling.getBoolean(is));
      TLV tlv = Marshalling.getTLV(is);
      assertEquals(258, tlv.getType());
      assertEquals(300, tlv.getLength());
      assertArrayEquals(value, tlv.getValue());
      assertEquals(-1, is.read());
   }
}
