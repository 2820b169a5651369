/*
 * A Swing table model that fills with event records streamed from remote nodes, with the newest
 * row on top. addEventListener starts a registering thread for an IP that has no stored socket.
 * Once the subscription returns a socket, that thread starts a receiver thread, which stores the
 * socket in socketMap and reads events until the stream ends. The receiver turns each event into a
 * five-column row and inserts it on the Swing event thread. rmSocketFromList closes a stored
 * socket from outside, and the receiver's finally block also drops its own entry, so either path
 * leaves the map clear for a new subscription.
 */
package unnamed;

import com.calronia.raid.QEventUtil;
import com.calronia.raid.QRPCEventHeader;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import lib.MyResources;

class EventTablePane extends DefaultTableModel {
    /**
     * Index of the log-type column within columnNames.
     */
    public final static int COL_LEVEL      = 1;

    /**
     * Keyed by node IP and shared between the model's synchronized methods and the receiver
     * threads. Receiver threads put and remove entries without the model's lock, so the map needs
     * its own synchronized wrapper.
     */
    private Map<String, Socket> socketMap = Collections.synchronizedMap(new HashMap<String, Socket>());
    
    /**
     * One preferred width per column, in the same order as columnNames.
     */
    public final int[] columnWidth = new int[] {
            30, 80, 200, 140, 640
           };

    /**
     * Static, so the headers are looked up in QCentral.res once, when the class is initialised.
     */
    public static String[] columnNames = new String[] {
       QCentral.res.getString("num"),
       QCentral.res.getString("log_type"),
       QCentral.res.getString("Time"),
       QCentral.res.getString("System_name"),
       QCentral.res.getString("Content")
         };

    /**
     * New events are inserted at this index, and getColumnClass samples it.
     */
    private static final int ROW = 0;
    
    public EventTablePane() {
        super(columnNames, 0);
        socketMap.clear();
    }

    public boolean isCellEditable(int row, int column){  
       return false;
     }
    
    /**
     * Reports the class of the value in the top row, so it needs at least one row to exist; column
     * 0 holds the row number as a String.
     */
    public Class getColumnClass(int c) {
        return getValueAt(ROW, c).getClass();
    }
    
    /**
     * A socket is stored only after subscription succeeds on the new thread, so the map check only
     * skips IPs whose receiver is already running.
     */
    public synchronized void addEventListener(String strIP, TargetInfo nodeInfo) {
        if (!socketMap.containsKey(strIP)) {
            new RegisterEventThread(strIP, nodeInfo, this).start();
        }
    }

    /**
     * Closing the socket makes the receiver's blocking read fail, so its thread ends and runs its
     * own cleanup; that cleanup removes the entry a second time, which has no effect.
     */
    public synchronized void rmSocketFromList(String strIP) {
        if (socketMap.containsKey(strIP)) {
            Socket socket = socketMap.get(strIP);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) { }
                
                if (QCentral.DEBUG) {
                    System.out.println("Close event socket to " + strIP);
                }
            }

            socketMap.remove(strIP);
        }
    }  

    private class RegisterEventThread extends Thread {
        String strIP;
        TargetInfo nodeInfo;
        private DefaultTableModel model;
        
        private RegisterEventThread(String strIP, TargetInfo nodeInfo, DefaultTableModel model) {
            super();
            this.strIP = strIP;
            this.nodeInfo = nodeInfo;
            this.model = model;
        }
        public void run() {
            try {
                // The subscription runs on this thread rather than the caller's, so
                // addEventListener does not block on network I/O; a null socket starts no
                // receiver.
                Socket socket = QEventUtil.subscribeEvent(strIP);
                if (socket != null) {
                    System.out.println( "Receive event " + strIP );
                    new RecvEventThread(socket, nodeInfo, model).start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private class RecvEventThread extends Thread {
        private Socket socket;
        private TargetInfo nodeInfo;
        private DefaultTableModel model;
        
        private RecvEventThread(Socket socket, TargetInfo nodeInfo, DefaultTableModel model) {
            super();
            this.socket = socket;
            this.nodeInfo = nodeInfo;
            this.model = model;
            
            // The socket is stored here, on the registering thread, before the receiver starts, so
            // rmSocketFromList can close it as soon as it exists.
            socketMap.put(nodeInfo.getIP(), this.socket);

            System.out.println("Create event socket to " + nodeInfo.getIP());
        }
        
        public void run() {
            try {
                DataInputStream is = new DataInputStream(socket.getInputStream());
                
                // UNIFIED nodes send tab-separated UTF-8 text lines; every other node type sends a
                // binary header followed by an optional payload.
                if (nodeInfo.getType() == ManagedType.UNIFIED) {
                    String evtLine = "";
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    
                    while ((evtLine = reader.readLine()) != null) {
                        System.out.println(evtLine);

                        // Runs of tabs count as one separator; field 0 is a long time value, field
                        // 1 the level, field 2 is passed last to getFormatEvent, and fields 3 and
                        // later are the arguments. For example, "100\tW\tE1\tdisk1" gives the
                        // arguments "disk1\0".
                        String[] evtArr = evtLine.split("\\t+");
                        
                        // Lines with fewer than three fields are skipped; a line with exactly
                        // three fields gives an empty argument buffer of length 0.
                        if (evtArr.length < 3) {
                            continue;
                        }
                        
                        // Arguments are joined with a NUL after each one, e.g. "a","b" become
                        // "a\0b\0", passed on as bytes with their byte length.
                        StringBuffer evtSB = new StringBuffer();
                        for (int i = 3; i < evtArr.length; i++) {
                            evtSB.append(evtArr[i]);
                            evtSB.append("\0");
                        }
                        
                        // The time is shown in the zone that the node reports under its TimeZone
                        // system entry.
                        String strTZ = nodeInfo.getSystemMap().get("TimeZone").toString();
                        
                        String strFormatLevel = QEventUtil.getFormatLevel(evtArr[1]);
                        String strFormatTime = QEventUtil.getFormatTimeWTimezone(Long.parseLong(evtArr[0]), strTZ);
                        String strFormatEvent = "";
                        // Converted with the platform default charset, and the byte count, not the
                        // character count, is passed on as the length.
                        byte[] args = evtSB.toString().getBytes();
                        // The only difference between the two calls is the first argument: 0 when
                        // the node reports WITH_HAC and -1 otherwise.
                        if (nodeInfo.is_sw_with("WITH_HAC")) {
                            strFormatEvent = QEventUtil.getFormatEvent(0, 0, args, args.length, 1, evtArr[2]);
                        } else { // no HAC mode
                            strFormatEvent = QEventUtil.getFormatEvent(-1, 0, args, args.length, 1, evtArr[2]);
                        }
                            
                        // Column 0 stays null here and is numbered in insertEvent on the event
                        // thread.
                        Object[] event = { null,
                                strFormatLevel,
                                strFormatTime,
                                nodeInfo.getSystemName(),
                                strFormatEvent
                              };
                        insertEvent(event);
                    }
                } else {
                    QRPCEventHeader evtHdr = null;   
                    // Reads until recvEvtHeader returns null. When the header gives a size of 0,
                    // no payload is read, and data goes on as null with size 0.
                    while ((evtHdr = QEventUtil.recvEvtHeader(is)) != null) {
                        byte[] data = null;
                        if (evtHdr.getDataSize() > 0) {
                            data = QEventUtil.recvEvtData(is, evtHdr.getDataSize());
                        }
                        
                        String strFormatLevel = QEventUtil.getFormatLevel(evtHdr.getLevel());
                        String strFormatTime = QEventUtil.getFormatTime(evtHdr.getTime());
                        String strFormatEvent = QEventUtil.getFormatEvent(evtHdr.getController(), evtHdr.getID(), data, evtHdr.getDataSize());
                        Object[] event = { null,
                                           strFormatLevel,
                                           strFormatTime,
                                           nodeInfo.getSystemName(),
                                           strFormatEvent
                                         };
                        insertEvent(event);
                    }
                }
            } catch (IOException e) {
                // An I/O failure, including the socket being closed by rmSocketFromList, ends the
                // loop quietly; other exceptions skip this handler but still reach the finally
                // block.
                System.out.println(e.getLocalizedMessage());
            } finally {
                try {
                    // Runs however the loop ended, so a later addEventListener for this IP
                    // subscribes again instead of finding a stale entry.
                    socketMap.remove(nodeInfo.getIP());

                    System.out.println("Close event socket to " + nodeInfo.getIP());
                    
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        /**
         * Inserts on the Swing event thread and numbers the row there: the count before insertion
         * plus one, so the top row carries the highest number whichever node sent it.
         */
        private void insertEvent(final Object[] event) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    event[0] = String.valueOf(model.getRowCount() + 1);
                    model.insertRow(ROW, event);
                }
            });
        }
    }
}
