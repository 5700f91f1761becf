/*
 * Keeps up to five player names and scores and persists them in a record store named
 * PlayersRecordStore, one record per entry holding a UTF name followed by an int score. load opens
 * the store, reads records 1 to n into the arrays and closes it. addScore writes an entry into a
 * given slot, moves it up past lower scores, then deletes the store and adds the leading entries
 * back one record at a time, opening and closing the store around each. recordCount is static and
 * set only by load.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class HighScores {
    private String pendingName;
    public static int maxEntries = 5;
    private static RecordStore recordStore = null;
    public static int recordCount;
    private int pendingScore;
    /**
     * One slot beyond maxEntries holds an incoming score, so slot may be 6 while only the first
     * five are saved.
     */
    private String[] names = new String[maxEntries + 1];
    private int[] scores = new int[maxEntries + 1];
    private static boolean storeOpen = false;

    //opens a record store for high scores 
    private static boolean openStore() {
        try {
            // Passing true makes openRecordStore create the store when it does not exist yet.
            if ((recordStore = RecordStore.openRecordStore("PlayersRecordStore", true)) != null) {
                storeOpen = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeOpen;
    }

    //closes the record store
    private static void closeStore() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }
    
    //loads the high scores from the record store
    public final void load() {
        if (openStore()) {
            try {
                ByteArrayInputStream bais;
                // Every record is read into this 100-byte buffer, and the stream over it is
                // rewound with reset after each entry so the next record is parsed from offset 0.
                byte[] buffer = new byte[100];
                bais = new ByteArrayInputStream(buffer); 
                DataInputStream dis = new DataInputStream(bais);


                recordCount = recordStore.getNumRecords();
                // Record ids start at 1, so record i fills array index i - 1.
                for (int i = 1; i <= recordCount; i++) {
                    recordStore.getRecord(i, buffer, 0);
                    names[i - 1] = dis.readUTF();
                    scores[i - 1] = dis.readInt();
                    bais.reset();
                }
                
                bais.close(); 
                dis.close(); 

            } catch (Exception e) {
                e.printStackTrace();
            }

            closeStore();
        }
    }
    //returns the names
    public final String getName(final int id) {
        return names[id];
    }
    //returns the scores
    public final String getScoreText(final int id) {
        return String.valueOf(scores[id]);
    }
    
    //returns the counter that indicates the record count
    public static int getRecordCount() {
        return recordCount;
    }
    
    //puts a score into the given slot, re-sorts the table and rewrites the record store
    public final void addScore(final int slot, final String name, final int score) {
        names[slot - 1] = name;
        scores[slot - 1] = score;
        for (int i = 1; i < slot; i++) {
            if (i < maxEntries + 1) {
                if (i == maxEntries && PlayScreen.hintShowing && scores[i - 1] > score) {
                    SceneManager.getInstance().gameScreen.nameBoxOpened = true;
                }
                // Example: scores 50, 30, 10 and a new 40 in slot 4 give 50, 30, 10, 40; with i =
                // 1, 40 swaps with 30 and then 30 with 10, leaving 50, 40, 30, 10.
                for (int j = i; j <= slot; j++) {
                    if (j <= maxEntries + 1) {
                        if (scores[j - 1] <= scores[slot - 1]) {
                            String swapName = names[j - 1];
                            names[j - 1] = names[slot - 1];
                            names[slot - 1] = swapName;
                            int swapScore = scores[j - 1];
                            scores[j - 1] = scores[slot - 1];
                            scores[slot - 1] = swapScore;
                        }
                    }
                }
            }
        }
        
        // recordStore is set once openStore has run; the store is deleted and rebuilt so record
        // ids again run 1 to n in array order.
        if(recordStore != null) {
            deleteStore();
            try {
                // At most maxEntries records are written and none past slot, so with slot 6 the
                // entry left at index 5 is dropped.
                for (int i = 1; i <= slot && i <= maxEntries; i++) {
                    String n = names[i - 1];
                    int s = scores[i - 1];

                    if (openStore()) {
                        pendingName = n;
                        pendingScore = s;
                        try { 
                            ByteArrayOutputStream baos; 
                            DataOutputStream dos; 
                            baos = new ByteArrayOutputStream(); 
                            dos = new DataOutputStream(baos); 
                            dos.writeUTF(pendingName); 
                            dos.writeInt(pendingScore); 
                            dos.flush(); 
                            byte[] b = baos.toByteArray(); 

                            recordStore.addRecord(b, 0, b.length); 

                            baos.reset(); 

                            baos.close(); 
                            dos.close(); 

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        closeStore();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //deletes the recordstore from the phone
    public static void deleteStore() {
        // listRecordStores returns null when the suite has no record stores, so deletion is tried
        // only when some store exists.
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore("PlayersRecordStore");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
