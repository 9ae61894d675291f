/*
 * Encodes and decodes primitive values, strings and type-length-value records on byte streams;
 * each put method writes exactly the layout its get partner reads back. Integers are a sign byte
 * followed by four magnitude bytes, least significant first. Strings are an integer length plus
 * one byte per character. TLV records carry two-byte big-endian type and length fields before the
 * raw value. Reads must follow the same order as the writes, since no field carries a tag.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Marshalling
{
        static void putInt(OutputStream os, int val) throws IOException
        {
                int v;
                int x;
                boolean neg;

                // The sign is kept apart and only the magnitude is split into bytes. Example: -300
                // becomes sign 1 and magnitude 300, written as 1, 44, 1, 0, 0.
                if (val<0) {
                        neg=true;
                        v = -val;
                } else {
                        neg=false;
                        v = val;
                }
                if (neg == false)
                        x  = 0;
                else
                        x  = 1;
                os.write(x);
                os.write(v % 256);
                v  = v / 256;
                os.write(v % 256);
                v  = v / 256;
                os.write(v % 256);
                v  = v / 256;
                os.write(v);
        }

        static int getInt(InputStream is) throws IOException
        {
                int v1,v2,v3,v4,v5,v;
                boolean neg;

                v5 = is.read();
                // Any nonzero sign byte means negative, not only the 1 that putInt writes.
                if (v5 == 0)
                        neg=false;
                else
                        neg=true;
                v = 0;
                // v4 is read first, so it gets the lowest weight: bytes 44, 1, 0, 0 give 1*256+44
                // = 300.
                v4=is.read();
                v3=is.read();
                v2=is.read();
                v1=is.read();
                // least significant byte comes first
                v = (((v*256 + v1)*256 + v2)*256 + v3)*256 + v4;
                if (neg==false)
                        return(v);
                else
                        return(-v);
        }

        static void putString(OutputStream os, String s) throws IOException
        {
                // The length is the char count, which equals the byte count because putChar writes
                // one byte per char.
                putInt(os,s.length());
                for (int i=0; i<s.length(); i++)
                        putChar(os,s.charAt(i));
        }

        static String getString(InputStream is) throws IOException
        {
                String s="";
                int l;
                char c;

                // A zero or negative length skips the loop and yields the empty string.
                l = getInt(is);
                for (int i=0; i<l; i++) {
                        c = getChar(is);
                        s=s+c;
                }
                return(s);
        }

        static void putChar(OutputStream os, char c) throws IOException
        {
                // Only the low 8 bits of the char are written; getChar turns them back into a char
                // in 0..255.
                os.write((byte)c);
        }

        static char getChar(InputStream is) throws IOException
        {
                int c;

                c=is.read();
                return((char)c);
        }

        static void putBoolean(OutputStream os, boolean b) throws IOException
        {
                if (b==true)
                        os.write(1);
                else
                        os.write(0);
        }

        static boolean getBoolean(InputStream is) throws IOException
        {
                int b;
                b=is.read();
                // Any nonzero byte reads as true.
                if (b==0)
                        return(false);
                else
                        return(true);
        }

        static void putByte(OutputStream os, byte b) throws IOException
        {
                os.write(b);
        }

        static byte getByte(InputStream is) throws IOException
        {
                int b;
                b=is.read();
                return((byte)b);
        }

        static void putTLV(OutputStream os, TLV tlv) throws IOException
        {
                byte v[];
                int  l;

                v = tlv.getValue();
                l = tlv.getLength();
                // Type and length each go out high byte first, keeping only their low 16 bits;
                // e.g. type 4660 writes 18 then 52.
                putByte(os,(byte)(tlv.getType()/256));
                putByte(os,(byte)(tlv.getType()%256));
                putByte(os,(byte)(tlv.getLength()/256));
                putByte(os,(byte)(tlv.getLength()%256));
                // Writes getLength() bytes from the value array, so the array must hold at least
                // that many.
                for (int i=0; i<l; i++)
                        putByte(os,v[i]);
        }

        static TLV getTLV(InputStream is) throws IOException
        {
                byte v[];
                int type, length;

                // bytes are read as unsigned values
                type = (getByte(is) & 0xff)*256 + (getByte(is) & 0xff);
                // Java evaluates the left operand first, so the first byte read is the high byte:
                // 18 and 52 rebuild 18*256+52 = 4660.
                length = (getByte(is) & 0xff)*256 + (getByte(is) & 0xff);
                v = new byte[length];
                for (int i=0; i< length; i++)
                        v[i]=getByte(is);
                return(new TLV(type, length, v));
        }
}
