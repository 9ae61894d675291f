// A type-length-value option, as carried by Marshalling.putTLV/getTLV
class TLV {
   int type;
   int length;
   byte value[];

   /**
    * Keeps the array reference it is given, so later changes to that array show through getValue,
    * and length is not checked against it.
    */
   public TLV(int t, int l, byte v[]) {
      type = t;
      length = l;
      value = v;
   }

   public int getType() {
      return type;
   }

   public int getLength() {
      return length;
   }

   public byte[] getValue() {
      return value;
   }
}
