/*
 * Frames, checks and decodes the packets exchanged with a device. To send, the byte[] constructor
 * copies the command, CalcMAC folds the header fields and the command into a 16-bit MAC, and
 * Flatten lays out the 16-byte header, the command and the MAC. On receipt, loadentirepacket
 * checks the start word and the length bytes, and decode_cm2_command dispatches on the first
 * command byte. For 0x36, decode_table_data dispatches on the third byte to table parsers that
 * fill mCM2device and post Bundles to mHandler. Fault-log, error-count, discovery and debug state
 * is static and shared, but now_runtime is per instance, so a 0x17 runtime response must reach the
 * same object before the fault-log entries timed against it.
 */
package com.melvanor.android.cmonster;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CM2Packet {
    private static final String TAG = "CM2Packet";
    private static final String BUNDLE_KEY_CURRENT_VAL ="current_value" ;
    private static final String BUNDLE_KEY_VOLT_VAL ="volt_value" ;

    /* MAC KEY TABLE (16 ENTRIES) - PLACEHOLDER VALUES */
    private int[] keyTable = new int[]{
            0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000
            , 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 };
    /**
     * Mixed into the MAC first as four big-endian bytes, unless it equals 0xff, in which case
     * srcID takes its place. At the default of -1 the four bytes FF FF FF FF go in.
     */
    private int NID = -1;
    /**
     * Runtime counter from the last 0x17 response, set by decode_table_timestamp. Each 0x14
     * fault-log entry subtracts its own counter from it to show how long ago the entry was
     * recorded. It starts at 0 and belongs to this instance only.
     */
    int now_runtime=0;
    private String LAST_GOOD_PACKET = "";
    /* START WORD IS 2 BYTES 0x23, 0x81 */
    public byte protocolVer;
    /**
     * Flatten writes the header fields at fixed offsets: protocolVer at 3, srcType at 4, srcID
     * big-endian at 5-8, destType at 9, destID at 10-13, subaddress at 14 and the command length
     * at 15.
     */
    public byte srcType;
    public int srcID;
    public byte destType;
    public int destID;
    public byte subaddress;
    /**
     * Flatten and CalcMAC use CM2command.length, not this value, so setting it does not change the
     * packet or its MAC.
     */
    public int CM2commandLength;
    /**
     * Holds 18, the number of bytes Flatten adds around the command: 16 header bytes plus the 2
     * MAC bytes.
     */
    private byte cmdLength;
    /* ATTENTION THE CHECKSUM IS A 2 BYTE HEX */
    public short mac = 0;
    /**
     * Command bytes carried after the 16-byte header. Their count goes into header byte 15 and
     * into the MAC.
     */
    public byte[] CM2command;
    /**
     * The whole framed packet. Flatten rebuilds it from the fields, and loadentirepacket fills it
     * from received bytes.
     */
    public byte[] packet;
    /**
     * Filled in field by field by the parsers for tables 0x01, 0x04 and 0x10 as their responses
     * are decoded.
     */
    public CM2Device mCM2device;

    /* HANDLER RECEIVING THE DECODED DATA */
    private Handler mHandler;
    private int mState = 0;
    private int mNewState = 0;

    /**
     * Text of the fault-log entry being decoded. Table 0x14 starts it again for each entry and
     * copies it into loglist when the entry is complete.
     */
    public static String mylog = "";
    /**
     * One slot per fault-log entry, indexed by faultlogentry, so that counter must stay below 20
     * whenever an entry is stored.
     */
    public static String[] loglist = new String[20];
    /**
     * Advances by one for each table 0x14 response that reaches the end of its case, whatever its
     * length. Reaching 9 posts message 17 to the handler.
     */
    public static int faultlogentry;
    /**
     * Cleared once a 22-byte or 38-byte fault-log entry has been stored in loglist.
     */
    public static boolean isReadingfaultlogInprogress;
    /**
     * Counts consecutive table 0x13 responses whose aux configuration byte is not 1-4. Any known
     * value resets it, and message 23 is posted once it passes 4.
     */
    public static int auxerror_count=0;
    /**
     * Incremented for each table 0x13 response handled outside discovery, and included in the
     * table 0x11 log line.
     */
    public static int messagecount=0;
    /**
     * While true, a table 0x13 response only posts message 6 with "DISCOVERY FINISHED", and it
     * skips the aux split and the status message.
     */
    public static boolean discovering;
    /**
     * Shared by all instances. When it is on, hex dumps are also posted to the handler as message
     * 20, and several decoders log extra detail.
     */
    public static boolean isDebugModeEnabled() {
        return DEBUG_MODE_ENABLED;
    }

    public static void setDebugModeEnabled(boolean mDebugModeEnabled) {
        DEBUG_MODE_ENABLED = mDebugModeEnabled;
    }

    /**
     * Static, and the (Context, Handler) constructor sets it back to false, so creating such an
     * instance turns debug output off for every instance.
     */
    public static boolean DEBUG_MODE_ENABLED = false;
	
    /**
     * Leaves mHandler null, which is enough for building and framing packets. Decoders and debug
     * dumps that post to the handler need the (Context, Handler) constructor. Header fields start
     * at -1, the protocol version at 1 and the MAC at 0.
     */
    public CM2Packet(){
        protocolVer = 1;
        srcType = (byte)-1;
        srcID = -1;
        destType = (byte)-1;
        destID = -1;
        subaddress = -1;
        cmdLength = 18;
        mac = 0;
        mCM2device = new CM2Device();
    }

    /**
     * Keeps the handler that receives each decoded table as a Message carrying a Bundle. The
     * Context is not stored.
     */
    public CM2Packet(Context context, Handler handler) {
        mState = 0;
        mNewState = 0;
        mHandler = handler;
        protocolVer = 1;
        srcType = (byte)-1;
        srcID = -1;
        destType = (byte)-1;
        destID = -1;
        subaddress = -1;
        cmdLength = 18;
        mac = 0;
        /* INSTANTIATE THE CHARGER */
        mCM2device = new CM2Device();
        DEBUG_MODE_ENABLED=false;
    }

    /**
     * Builds a ready-to-send packet from the default header fields. The command is copied and the
     * MAC is computed before the frame is laid out, because Flatten writes whatever mac holds at
     * that moment. Example: a 3-byte command gives a 21-byte packet whose length byte is 0x15.
     * After changing any header field, call CalcMAC and then Flatten again, in that order.
     */
    public CM2Packet(byte[] command)
    {
        this();
        CM2command = new byte[command.length];
        packet = new byte[CM2command.length + 18];
        loadcm2cmd(command);
        CalcMAC();
        Flatten();
    }

    /**
     *  Function to load the CMD into Command Element
     */
    public void loadcm2cmd(byte[] cmd)
    {
        /* LOAD CM2 COMMAND TO ARRAY */
        for (int i = 0; i < cmd.length; ++i) {
            // Copies into the existing CM2command, which must be at least cmd.length long or an
            // ArrayIndexOutOfBoundsException is thrown. If cmd is shorter, the trailing bytes keep
            // their old values.
            CM2command[i] = cmd[i];
        }
    }
    /**
     *  Function to Load the Entire Packet after Reading the Channel
     */
    public void loadentirepacket(byte[] packetbytes ){
        /* SANITY CHECK */
        if (packetbytes == null || packetbytes.length < 2) {
            // On this and every other early return nothing is changed, so packet and CM2command
            // keep whatever they held before.
            Log.e(TAG, "loadentirepacket: packet too short");
            return;
        }
        // The mask makes 0x81, which is negative as a Java byte, compare equal to the int literal.
        short startbyte1 = (short) (packetbytes[0] & 0xFF);
        short startbyte2 = (short) (packetbytes[1] & 0xFF);
        try {
            if (( startbyte1==0x23) && (startbyte2 == 0x81)){
                // Sixteen bytes is the full header. It must be present before the length bytes at
                // 2 and 15 can be read.
                if (packetbytes.length < 16) {
                    Log.e(TAG, "loadentirepacket: packet too short, count=" + packetbytes.length);
                    return;
                }
                // Both length bytes are read unsigned, so each can be 0-255.
                int packetlen = packetbytes[2] & 0xFF;
                int commandlen = packetbytes[15] & 0xFF;
                // Accepts the packet only when the declared length fits in what was received and
                // the command fits after the 16-byte header. Example: with 21 bytes received,
                // packetlen 21 and commandlen 3 give 16 + 3 = 19 <= 21. Bytes 16-18 become the
                // command, and bytes 19-20 stay only in packet. Bytes past packetlen are dropped,
                // and the MAC is not checked here.
                if (packetlen > packetbytes.length || 16 + commandlen > packetlen) {
                    Log.e(TAG, "loadentirepacket: length fields out of range, packet=" + packetlen
                            + " command=" + commandlen + " count=" + packetbytes.length);
                    return;
                }
                /* ALLOCATE MEMORY FOR THE CM2CMD */
                CM2command = new byte[commandlen];
                packet = new byte[packetlen];
                for (int i=0;i<packetlen;i++){
                    packet[i]=packetbytes[i];
                }
                for (int i=0;i<commandlen;i++) {
                    /* LOAD THE CM2 COMMAND FROM THE WELL FORMED PACKET */
                    CM2command[i] = packetbytes[i + 16];
                }
            }
            else
            {
                /* NOT A CM2 PACKET: KEEP THE RAW BYTES ONLY */
                CM2command = new byte[10];
                // For bytes without the start word, CM2command becomes ten zero bytes and packet
                // keeps every received byte. decode_cm2_command would then take its 0x00 branch
                // and do nothing.
                packet = new byte[packetbytes.length];

                for (int i=0;i<packetbytes.length;i++) {
                    packet[i] = packetbytes[i];
                }

            }

        }catch(Exception e){
            /* MALFORMED PACKET */
            Log.e(TAG, "loadentirepacket: E",e);
        }
    }
    public void setcommand(int index, byte value)
    {
        // Indexes the whole framed packet, not CM2command, so index 16 is the first command byte.
        // The index must be below packet.length.
        packet[index] = value;
    }

    public byte getcommand(int index)
    {
        // Reads from the framed packet, header included, with the same indexing as setcommand.
        return packet[index];
    }
    public short getmac()
    {
        // Recomputes the MAC from the current fields and command and stores it in mac. It does not
        // read the two bytes at the end of packet.
        return CalcMAC();
    }

    public int getcommandLength()
    {
        return CM2commandLength ;
    }

    public int setcommandLength(int len)
    {
        CM2commandLength =len;
        return len;
    }

    /**
     * Folds into a 16-bit accumulator that starts at 0, in this order: NID (or srcID when NID is
     * 0xff) as four bytes, protocolVer, srcType, srcID as four bytes, destType, destID as four
     * bytes, subaddress, the command length as one byte, and then every command byte. The start
     * word and the packet length byte are not part of the MAC. The result is stored in mac and
     * returned, and Flatten must run afterwards to place it in packet.
     */
    public short CalcMAC()
    {
        String keytabledbg = "";
        for (short index = 0; index < 16; ++index)
        {
            String digit = Integer.toHexString(keyTable[index]).toUpperCase();
            if (digit.length() > 4)
            {
                digit = digit.substring(4);
            }
            keytabledbg += digit + "-";
        }
        keytabledbg.substring(0, keytabledbg.length() - 1);

        short accumulator = 0;
        if (NID == 0xff)
        {
            accumulator = AddToMAC(accumulator, (int)srcID);
        }
        else
        {
            accumulator = AddToMAC(accumulator, (int)NID);
        }

        accumulator = AddToMAC(accumulator, protocolVer);
        accumulator = AddToMAC(accumulator, srcType);
        accumulator = AddToMAC(accumulator, srcID);
        accumulator = AddToMAC(accumulator, destType);
        accumulator = AddToMAC(accumulator, destID);
        accumulator = AddToMAC(accumulator, subaddress);
        // The cast selects the one-byte overload, so only the low eight bits of the command length
        // are mixed in; a 300-byte command contributes 0x2C.
        accumulator = AddToMAC(accumulator, (byte)(CM2command.length));
        accumulator = AddToMAC(accumulator, CM2command);
        return(mac = accumulator);
    }

    private short AddToMAC(short accumulator, byte[] bytes)
    {
        return AddToMAC(accumulator, bytes, 0, bytes.length);
    }

    private short AddToMAC(short accumulator, byte byteVal)
    {
        return AddToMAC(accumulator, new byte[]{byteVal}, 0, 1);
    }

    private short AddToMAC(short accumulator, short word)
    {
        // Big-endian: the high byte is fed first.
        return AddToMAC(accumulator, new byte[]{(byte)(word >> 8), (byte)(word)}, 0, 2);
    }

    private short AddToMAC(short accumulator, int dword)
    {
        // Big-endian, so an int contributes four bytes from most to least significant. For
        // example, 0x01020304 feeds 01, 02, 03, 04, and -1 feeds FF four times.
        return AddToMAC(accumulator, new byte[]{(byte)(dword >> 24),(byte)(dword >> 16), (byte)(dword >> 8), (byte)(dword) }, 0, 4);
    }

    /**
     * Each byte takes two rounds, high nibble first and then low nibble. In each round the
     * accumulator is XORed with the keyTable entry that the nibble selects and then rotated left
     * by one bit within 16 bits. Both nibbles are 0-15, so every lookup stays inside the 16-entry
     * table. The loop covers chars[index] through chars[index + length - 1].
     */
    private short AddToMAC(short accumulator, byte[] chars, int index, int length)
    {
        for (int i = index; i < index + length; i++)
        {
            /* NOW DO THE ALGORITHM: HIGH NIBBLE, THEN LOW NIBBLE, EACH XOR KEY AND ROTATE LEFT */
            short high = (short) (((short) (chars[i]) & 0xF0) >> 4);

            // The table entry is an int, so the XOR is done in int and the cast keeps the low 16
            // bits.
            short test = (short) (accumulator ^ (keyTable[high]));
            // Bit 15 is saved before the shift and put back as bit 0, which makes this a rotate
            // rather than a shift. Example: 0x8001 becomes 0x0003.
            short topbit = (test & 0x8000) != 0 ? (short) 1 : 0;
            short rol = (short) ((test << 1) | topbit);


            /* DEBUG FORMATTING (UNUSED) */
            String value = Integer.toHexString(test).toUpperCase();
            if (value.length() > 4)
            {
                value = value.substring(4);
            }
            if (value.length()==3) value = "0"+value;


            String output = Integer.toHexString(accumulator).toUpperCase();
            if (output.length() > 4)
            {
                output = output.substring(4);
            }
            if (output.length()==1) output = "000"+output;
            if (output.length()==3) output = "0" + output;


            String output2 = Integer.toHexString(keyTable[high]).toUpperCase();
            if (output2.length() > 4)
            {
                output2 = output2.substring(4);
            }
            if (output2.length()==3) output2 = "0"+output2;

            String ot3 = Integer.toHexString(high).toUpperCase();


            // The 0x0F mask removes the sign extension from the byte cast. A byte such as 0xA7
            // selects entry 10 in the high round and entry 7 here.
            short low = (short) (((short) (chars[i])) & 0x0F);
            short temp2 = (short) (rol ^ (keyTable[low]));
            topbit = (temp2 & 0x8000) != 0 ? (short) 1 : 0;
            // Second rotate for the same byte. The result is the value that the next byte starts
            // from.
            accumulator = (short) ((temp2 << 1) | topbit);


            /* DEBUG FORMATTING (UNUSED) */
            output = Integer.toHexString(accumulator).toUpperCase();
            if (output.length() > 4)
            {
                output = output.substring(4);
            }
            if (output.length()==3) output = "0"+output;


            String output1 = Integer.toHexString(rol).toUpperCase();
            if (output1.length() > 4)
            {
                output1 = output1.substring(4);
            }
            if (output1.length()==1) output1 = "000"+output1;
            if (output1.length()==3) output1 = "0"+output1;

            String output21 = Integer.toHexString(keyTable[low]).toUpperCase();
            if (output21.length() > 4)
            {
                output21 = output21.substring(4);
            }
            if (output21.length()==3) output21 = "0"+output21;

            String ot31 = Integer.toHexString(low).toUpperCase();
        }
        return accumulator;
    }

    /**
     * Rebuilds packet from scratch as 18 + command bytes: the start word at 0-1, the total length
     * at 2, the header fields at 3-15, the command from 16, and mac big-endian in the last two
     * bytes. Example: a 3-byte command gives 21 bytes with the MAC at 19-20. Returns false,
     * leaving the new array partly filled, when any write throws.
     */
    public Boolean Flatten()
    {
        /* HAY QUE ARMAR EL PAQUETE */
        packet = new byte[18 + CM2command.length];
        try
        {
            int index = 0;
            packet[index++] = (byte) 0x23;
            packet[index++] = (byte) 0x81;
            packet[index++] = (byte)(packet.length);
            packet[index++] = protocolVer;
            packet[index++] = srcType;
            packet[index++] = (byte)(srcID >> 24);
            packet[index++] = (byte)(srcID >> 16);
            packet[index++] = (byte)(srcID >> 8);
            packet[index++] = (byte)(srcID);
            packet[index++] = destType;
            packet[index++] = (byte)(destID >> 24);
            packet[index++] = (byte)(destID >> 16);
            packet[index++] = (byte)(destID >> 8);
            packet[index++] = (byte)(destID);
            packet[index++] = subaddress;
            packet[index++] = (byte)(CM2command.length);
            for (int buffidx = 0; (buffidx < CM2command.length) && (buffidx < CM2command.length); ++buffidx) {
                packet[index++] = CM2command[buffidx];
            }
            // The MAC position comes from the length byte read back as a signed byte, so it
            // matches the last two bytes only while the total is at most 127. For larger totals
            // the index is negative, the write throws, and Flatten returns false.
            packet[packet[2] - 2] = (byte)(mac >> 8);
            packet[packet[2] - 1] = (byte)(mac);
            return true;
    } catch(Exception e)
    {
        return false;
    }
    }
    /* FORMAT A BYTE ARRAY AS DASH-SEPARATED HEX */

    public void displaylog_bytearray_inhex(byte inputbytes[]){
        // Writes no log line, posts the dump to the handler when debug mode is on, and discards
        // the hex string.
        displaylog_bytearray_inhex(inputbytes,true,false);
    }

    /**
     * Returns the bytes as two-digit uppercase hex joined by dashes; for example, 0x23, 0x81, 0x05
     * gives "23-81-05". A parallel index string such as "00-01-02" is built for the optional log
     * line. Posting to the handler needs both sendtohandler and debug mode, and then mHandler must
     * not be null.
     */
    public String displaylog_bytearray_inhex(byte inputbytes[],boolean sendtohandler,boolean logit){

        String[] output_arr = new String [inputbytes.length];
        String output="";
        String output2="";
        /* POSSIBLE CM2 STARTWORD = 0x23 ; 0x81 */
        for (int i=0;i<inputbytes.length;i++){
            output_arr[i]=Integer.toHexString(inputbytes[i] & 0xff);
            String outputarraytemp = Integer.toString(i);

            // Pads single hex digits and indices below 10 to two characters. Indices of 100 or
            // more stay three digits long.
            if (output_arr[i].length()<2) output_arr[i]="0"+output_arr[i];
            if (outputarraytemp.length()<2) outputarraytemp="0"+outputarraytemp;
            output += output_arr[i].toUpperCase() + "-";
            output2 += outputarraytemp + "-";

        }
        /* TWEAK THE DISPLAYED BYTES TO SUPRESS THE LAST "-" */
        if (output.length() > 0) output = output.substring(0, output.length() - 1);
        if (output2.length() > 0) output2 = output2.substring(0, output2.length() - 1);

        /* DISPLAY TO LOG */
        if (logit) Log.i(TAG,"DEV:                 INDEX : "+output2+ " count="+ inputbytes.length);
        if ((sendtohandler) && isDebugModeEnabled() ) {
            /* SEND TO HANDLER */
            long millis = System.currentTimeMillis();
            Date currentdate = new Date(millis);
            SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yy:HH:mm:ss");
            // The message text is RX[count], the local time as day:month:year:hour:minute:second,
            // " = ", the hex string and a newline.
            output2 = "RX["+inputbytes.length + "] " +sdf.format(currentdate) + " = "+output + "\n";


            // Message code 20, with the text under "charger_rxdebug".
            Message msg = mHandler.obtainMessage(20);
            Bundle bundle = new Bundle();
            bundle.putString("charger_rxdebug",output2);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            /* END OF HANDLER BUSINESS */
        }
        return(output);
    }

    /* CURRENT TIME AS A STRING */
    private static String display_time_inline() {
        // Returns "Current Time =" followed by the Date text and the epoch milliseconds. The two
        // values come from separate Calendar calls, so they can differ slightly.
        Date currentDate = Calendar.getInstance().getTime();
        long currentTimeMils = Calendar.getInstance().getTimeInMillis();
        String currentDateTime = String.format("Current Time =" + currentDate.toString() + " : " + currentTimeMils);

        return currentDateTime;
    }

    /**
     * Formats and decodes on a new thread, so the caller does not wait. The thread reads packet
     * and CM2command when it runs, so loading another packet in the meantime changes what it
     * shows. decode_cm2_command, with its handler messages and shared-state updates, also runs on
     * that thread.
     */
    public void display2logparsed_cm2packet_fields(boolean showraw,boolean showdetailed,boolean debugging){
        /* LET THE THREAD DO ALL THE MESSY STUFF */
        displayparsedcm2Thread pt = new displayparsedcm2Thread(showraw,showdetailed,debugging);
        new Thread(pt).start();
    }
    /* CLASS TO DISPLAY PARSED CM2 DATA - DEBUGGING PURPOSES */
    class displayparsedcm2Thread implements Runnable{
        boolean displayraw = true;
        boolean displaydecoded = false;
        boolean displayrxdebug = false;


        displayparsedcm2Thread(boolean s_displayraw,boolean s_displaydetailed,boolean debugging){
            displayraw = s_displayraw;
            displaydecoded = s_displaydetailed;
             displayrxdebug = debugging;
        }

        /**
         * Logs a banner and a dump when packet lacks the start word, dumps packet again when raw
         * display or debug mode is on, and decodes the command. It then lists each header field
         * when detailed decoding is on and packet has at least 16 bytes.
         */
        @Override
        public void run() {

            String disp_raw = "";
            String disp_decoded = "";
            // The command is formatted here for the detailed listing. This call neither logs nor
            // posts anything.
            String output = displaylog_bytearray_inhex(CM2command,false,false);
            if (displayraw) disp_raw = " RAW:ON";
            else disp_raw=" RAW:OFF";
            if (displaydecoded) disp_decoded = "    DECODE:ON";
            else disp_decoded = "    DECODE:OFF";

            // packet[0] can be compared directly because 0x23 is positive, while 0x81 needs the
            // mask to compare as unsigned.
            if ((packet.length < 2) || ((packet[0]!=0x23) || ((packet[1] & 0xFF) != 0x81))){

                Log.i(TAG,"***********************************************************************");
                Log.i(TAG,"MALFORMED: RAWPACKET - NOT a CM2 packet");
                // With logit false the dump is not logged. It reaches the handler only in debug
                // mode.
                displaylog_bytearray_inhex(packet,true, false);
                Log.i(TAG,"***********************************************************************");


            }
            if (displayraw || isDebugModeEnabled()){

                displaylog_bytearray_inhex(packet,true, false);
            }
            // Runs even for packets without the start word, in which case CM2command holds
            // whatever loadentirepacket left there.
            decode_cm2_command(CM2command,displaydecoded);
            if(displaydecoded && packet.length >= 16){
                Log.i(TAG, "DEV: CM2_PACKET_FIELDS     :B==========================================================" + disp_raw + disp_decoded + " ===");
                Log.i(TAG, "DEV: [00] START WORD1      : " + Integer.toHexString(packet[0] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] START WORD2      : " + Integer.toHexString(packet[1] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [02] PACKET LENGTH    : " + Integer.toHexString(packet[2] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [03] PROTOCOL VERSION : " + Integer.toHexString(packet[3] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [04] SOURCE TYPE      : " + Integer.toHexString(packet[4] & 0xFF).toUpperCase());
                // Each ID byte is printed without zero padding, so the bytes 00 00 01 0A print as
                // 001A.
                Log.i(TAG, "DEV: [05] SOURCE ID        : " + Integer.toHexString(packet[5] & 0xFF).toUpperCase() + Integer.toHexString(packet[6] & 0xFF).toUpperCase() + Integer.toHexString(packet[7] & 0xFF).toUpperCase() + Integer.toHexString(packet[8] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [09] DESTINATION TYPE : " + Integer.toHexString(packet[9] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [10] DESTINATION   ID : " + Integer.toHexString(packet[10] & 0xFF).toUpperCase() + Integer.toHexString(packet[11] & 0xFF).toUpperCase() + Integer.toHexString(packet[12] & 0xFF).toUpperCase() + Integer.toHexString(packet[13] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [14] SUB ADDRESS      : " + Integer.toHexString(packet[14] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [15] CM2Cmd LENGTH    : " + Integer.toHexString(packet[15] & 0xFF).toUpperCase());


                Log.i(TAG, "DEV: [00] START W1/W2      : " + Integer.toHexString(packet[0] & 0xFF).toUpperCase() + "-" + Integer.toHexString(packet[1] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [02] PACKET LENGTH    : " + Integer.toString(packet[2] & 0xFF) + " octets");
                Log.i(TAG, "DEV: [03] PROTOCOL VERSION : " + Integer.toHexString(packet[3] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [04] SOURCE TYPE - ID : " + Integer.toHexString(packet[4] & 0xFF).toUpperCase() + "-" + Integer.toHexString(packet[5] & 0xFF).toUpperCase() + Integer.toHexString(packet[6] & 0xFF).toUpperCase() + Integer.toHexString(packet[7] & 0xFF).toUpperCase() + Integer.toHexString(packet[8] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [09] DESTIN TYPE - ID : " + Integer.toHexString(packet[9] & 0xFF).toUpperCase() + "-" + Integer.toHexString(packet[10] & 0xFF).toUpperCase() + Integer.toHexString(packet[11] & 0xFF).toUpperCase() + Integer.toHexString(packet[12] & 0xFF).toUpperCase() + Integer.toHexString(packet[13] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [14] SUB ADDRESS      : " + Integer.toHexString(packet[14] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [15] CM2Cmd LENGTH    : " + Integer.toString(packet[15] & 0xFF) + " octets");
                Log.i(TAG, "DEV: [15] CM2 Command      : " + output);
                // mac is whatever CalcMAC last stored, which is 0 for a received packet unless
                // getmac or CalcMAC was called. It is shown next to the two unpadded bytes at the
                // end of packet.
                Log.i(TAG, "DEV: [10] MAC              : " + Integer.toHexString(mac & 0xFFFF).toUpperCase() + "-" + Integer.toHexString(packet[packet.length - 2] & 0xFF).toUpperCase() + Integer.toHexString(packet[packet.length - 1] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: CM2_PACKET_FIELDS     :E=============================================================");
            }


        }
    }

    /* DECODE CM2 COMMAND  - TUNED FOR THE CHARGER PAYLOADS NOT GENERIC ANYMORE!!!!*/
    public String decode_cm2_command(byte[] cm2cmd,boolean mdeb){
        // Returns a short label: "unknown" unless the first byte is 0x17, 0x36 or 0x04. The first
        // byte selects the kind of response, and for 0x36 the third byte then selects the table.
        String dbgmsg="unknown";
        // At least three bytes are needed because the log line below reads byte 2.
        if (cm2cmd == null || cm2cmd.length < 3) {
            Log.e(TAG, "decode_cm2: command too short");
            return dbgmsg;
        }
        // The byte is sign-extended, so first bytes of 0x80 or more become negative and fall to
        // the default branch.
        short cm2cmd_type = (short) cm2cmd[0];
        /* CM2 DEVICE RESPONSE */
        Log.i(TAG,"decode_cm2 RESPONSE: 0x" + String.format("%x", cm2cmd[0])+" --- COMMAND : 0x" + String.format("%x", cm2cmd[2]));
        /* RESPONSE TYPE: TABLEXXX OR ACK */
        switch(cm2cmd_type) {
            case 0x00:
                break;
            case 0x03: {
                Log.i("TAG03b", "[0]="+cm2cmd[0]+"[1]="+cm2cmd[1]+"[2]="+cm2cmd[2]+"length="+cm2cmd.length);

                // An acknowledgement is exactly 03 03 00 in the first three bytes. Any other 0x03
                // response is only logged.
                if ((cm2cmd[0] == 0x03) && (cm2cmd[1] == 0x03) && (cm2cmd[2]==0x00)) {
                    /* ACK PACKET */
                    Log.i(TAG, "DEV: ACK!!");
                }
                else{
                    Log.i(TAG,"DEV: WE THOUGHT IT WAS AN ACK!!");
                }
                break;
            }
            /* RESPONSE CARRYING THE RUNTIME COUNTER */
            case 0x17:
            {
                dbgmsg="TIME STAMP CAPTURED";
                Log.i(TAG,"DEV: TIME STAMP CAPTURED");

                // The counter captured here becomes now_runtime, which later fault-log entries
                // decoded on this instance are measured against.
                decode_table_timestamp(cm2cmd,mdeb);
                break;
            }
            /* PASS-ON COMMANDS TO THE DECODING FOR THE 0x36 RESPONSE FOR THE TABLE DATA*/
            case 0x36:
            {
                /* CAPTURE ALL SORTS OF EXCEPTIONS JUST IN CASE */
            try{
                /* FINISH DECODING, MULTIPLE COMMANDS COULD BELONG TO THIS 0x36*/
                synchronized (CM2Packet.class) {
                    // Table parsing changes static fault-log and error-count fields, so it runs
                    // under the class lock, one instance at a time. Any Exception thrown while
                    // parsing, such as an index error from a table shorter than its parser
                    // expects, is caught below and only logged, and dbgmsg stays "unknown".
                    dbgmsg = decode_table_data(cm2cmd,mdeb);
                }
                Log.i(TAG,"Decoding : "+ dbgmsg);
            } catch(Exception e){
                Log.e(TAG,"****************************************&****");
                Log.e(TAG, "DEV: ERROR READING THE FAULT LOG TABLE - decode_table_data 0x36\r\n"+ e);
                Log.e(TAG,"****************************************&****");
            }
                break;
            }
            case 0x04:
            {
                dbgmsg="DEVICE REPORTED GENERIC CM2 PACKET BADLY CONSTRUCTED ERROR";
                break;
            }
         /* UNKNOWN  ? */
            default: {
                Log.e(TAG, "*****************************************");
                Log.e(TAG, "DEV: ERROR - UNSUPPORTED ");
                Log.e(TAG, "*****************************************");
                break;

            }
        }
        return dbgmsg;
    }
   
    /* DECODE THE REFERENCE COUNTER */
    public String decode_table_timestamp(byte[] cm2cmd,boolean mdeb) {

        // Needs six bytes. The counter is a 24-bit big-endian value taken from indices 2, 3 and 4
        // only. Example: 17 00 01 02 03 00 gives 0x010203 = 66051, which is logged as
        // 000000066051. The method name is returned as the label on every path.
        Log.i(TAG, "DEV: RUNTIME COUNTER length="+cm2cmd.length);
        if (cm2cmd.length < 6) {
            Log.e(TAG, "DEV: RUNTIME COUNTER too short");
            return "decode_table_timestamp";
        }
        Log.i(TAG, "DEV: BYTE 5: " + Integer.toHexString(cm2cmd[0] & 0xFF).toUpperCase());
        Log.i(TAG, "DEV: BYTE 4 : " + Integer.toHexString(cm2cmd[1] & 0xFF).toUpperCase());
        Log.i(TAG, "DEV: BYTE 3: " + Integer.toHexString(cm2cmd[2] & 0xFF).toUpperCase());
        Log.i(TAG, "DEV: BYTE 2 : " + Integer.toHexString(cm2cmd[3] & 0xFF).toUpperCase());
        Log.i(TAG, "DEV: BYTE 1: " + Integer.toHexString(cm2cmd[4] & 0xFF).toUpperCase());
        Log.i(TAG, "DEV: BYTE 0 : " + Integer.toHexString(cm2cmd[5] & 0xFF).toUpperCase());

        String endtime_string = "";
        /* INDEX 0..5 HOLD BYTE 5 .. BYTE 0; THE COUNTER IS BUILT FROM BYTES 3..1 */
        short byte5 = (short) cm2cmd[0];
        short byte4 = (short) cm2cmd[1];
        short byte3 = (short) (cm2cmd[2] & 0xFF);
        short byte2 = (short) (cm2cmd[3] & 0xFF);
        short byte1 = (short) (cm2cmd[4] & 0xFF);
        short byte0 = (short) cm2cmd[5];
        // The masks keep each byte within its own eight bits, so no byte can carry into the next.
        now_runtime = (((byte3 << 16) & 0xFF0000) + ((byte2 << 8) & 0xFF00) + (byte1 & 0xFF));

        endtime_string = String.format("%012d",now_runtime);
        Log.i("TAG","=======================================");
        Log.i("TAG","MAIN REFERENCE COUNTER VALUE="+endtime_string);
        Log.i("TAG","=======================================");

        return "decode_table_timestamp";

    }
   
    /* TABLE 0x17: NEW MIB STATUS TABLE, FIELDS START AT BYTE 6 */
    private void service_table0x17(byte[] cm2cmd) {
        // Reads indices 6 through 46, so the command must be at least 47 bytes long; a shorter one
        // throws ArrayIndexOutOfBoundsException. The whole command is also kept as hex text, with
        // a dash after every byte, the last one included.
        String pck = "";
        for (int i = 0; i < cm2cmd.length; i++) {
            String output = Integer.toHexString(cm2cmd[i] & 0xFF);
            if (output.length() < 2) output = "0" + output;
            output = output.toUpperCase() + "-";
            pck += output;
        }
        // Each field is a single unsigned byte. Two-byte quantities stay split into separate LSB
        // and MSB values for the receiver to combine.
        int b01 = (int) (cm2cmd[6] & 0xFF);
        int b02 = (int) (cm2cmd[7] & 0xFF);
        int b03 = (int) (cm2cmd[8] & 0xFF);
        int b04 = (int) (cm2cmd[9] & 0xFF);
        int b05 = (int) (cm2cmd[10] & 0xFF);
        int b06 = (int) (cm2cmd[11] & 0xFF);
        int b07 = (int) (cm2cmd[12] & 0xFF);
        int b08 = (int) (cm2cmd[13] & 0xFF);
        int b09 = (int) (cm2cmd[14] & 0xFF);
        int b10 = (int) (cm2cmd[15] & 0xFF);
        int b11 = (int) (cm2cmd[16] & 0xFF);
        int b12 = (int) (cm2cmd[17] & 0xFF);
        int b13 = (int) (cm2cmd[18] & 0xFF);
        int b14 = (int) (cm2cmd[19] & 0xFF);
        int b15 = (int) (cm2cmd[20] & 0xFF);
        int b16 = (int) (cm2cmd[21] & 0xFF);
        int b17 = (int) (cm2cmd[22] & 0xFF);
        int b18 = (int) (cm2cmd[23] & 0xFF);
        int b19 = (int) (cm2cmd[24] & 0xFF);
        int b20 = (int) (cm2cmd[25] & 0xFF);
        int b21 = (int) (cm2cmd[26] & 0xFF);
        int b22 = (int) (cm2cmd[27] & 0xFF);
        int b23 = (int) (cm2cmd[28] & 0xFF);
        int b24 = (int) (cm2cmd[29] & 0xFF);
        int b25 = (int) (cm2cmd[30] & 0xFF);
        int b26 = (int) (cm2cmd[31] & 0xFF);
        int b27 = (int) (cm2cmd[32] & 0xFF);
        int b28 = (int) (cm2cmd[33] & 0xFF);
        int b29 = (int) (cm2cmd[34] & 0xFF);
        int b30 = (int) (cm2cmd[35] & 0xFF);
        int b31 = (int) (cm2cmd[36] & 0xFF);
        int b32 = (int) (cm2cmd[37] & 0xFF);
        int b33 = (int) (cm2cmd[38] & 0xFF);
        int b34 = (int) (cm2cmd[39] & 0xFF);
        int b35 = (int) (cm2cmd[40] & 0xFF);
        int b36 = (int) (cm2cmd[41] & 0xFF);
        int b37 = (int) (cm2cmd[42] & 0xFF);
        int b38 = (int) (cm2cmd[43] & 0xFF);
        int b39 = (int) (cm2cmd[44] & 0xFF);
        int b40 = (int) (cm2cmd[45] & 0xFF);
        int b41 = (int) (cm2cmd[46] & 0xFF);


        /* ALLOCATE VARIABLES TO SEND */
        Log.i(TAG, "TABLE 0x17.b01 - primary_battery_type       =  " + Integer.toString(b01).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b02 - primary_battery_ah_LSB     =  " + Integer.toString(b02).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b03 - primary_battery_ah_MSB     =  " + Integer.toString(b03).toUpperCase());

        Log.i(TAG, "========================================");

        Log.i(TAG, "TABLE 0x17.b04 - aux_battery_count          =  " + Integer.toString(b04).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b05 - aux_battery_type           =  " + Integer.toString(b05).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b06 - aux_battery_ah_LSB         =  " + Integer.toString(b06).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b07 - aux_battery_ah_MSB         =  " + Integer.toString(b07).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b08 - aux_battery_total_size     =  " + Integer.toString(b08).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b09 - aux_battery_configuration  =  " + Integer.toString(b09).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b10 - ac_energy                  =  " + Integer.toString(b10).toUpperCase());

        Log.i(TAG, "========================================");

        Log.i(TAG, "TABLE 0x17.b11 - primary_energy             =  " + Integer.toString(b11).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b12 - primary_energy_progress    =  " + Integer.toString(b12).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b13 - primary_amperage_LSB       =  " + Integer.toString(b13).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b14 - primary_amperage_MSB       =  " + Integer.toString(b14).toUpperCase());

        Log.i(TAG, "========================================");

        Log.i(TAG, "TABLE 0x17.b15 - aux_energy                 =  " + Integer.toString(b15).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b16 - aux_energy_progress        =  " + Integer.toString(b16).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b17 - aux_amperage_LSB           =  " + Integer.toString(b17).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b18 - aux_amperage_MSB           =  " + Integer.toString(b18).toUpperCase());

        Log.i(TAG, "========================================");

        Log.i(TAG, "TABLE 0x17.b19 - charging_priority          =  " + Integer.toString(b19).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b20 - emergency_redirection      =  " + Integer.toString(b20).toUpperCase());

        Log.i(TAG, "========================================");

        Log.i(TAG, "TABLE 0x17.b21 - primary_soc                =  " + Integer.toString(b21).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b22 - primary_voltage_LSB        =  " + Integer.toString(b22).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b23 - primary_voltage_MSB        =  " + Integer.toString(b23).toUpperCase());
        // Condition bytes 0, 1 and 2 are labelled GREEN, YELLOW and RED, and any other value is
        // labelled WHITE.
        Log.i(TAG, "TABLE 0x17.b24 - primary_condition          =  " + Integer.toString(b24).toUpperCase()+ "\t" + get_battery_color(b24));

        Log.i(TAG, "========================================");

        Log.i(TAG, "TABLE 0x17.b25 - aux1_soc                   =  " + Integer.toString(b25).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b26 - aux1_voltage_LSB           =  " + Integer.toString(b26).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b27 - aux1_voltage_MSB           =  " + Integer.toString(b27).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b28 - aux1_condition             =  " + Integer.toString(b28).toUpperCase()+ "\t" + get_battery_color(b28));

        Log.i(TAG, "========================================");

        Log.i(TAG, "TABLE 0x17.b29 - aux2_soc                   =  " + Integer.toString(b29).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b30 - aux2_voltage_LSB           =  " + Integer.toString(b30).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b31 - aux2_voltage_MSB           =  " + Integer.toString(b31).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b32 - aux2_condition             =  " + Integer.toString(b32).toUpperCase()+ "\t" + get_battery_color(b32));

        Log.i(TAG, "========================================");

        Log.i(TAG, "TABLE 0x17.b33 - aux3_soc                   =  " + Integer.toString(b33).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b34 - aux3_voltage_LSB           =  " + Integer.toString(b34).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b35 - aux3_voltage_MSB           =  " + Integer.toString(b35).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b36 - aux3_condition             =  " + Integer.toString(b36).toUpperCase()+ "\t" + get_battery_color(b36));

        Log.i(TAG, "========================================");

        Log.i(TAG, "TABLE 0x17.b37 - ambient_temperature_LSB    =  " + Integer.toString(b37).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b38 - ambient_temperature_MSB    =  " + Integer.toString(b38).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b39 - status_bits_LSB            =  " + Integer.toString(b39).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b40 - status_bits_MSB            =  " + Integer.toString(b40).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b41 - reserved                   =  " + Integer.toString(b41).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b42 - reserved                   =  " + Integer.toString(b41).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b43 - reserved                   =  " + Integer.toString(b41).toUpperCase());
        Log.i(TAG, "TABLE 0x17.b44 - reserved                   =  " + Integer.toString(b41).toUpperCase());

        // Message code 46 carries the hex text and the fields b01 to b40 as ints, under
        // charger_t17_pck and charger_t17_b01 upward. b41 is logged but not sent.
        Message msg = mHandler.obtainMessage(46);
        Bundle bundle = new Bundle();
        bundle.putString("charger_t17_pck",pck);
        bundle.putInt("charger_t17_b01",b01);
        bundle.putInt("charger_t17_b02",b02);
        bundle.putInt("charger_t17_b03",b03);
        bundle.putInt("charger_t17_b04",b04);
        bundle.putInt("charger_t17_b05",b05);
        bundle.putInt("charger_t17_b06",b06);
        bundle.putInt("charger_t17_b07",b07);
        bundle.putInt("charger_t17_b08",b08);
        bundle.putInt("charger_t17_b09",b09);
        bundle.putInt("charger_t17_b10",b10);
        bundle.putInt("charger_t17_b11",b11);
        bundle.putInt("charger_t17_b12",b12);
        bundle.putInt("charger_t17_b13",b13);
        bundle.putInt("charger_t17_b14",b14);
        bundle.putInt("charger_t17_b15",b15);
        bundle.putInt("charger_t17_b16",b16);
        bundle.putInt("charger_t17_b17",b17);
        bundle.putInt("charger_t17_b18",b18);
        bundle.putInt("charger_t17_b19",b19);
        bundle.putInt("charger_t17_b20",b20);
        bundle.putInt("charger_t17_b21",b21);
        bundle.putInt("charger_t17_b22",b22);
        bundle.putInt("charger_t17_b23",b23);
        bundle.putInt("charger_t17_b24",b24);
        bundle.putInt("charger_t17_b25",b25);
        bundle.putInt("charger_t17_b26",b26);
        bundle.putInt("charger_t17_b27",b27);
        bundle.putInt("charger_t17_b28",b28);
        bundle.putInt("charger_t17_b29",b29);
        bundle.putInt("charger_t17_b30",b30);
        bundle.putInt("charger_t17_b31",b31);
        bundle.putInt("charger_t17_b32",b32);
        bundle.putInt("charger_t17_b33",b33);
        bundle.putInt("charger_t17_b34",b34);
        bundle.putInt("charger_t17_b35",b35);
        bundle.putInt("charger_t17_b36",b36);
        bundle.putInt("charger_t17_b37",b37);
        bundle.putInt("charger_t17_b38",b38);
        bundle.putInt("charger_t17_b39",b39);
        bundle.putInt("charger_t17_b40",b40);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private String get_battery_color(int colorbyte) {
        String mcolor = "";
        switch (colorbyte){
            case 0x00:{
                mcolor = "GREEN  [Good]";
                break;
            }
            case 0x01:{
                mcolor = "YELLOW [Marginal]";
                break;
            }
            case 0x02:{
                mcolor = "RED    [Bad]";
                break;
            }
            default: {
                mcolor = "WHITE";
                break;
            }
        }
    return mcolor;
    }

    /* FAULT CODE NAMES */
        private String decodelogfault(int code) {
            // Maps fault codes 0-36 to fixed names and anything else to the default text. The
            // fault-log parser passes the raw signed byte, so codes of 0x80 or more arrive
            // negative and get the default.
            String retval = "";
            switch (code) {

                case 0: {
                    retval = "UNUSED";
                    break;
                }
                case 1: {
                    retval = "PROCESSORWDTRESET";
                    break;
                }
                case 2: {
                    retval = "DC_OVER_VOLTAGE";
                    break;
                }
                case 3: {
                    retval = "DC_OVER_CURRENT";
                    break;
                }
                case 4: {
                    retval = "DC_OVER_TEMP";
                    break;
                }
                case 5: {
                    retval = "DC_FAULT_LINE";
                    break;
                }
                case 6: {
                    retval = "DSC_FAULT_LINE";
                    break;
                }
                case 7: {
                    retval = "AC_OVER_VOLTAGE";
                    break;
                }
                case 8: {
                    retval = "AC_OVER_CURRENT";
                    break;
                }
                case 9: {
                    retval = "AC_OVER_TEMP";
                    break;
                }
                case 10: {
                    retval = "AC_FAULT_LINE";
                    break;
                }
                case 11: {
                    retval = "AUX_BADTEMP";
                    break;
                }
                case 12: {
                    retval = "AUX_BADTEMP_CLEARED";
                    break;
                }
                case 13: {
                    retval = "ENG_MOSTEMP_OVER";
                    break;
                }
                case 14: {
                    retval = "ENG_MOSTEMP_OVER_CLEARED";
                    break;
                }
                case 15: {
                    retval = "DC_TEMP_OVER";
                    break;
                }
                case 16: {
                    retval = "DC_TEMP_OVER_CLEARED";
                    break;
                }
                case 17: {
                    retval = "HS_TEMP_OVER";
                    break;
                }
                case 18: {
                    retval = "HS_TEMP_OVER_CLEARED";
                    break;
                }
                case 19: {
                    retval = "AC_TEMP_OVER";
                    break;
                }
                case 20: {
                    retval = "AC_TEMP_OVER_CLEARED";
                    break;
                }
                case 21: {
                    retval = "DISCONNECT";
                    break;
                }
                case 22: {
                    retval = "DISCONNECT_CLEARED";
                    break;
                }
                case 23: {
                    retval = "AC_OUTPUT_UNDER_VOLTAGE";
                    break;
                }
                case 24: {
                    retval = "AC_INPUT_UNDER_VOLTAGE";
                    break;
                }
                case 25: {
                    retval = "DSC_FAULT_ERRORCODE";
                    break;
                }
                case 26: {
                    retval = "SPI_DC,";
                    break;
                }
                case 27: {
                    retval = "SPI_AC ";
                    break;
                }
                case 28: {
                    retval = "AUXTEMP_SENSOR ";
                    break;
                }
                case 29: {
                    retval = "AUXTEMP_SENSOR_CLEARED ";
                    break;
                }
                case 30: {
                    retval = "MOSTEMP_SENSOR ";
                    break;
                }
                case 31: {
                    retval = "MOSTEMP_SENSOR_CLEARED ";
                    break;
                }
                case 32: {
                    retval = "DCTEMP_SENSOR ";
                    break;
                }
                case 33: {
                    retval = "DCTEMP_SENSOR_CLEARED ";
                    break;
                }
                case 34: {
                    retval = "HSTEMP_SENSOR ";
                    break;
                }
                case 35: {
                    retval = "HSTEMP_SENSOR_CLEARED ";
                    break;
                }
                case 36: {
                    retval = "POWERUP_EVENT ";
                    break;
                }
                default: {
                    retval = "NO HABLO INGLES ";
                    break;
                }
            }
            return retval;
        }


        /* SHORTEN A TEMPERATURE STRING */
        private String fixtemp(Double lg_temp) {
            // Cuts Double.toString text longer than five characters down to four and pads
            // three-character text with a leading zero. So 25.375 becomes 25.3, 9.5 becomes 09.5,
            // and 25.37 is kept as it is.
            String tstring = "";
            tstring = Double.toString(lg_temp);
            if (tstring.length() > 5) {
                tstring = tstring.substring(0, 4);
            }
            if (tstring.length() == 3) tstring = "0" + tstring;
            return tstring;
        }

        /* SIGNED 16-BIT VALUE WITH A 32000 OFFSET, SCALED BY 0.01 */
        private double makedouble(short msb, short lsb) {
            Double sdd = 0.0;
            // The unsigned raw value msb*256 + lsb, minus 32000, is wrapped to a signed short
            // before scaling. Example: 0x82 0x14 is 33300, which gives 1300 and about 13.0. 0x7C
            // 0x18 is 31768, which gives -232 and about -2.32, and 0x7D 0x00 gives 0.
            sdd = (double) (short) (((short) (((msb & 0xFF) * 256) & 0xFF00) + (short) (lsb & 0xFF)) - 32000);
            sdd = sdd * 0.01;

            return sdd;
        }

        /* CURRENTS ARE ROUNDED TO 1 DECIMAL */
        private double makedouble_i(short msb, short lsb) {
            Double sdd = 0.0;
            sdd = (double) (short) (((short) (((msb & 0xFF) * 256) & 0xFF00) + (short) (lsb & 0xFF)) - 32000);
            sdd = sdd * 0.01;
            // Rounds to one decimal after the same decoding: 0x7D 0x7B is 32123, which gives 123,
            // then 1.23, then 1.2.
            sdd = Math.round(sdd * 10.00d) / 10.00d;
            return sdd;
        }

        /* UNSIGNED 16-BIT VALUE SCALED BY 0.001 */
        private double makedoubleb(short msb, short lsb) {
            Double sdd = 0.0;
            // No offset and no sign: 0x30 0x39 is 12345, which gives about 12.345. Because msb is
            // masked here, callers can pass sign-extended bytes without masking them.
            sdd = (double) ((((msb & 0xFF) * 256) & 0xFF00) + ((short) (lsb & 0xFF)));
            sdd = sdd * 0.001;
            return sdd;
        }

        private void gettable01fields(byte[] cm2cmd) {

            String tmpstring = "";
            /* ITEM #1 BOOTLOADER VERSION */
            for (int i = 0; i < Table01.BOOTLVERSION.length - 1; i++) {
                // Field positions are the entry's index plus 4 in the command. Each byte, one
                // fewer than the field length, is appended as signed decimal text, and the joined
                // text is then parsed as hexadecimal. Bytes 1 and 2 give "12", read as 0x12 and
                // stored as 00:18. A negative byte adds a minus sign that makes parseInt throw
                // NumberFormatException.
                tmpstring = tmpstring + Integer.toString(cm2cmd[Table01.BOOTLVERSION.index + i + 4]);
            }
            tmpstring = "00" + ":" + Integer.toString(Integer.parseInt(tmpstring.trim(), 16));
            mCM2device.Bootloader_version = tmpstring;
            /* HEXA BYTES */
            tmpstring = "";
            /* ITEM #2 FIRMWARE VERSION */
            for (int index = 0; index < Table01.FWVERSION.length ; index++) {
                // Hex digits are appended lowercase and without padding. Example: 0x0A adds "a". A
                // byte of 0x80 or above adds two digits, because the byte is masked.
                tmpstring = tmpstring + Integer.toHexString(cm2cmd[Table01.FWVERSION.index + index + 4] & 0xFF);
            }
            Log.i(TAG,"DEV: PARSING READ IN Firmware Version: " + tmpstring);
            mCM2device.Firmware_version = tmpstring;
            /* ITEM #3 SW ID app - ASCII DIGITS */
            tmpstring = "";
            for (int i = 0; i < Table01.SWIDAPP.length ; i++) {
                // Each byte becomes a digit by subtracting 0x30, so ASCII '4' adds 4. A non-digit
                // byte adds some other number, such as 17 for 'A'.
                tmpstring = tmpstring + Integer.toString(cm2cmd[Table01.SWIDAPP.index + i + 4] - 0x30);
            }
            mCM2device.SW_ID_app = tmpstring;
            /* ITEM #4 SW ID boot - ASCII DIGITS */
            tmpstring = "";
            for (int i = 0; i < Table01.SWIDBOOT.length; i++) {
                tmpstring = tmpstring + Integer.toString(cm2cmd[Table01.SWIDBOOT.index + i + 4] - 0x30);
            }
            mCM2device.SW_ID_boot = tmpstring;
            /* ITEM #5 MODEL  */
            tmpstring = "";
            for (int i = 0; i < Table01.MODEL.length; i++) {
                // Two uppercase hex digits per byte, so the bytes 00 17 give "0017".
                String temp = Integer.toHexString((short) (cm2cmd[Table01.MODEL.index + i + 4] & 0xFF)).toUpperCase();
                if (temp.length() < 2) {
                    temp = "0" + temp;
                }
                tmpstring = tmpstring + temp;
            }
            mCM2device.Model = tmpstring;
            // Model text that contains 0017 is shown as CHARGE, and any other model shows its hex
            // text.
            if (tmpstring.contains("0017")) mCM2device.Model_str = "CHARGE";
            else  mCM2device.Model_str = tmpstring;
            /* ITEM #6 MODEL REV  */
            tmpstring = "";
            for (int i = 0; i < Table01.MODELREV.length; i++) {
                String temp = Integer.toHexString((short) (cm2cmd[Table01.MODELREV.index + i + 4] & 0xFF)).toUpperCase();
                if (temp.length() < 2) {
                    temp = "0" + temp;
                }
                tmpstring = tmpstring + temp;
            }
            mCM2device.Model_rev = tmpstring;
            /* ITEM #7 LOT CODE  */
            tmpstring = "";
            for (int i = 0; i < Table01.LOTCODE.length; i++) {
                // The byte is masked before 0x30 is subtracted, so bytes of 0x80 or more give
                // values of 80 and up instead of negative numbers.
                tmpstring = tmpstring + Integer.toString((short) (cm2cmd[Table01.LOTCODE.index + i + 4] & 0xFF) - 0x30);
            }
            mCM2device.Lot_code = tmpstring;

            // Message code 38 carries only the firmware version. The other fields stay in
            // mCM2device.
            Message msg = mHandler.obtainMessage(38);
            Bundle bundle = new Bundle();
            bundle.putString("charger_dev_fw", mCM2device.Firmware_version);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    /*  GET TABLE 0x04 FIELDS - EXTENDED PART NUMBER */

        private void gettable04fields(byte[] cmd)
        {
            String retval = "";
            /* EXTENDED PART NUMBER AS ASCII CHARACTERS */
            for (int i = 0; i < Table04.JLMPN.length; i++) {
                // Positions here use the entry index directly, without the +4 used for tables 0x01
                // and 0x10. The char cast sign-extends the byte, so bytes of 0x80 or more become
                // characters from U+FF80 upward.
                retval = retval + (char)(cmd[Table04.JLMPN.index + i ]);
            }
            Log.i(TAG,"DECODED: ACME SERIAL NUMBER: " + retval);
            mCM2device.JLM_partnumber = retval;
            // Message code 43 carries the text, which is also kept in mCM2device.
            Message msg = mHandler.obtainMessage(43);
            Bundle bundle = new Bundle();
            bundle.putString("charger_jlm_partnumber",retval);
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        }
    /*  GET TABLE 0x05 FIELDS - EXTENDED SPIRIT ID */

        private void gettable05fields(byte[] cmd)
        {
            String res = "";
            Log.i(TAG,"--------------------------------\r\n");
            String pck = "";
            String output = ".";
            for (int i = 0; i < cmd.length; i++) {
                output = Integer.toHexString((short)(cmd[i] & 0xFF));
                if (output.length() < 2) output = "0" + output;
                output = output.toUpperCase() + "-";
                pck += output;
            }
            // Each byte takes three characters (two hex digits and a dash), so skipping 18
            // characters drops bytes 0-5. The rest, without dashes, is the hex of bytes 6 to the
            // end; a 14-byte command gives 16 hex digits. A command shorter than 6 bytes makes
            // substring throw.
            res = pck.substring(18).replace("-","");
            Log.i(TAG,"LONG SPIRIT ID = " + res + " ["+res.length() +"]");

            // Message code 59 carries the hex text. Nothing is stored in mCM2device for this
            // table.
            Message msg2 = mHandler.obtainMessage(59);
            Bundle bundle2 = new Bundle();
            bundle2.putString("charger_long_spiritid",res);
            msg2.setData(bundle2);
            mHandler.sendMessage(msg2);
            Log.i(TAG,"\r\nLONG SPIRIT SENT TO HANDLER----------------------------");

        }

    /* READ MIB-SPECIFIC INFO TABLE 0x10 */
        private void gettable10fields(byte[] cm2cmd) {

            String tstring = "";
            /* ITEM #1 SHORT SPIRIT ID */
            for (int i = 0; i < Table10.SERIALNUMBER.length; i++) {
                // The serial number is the hex text of its bytes, two uppercase digits per byte,
                // from the entry's index plus 4.
                String temp = Integer.toHexString((short) (cm2cmd[Table10.SERIALNUMBER.index + i + 4] & 0xFF)).toUpperCase();
                if (temp.length() < 2) {
                    temp = "0" + temp;
                }
                tstring = tstring + temp;
            }
            Log.i(TAG,"Table0x10: SHORT SPIRIT ID = " + tstring);
            mCM2device.Spirit_Serial_Number = tstring;
            /* ITEM #2 AC BOARD FIRMWARE */
            String acb = "";
            for (int i = 0; i < Table10.ACFW.length; i++) {
                String temp = Integer.toHexString((short) (cm2cmd[Table10.ACFW.index + i + 4] & 0xFF)).toUpperCase();
                if (temp.length() < 2) {
                    temp = "0" + temp;
                }
                acb = acb + temp;
                Log.i(TAG,"DEV: AC["+i+"]: " + temp);
            }
            Log.i(TAG,"Table0x10: AC BOARD FW Version fi=" + acb);
            // A dot is inserted after the first two hex digits, so the bytes 01 23 give 01.23.
            // This needs at least one byte.
            acb = acb.substring(0,2)+"."+acb.substring(2,acb.length());
            mCM2device.ACboard_fwv = acb;
            /* ITEM #3 DC BOARD FIRMWARE */
            String dcb = "";
            for (int i = 0; i < Table10.DCFW.length; i++) {
                String temp = Integer.toHexString((short) (cm2cmd[Table10.DCFW.index + i + 4] & 0xFF)).toUpperCase();
                if (temp.length() < 2) {
                    temp = "0" + temp;
                }
                dcb = dcb + temp;
                Log.i(TAG,"Table0x10: DC["+i+"]: " + temp);
            }
            Log.i(TAG,"Table0x10: DC BOARD FW Version fi=" + dcb);
            // The DC version is formatted the same way and also needs at least one byte.
            dcb = dcb.substring(0,2)+"."+dcb.substring(2,dcb.length());

            mCM2device.DCboard_fwv = dcb;

            // Message code 39 carries the serial number and the AC and DC versions as strings.
            Message msg = mHandler.obtainMessage(39);
            Bundle bundle = new Bundle();
            bundle.putString("charger_dev_sn", mCM2device.Spirit_Serial_Number);
            bundle.putString("charger_dev_acfw", mCM2device.ACboard_fwv);
            bundle.putString("charger_dev_dcfw", mCM2device.DCboard_fwv);

            msg.setData(bundle);
            mHandler.sendMessage(msg);

        }

/* CHECK THE CM2 START WORD 0x23 0x81 */
public boolean iscm2(){
    // Returns true only when packet[0] is 0x23 and packet[1] is 0x81, both compared as unsigned.
    // packet must not be null.
    if (packet.length < 2) return false;
    boolean ret_val = false;
    short startbyte1 = (short) (packet[1] & 0xFF);
    short startbyte2 = (short) (packet[0] & 0xFF);

    if ((startbyte2 == 0x23) && (startbyte1 == 0x81)) ret_val = true;
    return ret_val;

}

/* DECODE TABLE DATA FIELDS BASED ON TABLE TYPE */

    public String decode_table_data(byte[] cm2cmd,boolean mdeb) {
        // Reached from decode_cm2_command for 0x36 responses, so byte 0 is 0x36 and byte 2 names
        // the table. The returned label stays "Not Found Table type" for table bytes with no case,
        // and for fault-log entries until the entry counter passes 9.
        String retval = "Not Found Table type";
        // The byte is sign-extended, so table bytes of 0x80 or more match no case.
        short tablename = (short) cm2cmd[2];

        switch (tablename) {

            /* GENERAL PAIRING Table00 */
            case 0x00:
                /* unhandled response by now */
                retval = "Pairing Table(ID 0x00)";
                break;
            /* Table 01: Product_Info */
            case 0x01:
            {
                Log.i(TAG, "CAPTURED Table0x01 - CM2 Product Info - GET FIRMWARE VERSION ");
                gettable01fields(cm2cmd);
                retval = "Product Info Table (ID 0x01)";
                break;
            }
            /* Table 03: ....... */
            case 0x03:
                /* unhandled response by now */
                Log.i(TAG, "CAPTURED Table0x03 - ");
                Log.i("TAG03","[0]="+cm2cmd[0]+"[1]="+cm2cmd[1]+"[2]="+cm2cmd[2]+"length="+cm2cmd.length);
                retval = "TBD";
                break;
             /* GET PART NUMBER */

            case 0x04:
            {
                Log.i(TAG, "CAPTURED Table0x04 - GET ACME PART NUMBER");
                gettable04fields(cm2cmd);
                retval = "ACME PART NUMBER (ID 0x04)";
                break;
            }

            /* GET LONG SPIRIT ID */

            case 0x05:
            {
                Log.i(TAG, "CAPTURED Table0x05 - GETZ Long Spirt ID");
                gettable05fields(cm2cmd);
                retval = "LONG SPIRIT ID (ID 0x05)";
                break;
            }


            /* Table 16: MIB-Specific Information  */

            case 0x10:
            {
                Log.i(TAG, "CAPTURED Table0x10 - MIB-Specific Information - Short Spirit ID");
                gettable10fields(cm2cmd);
                retval = "MIB-Specific Information Table (ID 0x10)";
                break;
            }

          /* Table 17: MIB Battery Configuration Table    */
            case 0x11:
                Log.i(TAG, "CAPTURED Table0x11 - GETZ IB Battery Configuration");
                // Engine type at 6, engine capacity at 7-8 high byte first, aux type at 9 and aux
                // capacity at 10-11. The command must reach index 11.
                short b01 = (short) (cm2cmd[6] & 0xFF);
                // make16bint joins the two bytes into a signed 16-bit value: 01 F4 gives 500, and
                // 9C 40 gives -25536. These values are only logged; the bundle carries the raw
                // bytes instead.
                int b02 = make16bint((short)cm2cmd[7],(short)cm2cmd[8]);
                short b03 = (short) (cm2cmd[9] & 0xFF);
                int b04 = make16bint((short)cm2cmd[10],(short)cm2cmd[11]);

                short b02_msb = (short) (cm2cmd[7] & 0xFF);
                short b02_lsb = (short) (cm2cmd[8] & 0xFF);
                short b04_msb = (short) (cm2cmd[10] & 0xFF);
                short b04_lsb = (short) (cm2cmd[11] & 0xFF);

                String mray;

                // Types 0-4 each have a name, and any other value is logged with the same name as
                // type 0.
                switch(b01){
                    case 0: {mray = "FLA - Flooded Lead Acid";break;}
                    case 1: {mray = "Gel \u2013 Gelled Electrolyte";break;}
                    case 2: {mray = "AGM \u2013 Absorbed Glass Mat";break;}
                    case 3: {mray = "TPPL \u2013 Thin Plate Pure Lead";break;}
                    case 4: {mray = "LiFePO4";break;}
                    default: {mray = "FLA - Flooded Lead Acid";break;}
                }
                Log.i(TAG, "DEV: [01] EngBattType : " + Integer.toHexString(cm2cmd[6] & 0xFF).toUpperCase() + " ==> " + mray);
                Log.i(TAG, "DEV: [02] Eng AmpHour : " + Integer.toHexString(cm2cmd[7] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[8] & 0xFF).toUpperCase() + " = " + b02);
                switch(b03){
                    case 0: {mray = "FLA - Flooded Lead Acid";break;}
                    case 1: {mray = "Gel \u2013 Gelled Electrolyte";break;}
                    case 2: {mray = "AGM \u2013 Absorbed Glass Mat";break;}
                    case 3: {mray = "TPPL \u2013 Thin Plate Pure Lead";break;}
                    case 4: {mray = "LiFePO4";break;}
                    default: {mray = "FLA - Flooded Lead Acid";break;}
                }
                Log.i(TAG, "DEV: [01] AuxBattType : " + Integer.toHexString(cm2cmd[9] & 0xFF).toUpperCase() + " ==> " + mray);
                Log.i(TAG, "DEV: [02] Aux AmpHour : " + Integer.toHexString(cm2cmd[10] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[11] & 0xFF).toUpperCase() + " = " + b04);
                // Message code 12 carries both battery types and the four capacity bytes.
                Message msg = mHandler.obtainMessage(12);
                Bundle bundle = new Bundle();
                bundle.putInt("charger_engine_batt_type", b01);
                bundle.putInt("charger_engine_batt_ah_h", b02_msb);
                bundle.putInt("charger_engine_batt_ah_l", b02_lsb);
                bundle.putInt("charger_aux_batt_type", b03);
                bundle.putInt("charger_aux_batt_ah_h", b04_msb);
                bundle.putInt("charger_aux_batt_ah_l",b04_lsb );

                msg.setData(bundle);
                Log.i(TAG,"READ CAPTURE TABLE0x11: Sending Message to CM2Activity Handler with Read Battery Values: " + messagecount);
                mHandler.sendMessage(msg);
                retval = "Battery Configuration Table (ID 0x11)";
            break;
          /* Table 18: MIB Battery Calibration Table */
            case 0x12:
                Log.i(TAG, "CAPTURED Table0x12 - GETZ MIB Battery Calibration Table");
                retval = "MIB Battery Calibration Table (ID 0x12)";
                break;

            /* Table 19: MIB BATTERY STATUS Table */
        case 0x13:
            Log.i(TAG, "CAPTURED Table0x13 - GETZ MIB Battery Status  Table");
            // Four voltage words at 6-13 use the 32000 offset, two current words at 14-17 are
            // rounded to one decimal, and the word at 18-19 is the unsigned raw count, scaled by
            // 0.001 and then by 1000. Single bytes 20-32 follow, so the command must reach index
            // 32.
            Double b01f = makedouble((short) cm2cmd[6], (short) cm2cmd[7]);
            Double b02f = makedouble((short) cm2cmd[8], (short) cm2cmd[9]);
            Double b03f = makedouble((short) cm2cmd[10], (short) cm2cmd[11]);
            Double b04f = makedouble((short) cm2cmd[12], (short) cm2cmd[13]);
            Double b05f = makedouble_i((short) cm2cmd[14], (short) cm2cmd[15]);
            Double b06f = makedouble_i((short) cm2cmd[16], (short) cm2cmd[17]);
            Double b07f = makedoubleb((short) cm2cmd[18], (short) cm2cmd[19]) * 1000.00;

            int b08i = cm2cmd[20] & 0xFF;
            int b09i = cm2cmd[21] & 0xFF;
            int b10i = cm2cmd[22] & 0xFF;
            int b11i = cm2cmd[23] & 0xFF;
            int b12i = cm2cmd[24] & 0xFF;
            int b13i = cm2cmd[25] & 0xFF;
            int b14i = cm2cmd[26] & 0xFF;
            int b15i = cm2cmd[27] & 0xFF;
            int b16i = cm2cmd[28] & 0xFF;
            int b17i = cm2cmd[29] & 0xFF;
            int b18i = cm2cmd[30] & 0xFF;
            int b19i = cm2cmd[31] & 0xFF;
            int b20i = cm2cmd[32] & 0xFF;


            /* OPTIONAL TEMPERATURE FIELDS IN LONGER PACKETS */
            Double b21f = 0.1;
            Double b22f = 0.2;
            Double b23f = 0.3;

            int b24i = 0;
            String b22fs = "";
            String b23fs = "";
            String b24fs = "";
            // Commands longer than 33 bytes also carry three temperature words at 33-38 and a
            // table-changed byte at 39, so such a command must reach index 39.
            if (cm2cmd.length>33) {
                b21f = makedoubleb((short) cm2cmd[33], (short) cm2cmd[34]) * 1000.00;
                b22f = makedoubleb((short) cm2cmd[35], (short) cm2cmd[36]) * 1000.00;
                b23f = makedoubleb((short) cm2cmd[37], (short) cm2cmd[38]) * 1000.00;
                b24i = cm2cmd[39] & 0xFF;

                // Only the logged strings are shortened by fixtemp. The bundle gets the full
                // numbers.
                b22fs = fixtemp(b21f);
                b23fs = fixtemp(b22f);
                b24fs = fixtemp(b23f);
            }
            if (mdeb == true) {
                // The debug labels map b02f to Aux1, b03f to Aux2, b01f to Aux3 and b04f to the
                // engine, matching the bundle keys below.
                Log.i(TAG, "DEV: [02] Aux1 Voltage : " + Integer.toHexString(cm2cmd[6] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[7] & 0xFF).toUpperCase() + " = " + b02f);
                Log.i(TAG, "DEV: [02] Aux2 Voltage : " + Integer.toHexString(cm2cmd[8] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[9] & 0xFF).toUpperCase() + " = " + b03f);
                Log.i(TAG, "DEV: [02] Aux3 Voltage : " + Integer.toHexString(cm2cmd[10] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[11] & 0xFF).toUpperCase() + " = " + b01f);
                Log.i(TAG, "DEV: [02] Engi Voltage : " + Integer.toHexString(cm2cmd[12] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[13] & 0xFF).toUpperCase() + " = " + b04f);
                Log.i(TAG, "DEV: [02] Aux0 Current : " + Integer.toHexString(cm2cmd[14] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[15] & 0xFF).toUpperCase() + " = " + b05f);
                Log.i(TAG, "DEV: [02] Eng  Current : " + Integer.toHexString(cm2cmd[16] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[17] & 0xFF).toUpperCase() + " = " + b06f);
                Log.i(TAG, "DEV: [02] Batt Temp  C : " + Integer.toHexString(cm2cmd[18] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[19] & 0xFF).toUpperCase() + " = " + b07f);
                Log.i(TAG, "DEV: [01] AuxStateChrg : " + Integer.toHexString(cm2cmd[20] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] EngStateChrg : " + Integer.toHexString(cm2cmd[21] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [02] Status   Bit : " + Integer.toHexString(cm2cmd[22] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[23] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] Aux   Config : " + Integer.toHexString(cm2cmd[24] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] EngBattReprt : " + Integer.toHexString(cm2cmd[25] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] RESERVED     : " + Integer.toHexString(cm2cmd[26] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] Demo   State : " + Integer.toHexString(cm2cmd[27] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] Demo    Type : " + Integer.toHexString(cm2cmd[28] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] EngBuckState : " + Integer.toHexString(cm2cmd[29] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] AuxBostState : " + Integer.toHexString(cm2cmd[30] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] AuxAcDrState : " + Integer.toHexString(cm2cmd[31] & 0xFF).toUpperCase());
                Log.i(TAG, "DEV: [01] EnginePriori : " + Integer.toHexString(cm2cmd[32] & 0xFF).toUpperCase());
                if (cm2cmd.length>33) {
                    Log.i(TAG, "DEV: [02] EMos Temp1 C : " + Integer.toHexString(cm2cmd[33] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[34] & 0xFF).toUpperCase() + " = " + b22fs);
                    Log.i(TAG, "DEV: [02] dc   Temp2 C : " + Integer.toHexString(cm2cmd[35] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[36] & 0xFF).toUpperCase() + " = " + b23fs);
                    Log.i(TAG, "DEV: [02] hs   Temp3 C : " + Integer.toHexString(cm2cmd[37] & 0xFF).toUpperCase() + "-" + Integer.toHexString(cm2cmd[38] & 0xFF).toUpperCase() + " = " + b24fs);
                    Log.i(TAG, "DEV: [01] TableChanged : " + Integer.toHexString(cm2cmd[39] & 0xFF).toUpperCase());
                }


            }

            retval = "CAPTURED PACKET ==> Servicing Battery Input Table (TABLE_0x13)";

            /* DURING DISCOVERY ONLY REPORT THAT DISCOVERY FINISHED */
            if (discovering == true){
                // Message code 6. Returning here skips messagecount, the aux split and message 8.
                Message msg5 = mHandler.obtainMessage(6);
                Bundle bundle5 = new Bundle();
                bundle5.putString("cm2_discovered", "DISCOVERY FINISHED");
                msg5.setData(bundle5);
                mHandler.sendMessage(msg5);
                return retval;
            }
            messagecount++;
            Log.i(TAG,"RAW_decode_table_data: aux1V="+b02f);
            Log.i(TAG,"RAW_decode_table_data: aux2V="+b03f);
            Log.i(TAG,"RAW_decode_table_data: aux3V="+b01f);

            /* AUX CONFIG DETERMINES HOW THE AUX VOLTAGE READINGS ARE SPLIT */
            switch (b12i){
                // Configurations 1, 3 and 4 turn the three aux readings into differences. b03f
                // must change first because b01f uses its new value. Example: b02f 12.6, b03f 25.2
                // and b01f 37.8 give b03f 12.6 and b01f 12.6.
                case 1: {
                    auxerror_count=0;
                    b03f = b03f-b02f;
                    b01f = b01f-b03f-b02f;
                    break;
                }
                // Configuration 2 uses two readings: b02f 12.6 and b01f 25.2 give b01f 12.6, and
                // b03f is set equal to b02f.
                case 2: {
                    auxerror_count=0;
                    b01f = b01f - b02f;
                    b03f = b02f;
                    break;
                }
                case 3:{
                    auxerror_count=0;
                    b03f = b03f-b02f;
                    b01f = b01f-b03f-b02f;
                    break;
                }
                case 4: {
                    auxerror_count=0;
                    b03f = b03f-b02f;
                    b01f = b01f-b03f-b02f;
                    break;
                }
                default: {
                    /* UNKNOWN CONFIGURATION: REPORT AFTER MORE THAN 4 IN A ROW */
                    auxerror_count++;
                    // The unknown value is logged only in debug mode, but the count advances
                    // either way.
                    if (CM2Packet.isDebugModeEnabled()){
                        Log.i(TAG,"*****************************************************************");
                        Log.i(TAG,"ERROR READING THE TROLLING MOTOR BATTERY CONFIGURATION="+b12i);
                        Log.i(TAG, "*****************************************************************");
                    }
                    // Posts message 23 on the fifth unknown value in a row and on each one after
                    // it, until a known value resets the count.
                    if (auxerror_count>4){
                        Message msg7 = mHandler.obtainMessage(23);
                        Bundle bundle7 = new Bundle();
                        bundle7.putInt("charger_error", b12i);
                        msg7.setData(bundle7);
                        mHandler.sendMessage(msg7);
                    }
                    break;
                }
            }



            // Message code 8 carries the voltages after the aux split, both currents, the battery
            // temperature and the state bytes.
            Message msg4 = mHandler.obtainMessage(8);
            Bundle bundle4 = new Bundle();
            bundle4.putDouble("charger_engi_x1_value", b04f);
            bundle4.putDouble("charger_aux1_x2_value", b02f);
            bundle4.putDouble("charger_aux2_x3_value", b03f);
            bundle4.putDouble("charger_aux3_x4_value", b01f);
            bundle4.putDouble("charger_engi_x5_value", b06f);
            bundle4.putDouble("charger_aux0_x6_value", b05f);
            bundle4.putDouble("charger_battery_tempdegc_value", b07f);
            bundle4.putInt("charger_engine_stateofcharge", b09i);
            bundle4.putInt("charger_aux_stateofcharge", b08i);
            bundle4.putInt("charger_statusbit_hi", b10i);
            bundle4.putInt("charger_statusbit_lo", b11i);
            bundle4.putInt("charger_aux_config", b12i);
            bundle4.putInt("charger_engbattrep", b13i);
            bundle4.putInt("charger_eng_buck_st", b17i);
            bundle4.putInt("charger_aux_boost_st", b18i);
            bundle4.putInt("charger_aux_acdrv_st", b19i);
            bundle4.putInt("charger_demo_state", b15i);
            bundle4.putInt("charger_demo_type", b16i);
            bundle4.putInt("charger_engprio", b20i);

            if (cm2cmd.length>33) {
                bundle4.putDouble("charger_temp1degc_value", b21f);
                bundle4.putDouble("charger_temp2degc_value", b22f);
                bundle4.putDouble("charger_temp3degc_value", b23f);
                bundle4.putInt("charger_tabchang",b24i);
            }
            else {
                // Shorter commands send fixed temperatures of 0.1, 0.2 and 0.3 and a table-changed
                // value of 0.
                bundle4.putDouble("charger_temp1degc_value", 0.1000000);
                bundle4.putDouble("charger_temp2degc_value", 0.2);
                bundle4.putDouble("charger_temp3degc_value", 0.3);
                bundle4.putInt("charger_tabchang",0);
            }

            msg4.setData(bundle4);
            mHandler.sendMessage(msg4);
            return retval;

            /* Table 20: MIB FAULT LOG Table */
            case 0x14:
            {

                if (CM2Packet.isDebugModeEnabled()) {
                    Log.i(TAG, "FAULT LOG TABLE - Table Entry #" + Integer.toString(cm2cmd[3] & 0xFF).toUpperCase());
                    Log.i(TAG, "FAULT LOG TABLE - PACKET LENGTH #" + Integer.toString(cm2cmd[0] & 0xFF).toUpperCase() + " =" + cm2cmd.length);
                }
                mylog = "************************************\n";
                // Byte 3 is the entry number that the device reports, but loglist is indexed by
                // the local faultlogentry counter.
                mylog += "TABLE ENTRY #" + Integer.toString(cm2cmd[3] & 0xFF).toUpperCase() + "\n";

                // Only lengths 22 and 38 are stored. Any other length is logged, the counter below
                // still advances, and that loglist slot stays unchanged.
                if (cm2cmd.length == 22) {
                    mylog += "UNHANDLED TABLE ENTRY";
                    if (CM2Packet.isDebugModeEnabled()) Log.i(TAG, "decode_table_data: FINISH WITH LOG ENTRY #" + faultlogentry);
                    loglist[faultlogentry] = mylog;
                    isReadingfaultlogInprogress = false;
                } else if (cm2cmd.length == 38) {
                    /* 38-BYTE FAULT ENTRY: FIELDS START AT BYTE 6 */
                    String mblogfaultname = "";
                    int x1 = 0;
                    int x2 = 0;
                    int x3 = 0;
                    // Walks bytes 6-37. The switch value i - 6 is the field offset 0-31, and each
                    // word field is read at its second byte together with the byte before it.
                    for (int i = 6; i < cm2cmd.length; i++) {

                        switch (i - 6) {
                            // 6 S
                            case 0: {
                                /* FAULT CODE */
                                mylog += "FAULT CODE[" + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "] = " + decodelogfault(cm2cmd[i]) + "\n";
                                break;
                            }
                            // 7 S
                            case 1: {
                                /* FAULT_COUNTER */
                                mylog += "\t\t FAULT COUNTER: " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            // 8 S
                            case 2: {
                                // Offsets 2, 3 and 4 hold the runtime counter, high byte first.
                                // The counter is assembled once the low byte arrives.
                                x3 = (short) (cm2cmd[i] & 0xFF);
                                Log.i(TAG, "RUNTIME_COUNTER_HIGH=" + Integer.toHexString(cm2cmd[i] & 0xFF).toUpperCase());
                                break;
                            }
                            // 9 S
                            case 3: {
                                x2 = (short) (cm2cmd[i] & 0xFF);
                                Log.i(TAG, "RUNTIME_COUNTER_MID==" + Integer.toHexString(cm2cmd[i] & 0xFF).toUpperCase());
                                break;
                            }
                            // 10S
                            case 4: {
                                x1 = (short) (cm2cmd[i] & 0xFF);
                                Log.i(TAG, "RUNTIME_COUNTER_LOW==" + Integer.toHexString(cm2cmd[i] & 0xFF).toUpperCase());
                                String hhigh = String.format("%03d", x3);
                                String mhigh = String.format("%03d", x2);
                                String llow = String.format("%03d", x1);
                                Integer hi = ((x3 << 16) & 0xFF0000);
                                Integer midi = ((x2 << 8) & 0xFF00);
                                Integer low = (x1 & 0xFF);
                                Integer temp = (((x3 << 16) & 0xFF0000) + ((x2 << 8) & 0xFF00) + (x1 & 0xFF));
                                // Elapsed seconds are now_runtime minus this entry's counter. If
                                // no 0x17 response was decoded on this instance, now_runtime is 0
                                // and the difference is negative.
                                Integer deltafault = now_runtime-temp;
                                Log.i("TAG","REFERENCE TIMESTAMP="+ String.format("%012d",now_runtime));
                                Log.i("TAG","  CURRENT TIMESTAMP="+ String.format("%012d",temp));
                                Log.i("TAG","DIFERENCE TIMESTAMP="+ String.format("%012d",deltafault));
                                Log.i(TAG,"-------------------");
                                Log.i(TAG,"Hig="+hi);
                                Log.i(TAG,"Mid="+midi);
                                Log.i(TAG,"Low= " + low);
                                Log.i(TAG,"TOTALSeconds= "+ temp);
                                Log.i(TAG,"-------------------");


                                /* ELAPSED SECONDS TO D H:M:S */
                                int days = 0, hours = 0, minutes = 0, seconds = 0;
                                int delta = deltafault;
                                String dhms = "";
                                // A delta above one day is split into days and a remainder, so
                                // 90061 gives D:1 01:01:01. When the delta is an exact multiple of
                                // a day, days is reset and the hours carry all of it, so 172800
                                // prints as D:0 48:00:00.
                                if (delta > 86400) {
                                    days = delta / (86400);
                                    Log.i(TAG, "\t\t DAYS ELAPSED: " + days);
                                    int rest = delta % 86400;
                                    if (rest != 0) {
                                        Log.i(TAG, "\t\t LEFT HOURS: " + rest);
                                        delta = rest;
                                    } else days = 0;
                                }
                                hours = delta >= 3600 ? delta / 3600 : 0;
                                int remainder = delta % 3600;
                                // A negative delta gives 0 hours and negative minutes and seconds;
                                // for example, -100 gives -1 and -40.
                                minutes = remainder != 0 ? remainder / 60 : 0;
                                seconds = remainder % 60;
                                // Hours, minutes and seconds are padded to two digits, but days
                                // are not.
                                dhms = "D:"+days+" "+String.format("%02d",hours)+":"+String.format("%02d",minutes)+":"+String.format("%02d",seconds)+"(H:M:S)";
                                mylog += "\t\t TIME STAMP: "+dhms+" ago" +"\n";
                                Log.i(TAG, "\t\t " + "-----------------");
                                Log.i(TAG, "\t\t " + "TIME STAMP: " + dhms);
                                Log.i(TAG, "\t\t " + "-----------------");

                                break;
                            }
                            /* FAULT CHECK */
                            // 11 S
                            case 5: {
                                mylog += "\t\t " + "-----------------" + "\n";
                                // Offsets 5 to 11 are single state bytes, logged as unsigned
                                // decimals.
                                mylog += "\t\t " + "Main Charge State" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            // 12 S
                            case 6: {
                                mylog += "\t\t " + "BuckBoost SubState" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            // 13 S
                            case 7: {
                                mylog += "\t\t " + "AC SubState" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            // 14 S
                            case 8: {
                                mylog += "\t\t " + "Eng State Pointer" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            // 15 S
                            case 9: {
                                mylog += "\t\t " + "Aux State Pointer" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            // 16 S
                            case 10: {
                                mylog += "\t\t " + "AC State Pointer" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            // 17
                            case 11: {
                                mylog += "\t\t " + "Balance State" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            case 12: {
                                mylog += "\t\t " + "-----------------" + "\n";
                                // Offsets 12, 14, 16, 18, 20 and 22 each overwrite mblogfaultname
                                // with the high byte of the word that follows. The value that
                                // reaches the log is the one built at offsets 28 and 29.
                                mblogfaultname = Integer.toHexString(cm2cmd[i] & 0xFF).toUpperCase();
                                break;
                            }
                            case 13: {
                                // The word at offsets 12-13 is decoded with makedoubleb and cut to
                                // five characters: 30 39 gives 12.345, which is logged as 12.34.
                                double engv = makedoubleb((short) cm2cmd[i - 1], (short) cm2cmd[i]);
                                String outdata = Double.toString(engv);
                                outdata = Double.toString(engv).substring(0, outdata.length());
                                if (outdata.length() > 5) outdata = outdata.substring(0, 5);

                                mylog += "\t\t " + "Eng Voltage" + ": " + outdata + "\n";
                                break;
                            }
                            case 14: {
                                mblogfaultname = Integer.toHexString(cm2cmd[i] & 0xFF).toUpperCase();
                                break;
                            }
                            case 15: {
                                double engv = makedoubleb((short) (cm2cmd[i - 1] & 0xFF), (short) cm2cmd[i]);
                                String outdata = Double.toString(engv);
                                outdata = Double.toString(engv).substring(0, outdata.length());
                                if (outdata.length() > 5) outdata = outdata.substring(0, 5);

                                mylog += "\t\t " + "Aux3 Voltage" + ": " + outdata + "\n";
                                break;
                            }
                            case 16: {
                                mblogfaultname = Integer.toHexString(cm2cmd[i] & 0xFF).toUpperCase();
                                break;
                            }
                            case 17: {
                                double engv = makedoubleb((short) cm2cmd[i - 1], (short) cm2cmd[i]);
                                String outdata = Double.toString(engv);
                                outdata = Double.toString(engv).substring(0, outdata.length());
                                if (outdata.length() > 5) outdata = outdata.substring(0, 5);
                                mylog += "\t\t " + "Aux2 Voltage" + ": " + outdata + "\n";
                                break;
                            }

                            case 18: {
                                mblogfaultname = Integer.toHexString(cm2cmd[i] & 0xFF).toUpperCase();
                                break;
                            }

                            case 19: {
                                double engv = makedoubleb((short) cm2cmd[i - 1], (short) cm2cmd[i]);
                                String outdata = Double.toString(engv);
                                outdata = Double.toString(engv).substring(0, outdata.length());
                                if (outdata.length() > 5) outdata = outdata.substring(0, 5);

                                mylog += "\t\t " + "Aux1 Voltage" + ": " + outdata + "\n";
                                break;
                            }
                            case 20: {
                                double engv = makedoubleb((short) (cm2cmd[i - 1] & 0xFF), (short) (cm2cmd[i] & 0xFF));
                                mblogfaultname = Integer.toHexString(cm2cmd[i] & 0xFF).toUpperCase();

                                break;
                            }
                            case 21: {
                                // Current words keep four characters: 04 D2 is 1234, which gives
                                // 1.234 and is logged as 1.23.
                                String logdata = Double.toString(makedoubleb((short) (cm2cmd[i - 1] & 0xFF), (short) (cm2cmd[i] & 0xFF)));
                                if (logdata.length() > 4) logdata = logdata.substring(0, 4);
                                mylog += "\t\t " + "Eng Current" + ": " + logdata + "\n";
                                break;
                            }
                            case 22: {
                                mblogfaultname = Integer.toHexString(cm2cmd[i] & 0xFF).toUpperCase();
                                break;
                            }
                            case 23: {
                                String logdata = Double.toString(makedoubleb((short) (cm2cmd[i - 1] & 0xFF), (short) (cm2cmd[i] & 0xFF)));
                                if (logdata.length() > 4) logdata = logdata.substring(0, 4);
                                mylog += "\t\t " + "Aux Current" + ": " + logdata + "\n";
                                break;
                            }
                            case 24: {
                                mylog += "\t\t " + "-----------------" + "\n";
                                // Temperatures at offsets 24-27 are logged as raw unsigned bytes
                                // with no scaling.
                                mylog += "\t\t " + "AUX Temp" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            case 25: {
                                mylog += "\t\t " + "EngMos Temp" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            case 26: {
                                mylog += "\t\t " + "DC Temp" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            case 27: {
                                mylog += "\t\t " + "AC Temp" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            case 28: {
                                // Fault_H and Fault_L are also shown in binary without leading
                                // zeros: 05 and 03 give H:101 - L:11.
                                mblogfaultname = Integer.toBinaryString(cm2cmd[i] & 0xFF).toUpperCase();
                                mylog += "\t\t " + "Fault_H" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }
                            case 29: {
                                mylog += "\t\t " + "Fault_L" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";

                                mblogfaultname = "H:" + mblogfaultname + " - " + "L:" + Integer.toBinaryString(cm2cmd[i] & 0xFF).toUpperCase();
                                mylog += "\t\t " + "Fault" + ": " + mblogfaultname + " (Binary)" + "\n";
                                break;
                            }
                            case 30: {
                                mylog += "\t\t " + "Reserved" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                break;
                            }

                            case 31: {
                                mylog += "\t\t " + "-----------------" + "\n";
                                mylog += "\t\t " + "Good Entry" + ": " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase() + "\n";
                                Log.i(TAG, "decode_table_data: FINISH WITH LOG ENTRY #" + faultlogentry);
                                // Offset 31 completes the entry, so only a 38-byte command gets
                                // here. The entry goes into the slot named by faultlogentry before
                                // the counter advances.
                                loglist[faultlogentry] = mylog;
                                isReadingfaultlogInprogress = false;
                                break;
                            }

                            default: {
                                Log.i(TAG, "DEV: [" + (i - 6) + "] " + "FAULT LOG TABLE" + " : " + Integer.toString(cm2cmd[i] & 0xFF).toUpperCase());
                                break;
                            }
                        }  // end of switch fault table entry
                    } // end of for of fault table entry
                } else {
                    Log.i(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    Log.i(TAG, " decode_table_data: CM2 Packet Length ERROR While Reading Fault Log Entry");
                    Log.i(TAG, " CM2packetLENGTH=" + cm2cmd.length + " . Should be Greater than 34");
                    Log.i(TAG, " Fault Log Entry=" + faultlogentry);
                    Log.i(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                }
                faultlogentry++;
                // Message 17, with no bundle, is posted when the counter reaches 9. Later
                // responses only log and set the return label.
                if (faultlogentry == 9) {


                    Message msg6 = mHandler.obtainMessage(17);
                    mHandler.sendMessage(msg6);
                } else if (faultlogentry > 9) {
                    Log.i(TAG, "ERROR TOO MANY"+faultlogentry);
                    retval = "MIB-Fault Log Table (ID x14)";
                }
                break;
            }

            /* Table 21: ENGINE PRIORITY / HIBERNATION / CHARGER ENABLE / CONFIG CHANGE */
            case 0x15:
            {
                Log.i(TAG,"CAPTURED Table0x15 - GETZ MIB EnginePriority -Hybernation-Charging Enable - Config Change ");
                // Seven single bytes at 6-12, so the command must reach index 12. The hibernation
                // value stays split into high and low bytes.
                int t15_demomode = (int) (cm2cmd[6] & 0xFF);
                int t15_stfrq    = (int) (cm2cmd[7] & 0xFF);
                int t15_engprio  = (int) (cm2cmd[8] & 0xFF);
                int t15_hbhig    = (int) (cm2cmd[9] & 0xFF);
                int t15_hblow    = (int) (cm2cmd[10] & 0xFF);
                int t15_chonoff  = (int) (cm2cmd[11] & 0xFF);
                int t15_changd   = (int) (cm2cmd[12] & 0xFF);
                if (CM2Packet.isDebugModeEnabled()) {
                    // Each byte is logged both as two hex digits and as a decimal number.
                    Log.i(TAG, "MIB CAPTURED TABLE 0x15 - Demo Mode      = [" + String.format("%02X", t15_demomode) + "] = " + Integer.toString(cm2cmd[6] & 0xFF).toUpperCase());
                    Log.i(TAG, "MIB CAPTURED TABLE 0x15 - StatusSendFreq = [" + String.format("%02X", t15_stfrq)    + "] = " + Integer.toString(cm2cmd[7] & 0xFF).toUpperCase());
                    Log.i(TAG, "MIB CAPTURED TABLE 0x15 - EnginePriority = [" + String.format("%02X", t15_engprio)  + "] = " + Integer.toString(cm2cmd[8] & 0xFF).toUpperCase());
                    Log.i(TAG, "MIB CAPTURED TABLE 0x15 - Hybernation hi = [" + String.format("%02X", t15_hbhig)    + "] = " + Integer.toString(cm2cmd[9] & 0xFF).toUpperCase());
                    Log.i(TAG, "MIB CAPTURED TABLE 0x15 - Hybernation lo = [" + String.format("%02X", t15_hblow)    + "] = " + Integer.toString(cm2cmd[10] & 0xFF).toUpperCase());
                    Log.i(TAG, "MIB CAPTURED TABLE 0x15 - Charger ON-OFF = [" + String.format("%02X", t15_chonoff)  + "] = " + Integer.toString(cm2cmd[11] & 0xFF).toUpperCase());
                    Log.i(TAG, "MIB CAPTURED TABLE 0x15 - Config Changed = [" + String.format("%02X", t15_changd)   + "] = " + Integer.toString(cm2cmd[12] & 0xFF).toUpperCase());
                }
                /*
                0x15, MibDemo, Stfreq, EnginePriority, Hyber_h, Hyber_l, chargeronoff,ConfigChanged
                6,7,8,9,10,11,12
                         */
                Message msg6 = mHandler.obtainMessage(30);
                Bundle bundle6 = new Bundle();
                bundle6.putInt("charger_engprio",t15_engprio);
                bundle6.putInt("charger_demo",t15_demomode);
                bundle6.putInt("charger_statusst",t15_stfrq);
                bundle6.putInt("charger_hyberhi",t15_hbhig);
                bundle6.putInt("charger_hyberlo",t15_hblow);
                bundle6.putInt("charger_onoff",t15_chonoff);
                bundle6.putInt("charger_configuration_changed",t15_changd);
               msg6.setData(bundle6);
               mHandler.sendMessage(msg6);
                         retval = "TBD";
                break;
            }

                 /* RETURN STATUS RESULTS FOR TABLE 0x17*/
            case 0x17:
                Log.i(TAG, "CAPTURED Table0x17 - GETZ NEW MIB STATUS TABLE ");
                // Table byte 0x17 here is the third command byte of a 0x36 response. It is
                // separate from a 0x17 first byte, which decode_cm2_command sends to
                // decode_table_timestamp.
                service_table0x17(cm2cmd);
                retval = "MIB- Table (ID 0x17)";
                break;

        }
        /* NOT FOUND TABLE TYPE */
        return retval;
    }


    /**
     * The short cast makes the result signed: FF FF gives -1, and any high byte of 0x80 or more
     * gives a negative value.
     */
    private int make16bint(short msb, short lsb){
        short dd = (short) ((lsb & 0xFF)+((msb & 0xFF)*256));
        return dd;
    }
} // END OF CLASS
