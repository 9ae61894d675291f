import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class QaSStandalone extends QaSExecEnvIf {
  int port;
  final static int ANEP_VERSION = 1;
  final static int TAMANOIR_ANEP_TYPE = 20;
  final static int ANEP_LENGTH_WO_TLV = 8; // Bytes (ANEP header size without options)

  QaSTCPServer myQaSTCPServer;

  public QaSStandalone(int p_port) {
    port = p_port;

    QaSExecEnvIf.myQaSEngine = new QaSEngine(); // Create engine
    try {
      QaSExecEnvIf.myQaSEngine.start(1); // Start the engine
    }
    catch (IOException e) { System.err.println("Error starting engine: " + e); return; }
    myQaSTCPServer = new QaSTCPServer(port, this);    // Create TCP server
  }

  public byte[] getPayload(DataInputStream dataIn) throws IOException {
    int version = Marshalling.getByte(dataIn);
    // On a wrong version the rest of the packet is left unread in the stream.
    if(version != ANEP_VERSION) return new byte[0];
    // skip the remaining header bytes before the length fields
    Marshalling.getByte(dataIn);
    Marshalling.getByte(dataIn);
    Marshalling.getByte(dataIn);

    // Each length field is 16-bit big-endian; bytes 0x00 0x08 give 8.
    int optionsHeaderLength = 256 * (Marshalling.getByte(dataIn) & 0xff) + (Marshalling.getByte(dataIn) & 0xff);
    int length = 256 * (Marshalling.getByte(dataIn) & 0xff) + (Marshalling.getByte(dataIn) & 0xff);

    // The header length includes the fixed 8 bytes. A value below 8 gives a negative size, and the
    // array allocation throws.
    int optionsLength = optionsHeaderLength - ANEP_LENGTH_WO_TLV; // length of option area
    byte[] options = new byte[optionsLength]; // byte[] containing option data 
    dataIn.readFully(options, 0, optionsLength); // reads option data

    // length covers the whole packet. With length 20 and header length 8, 12 payload bytes are
    // read.
    int textlength = length - optionsHeaderLength;
    byte[] anepPayload = new byte[textlength]; // byte[] containing payload
    dataIn.readFully(anepPayload, 0, textlength); // reads payload
    return anepPayload; // returns payload
  }

  public void sendPayload(DataOutputStream dataOut, byte[] xmlpayload) throws IOException {
    int length = ANEP_LENGTH_WO_TLV;
    int payloadlength;
    Marshalling.putByte(dataOut, (byte)ANEP_VERSION); // ANEP version
    Marshalling.putByte(dataOut, (byte)0); // Future
    Marshalling.putByte(dataOut, (byte)0); // Future
    Marshalling.putByte(dataOut, (byte)TAMANOIR_ANEP_TYPE); // ANEP type, mandatory, TAMANOIR
    // No options are ever sent, so the header length is always 8.
    Marshalling.putByte(dataOut, (byte)(length / 256)); // len of hdr. : 2 Bytes = w/o option and payload
    Marshalling.putByte(dataOut, (byte)(length % 256)); // len of hdr. : 2 Bytes = w/o option and payload
    payloadlength = length + xmlpayload.length;
    // Total is 8 plus the payload, split into two bytes: a 100-byte payload gives 108, sent as 0
    // and 108. It fits only while the total stays at or below 65535.
    Marshalling.putByte(dataOut, (byte)(payloadlength / 256)); // len of whole packet : 2B = header + payload
    Marshalling.putByte(dataOut, (byte)(payloadlength % 256)); // len of whole packet : 2B = header + payload
    dataOut.write(xmlpayload, 0, xmlpayload.length); // send out the payload itself
    // The status page is printed after every send.
    System.out.println(getInfo());    
  }

  public String getInfo() {
    StringBuffer info = new StringBuffer();

    info.append("<html><head><meta http-equiv=\"refresh\" content=\"3\"><title>QaS Obs</title><link rel=\"stylesheet\" type=\"text/css\" href=\"css/main.css\"></head><body bgcolor=white><table border=0 width=100%><tr><td nowrap>");

    // Holds the engine lock so its tables are not changed while they are rendered.
    synchronized(QaSExecEnvIf.myQaSEngine) { 
      QaSExecEnvIf.myQaSEngine.observeHTML(info);
    }

    info.append("</td></tr></table></body></html>");
    return new String(info);
  }
  

  public static void main(String[] argv) {
    int port = 1025; // Default TCP port number

    for(int i = 0; i < argv.length; i++) {
      if (argv[i].equals("--help") || argv[i].equals("-h")) {
        System.out.println("Usage: QaSStandalone [-p port]");
        System.exit(1);
      }
      else if (argv[i].equals("-p")) {
        // A trailing -p with no value prints usage instead of failing in parseInt.
        if (++i >= argv.length) { System.out.println("Usage: QaSStandalone [-p port]"); System.exit(1); }
        port = Integer.parseInt(argv[i]);
      }
      else { System.out.println("Usage: QaSStandalone [-p port]"); System.exit(1); }
    }
    new QaSStandalone(port); // Create standalone environment
  }
}
