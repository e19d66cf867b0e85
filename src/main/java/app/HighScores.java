/*
 * Keeps a five-entry high-score table in a MIDP record store, one record per rank, each holding an
 * int score followed by a UTF name. Record IDs 1 to 5 match array indexes 0 to 4. Each public
 * getter, along with formatLines, sync and reload, opens the store, reloads the arrays from it and
 * closes it again. The constructor and addScore also write the arrays back, which makes the store
 * hold five records. Methods that use rs directly, such as readRecords, writeRecords and
 * deleteRecord, need openStore to have run first.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class HighScores
{

    /**
     * Handle to the store; closeStore does not clear it, so it is only usable between openStore
     * and closeStore.
     */
    private RecordStore rs;
    private String rmsname;
    /**
     * names[i] and scores[i] together form rank i, and rank 0 is the top entry.
     */
    public String[] names;
    public int[] scores;
    /**
     * Filled only by formatLines.
     */
    public String[] displayLines;


    /**
     * Open, read, write, close: reading loads the stored table, or the defaults when the store is
     * empty, and writing then makes sure five records exist for later setRecord calls. Example: on
     * a first run the new store has no records, so the defaults are loaded and written as IDs 1 to
     * 5.
     */
    public HighScores(String name)
    {
        rs = null;
        names = new String[5];
        scores = new int[5];
        displayLines = new String[5];
        rmsname = name;
        openStore();
        readRecords();
        writeRecords();
        closeStore();

    }

    /**
     * Default table with scores in descending order from 100 down to 20, used when the store has
     * no records.
     */
    public void initDefaults()
    {
        names[0] = "\u8001\u5927";
        names[1] = "\u8001\u4e8c";
        names[2] = "\u8001\u4e09";
        names[3] = "\u8001\u56db";
        names[4] = "\u5c0f\u4e94";
        scores[0] = 100;
        scores[1] = 80;
        scores[2] = 60;
        scores[3] = 40;
        scores[4] = 20;
    }

    /**
     * createIfNecessary is true, so a missing store is created. On failure the error is printed
     * and rs keeps its previous value.
     */
    public void openStore()
    {
        try
        {
            rs = RecordStore.openRecordStore(rmsname, true);
        }
        catch(Exception error)
        {
            System.out.println((new StringBuffer()).append("Error opening").append(rmsname).append(":").append(error.toString()).toString());
        }
    }

    public void closeStore()
    {
        try
        {
            rs.closeRecordStore();
        }
        catch(Exception error)
        {
            System.out.println((new StringBuffer()).append("Error closing").append(error.toString()).toString());
        }
    }

    /**
     * Each rank is serialised as writeInt(score) followed by writeUTF(name); readRecords must read
     * them back in the same order.
     */
    public void writeRecords()
    {
        int i;

        try
        {
            // With a record count other than five, the store is made anew so that the five
            // records get IDs 1 to 5 again. With exactly five, IDs 1 to 5 are overwritten in place.
            if(rs.getNumRecords() != 5)
            {
                rs.closeRecordStore();
                RecordStore.deleteRecordStore(rmsname);
                rs = RecordStore.openRecordStore(rmsname, true);
                for(i = 0; i < 5; i++)
                {
                    ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                    DataOutputStream datastream = new DataOutputStream(bytestream);
                    datastream.writeInt(scores[i]);
                    datastream.writeUTF(names[i]);
                    byte bytes[] = bytestream.toByteArray();
                    rs.addRecord(bytes, 0, bytestream.size());
                    bytestream.close();
                    datastream.close();

                }
            }
            else {
                for (i = 0; i < 5; i++) {
                    // Each record has its own try, so one failed setRecord does not stop the
                    // remaining ranks from being written.
                    try {
                        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                        DataOutputStream datastream = new DataOutputStream(bytestream);
                        datastream.writeInt(scores[i]);
                        datastream.writeUTF(names[i]);
                        byte bytes[] = bytestream.toByteArray();
                        rs.setRecord(i + 1, bytes, 0, bytes.length);
                            bytestream.close();
                            datastream.close();
                    } catch (Exception error) {
                        System.out.println((new StringBuffer()).append("Error adding record full").append(i).append(error.toString()).toString());
                    }
                }
            }
        }catch(Exception exception){
            System.out.println((new StringBuffer()).append("Error writing records").append(exception.toString()).toString());
        }
    }

    /**
     * Reloads from the store before answering, so the result reflects records written by any
     * earlier addScore.
     */
    public int getTopScore()
    {
        openStore();
        readRecords();
        closeStore();
        return scores[0];
    }

    public int getLowestScore()
    {
        openStore();
        readRecords();
        closeStore();
        return scores[4];
    }

    public String getTopName()
    {
        openStore();
        readRecords();
        closeStore();
        return names[0];
    }

    public String getLowestName()
    {
        openStore();
        readRecords();
        closeStore();
        return names[4];
    }

    /**
     * n must be between 0 and 4, because the arrays have five slots.
     */
    public String getName(int n) {
        openStore();
        readRecords();
        closeStore();
        return names[n];
    }

    public int getScore(int n)
    {
        openStore();
        readRecords();
        closeStore();
        return scores[n];
    }

    /**
     * Each line is the name, three spaces, then the score, so a name with score 100 becomes the
     * name followed by "   100".
     */
    public void formatLines()
    {
        openStore();
        readRecords();
        closeStore();
        for(int i = 0; i < 5; i++)
        {
            displayLines[i] = (new StringBuffer()).append(names[i]).append("   ").append(scores[i]).toString();
        }

    }

    public void sync()
    {
        openStore();
        readRecords();
        closeStore();
    }

    public void reload(){
        openStore();
        readRecords();
        closeStore();
    }

    /**
     * Record i + 1 fills slot i. With no records the defaults are loaded and nothing is read. A
     * failure partway through leaves earlier slots updated and later slots with their previous
     * values.
     */
    public void readRecords()
    {
        try
        {
            if(rs.getNumRecords() <= 0)
            {
                initDefaults();
                return;
            }
            // One shared buffer, grown to the largest record seen so far. Leftover bytes from a
            // longer earlier record do no harm, because readUTF reads only the length given by its
            // prefix.
            byte buffer[] = new byte[5];
            for(int i = 0; i < rs.getNumRecords(); i++)
            {
                if(rs.getRecordSize(i + 1) > buffer.length)
                {
                    buffer = new byte[rs.getRecordSize(i + 1)];
                }
                rs.getRecord(i + 1, buffer, 0);
                ByteArrayInputStream bytestream = new ByteArrayInputStream(buffer);
                DataInputStream datastream = new DataInputStream(bytestream);
                scores[i] = datastream.readInt();
                names[i] = datastream.readUTF();
            }

        }
        catch(Exception error)
        {
            System.out.println((new StringBuffer()).append("Error reading record ").append(error.toString()).toString());
        }
    }

    /**
     * Works on the store as the caller left it and does not open or close it. The next
     * writeRecords then sees fewer than five records and rebuilds the store.
     */
    public void deleteRecord(int recordId) {
        try
        {
            rs.deleteRecord(recordId);
        }
        catch(Exception error)
        {
            System.out.println((new StringBuffer()).append("Error del record").append(error.toString()).toString());
        }
    }
    /**
     * Inserts before the first strictly lower score, shifting lower ranks down and dropping rank
     * 4. Example: scores 100, 80, 60, 40, 20 with a new 70 become 100, 80, 70, 60, 40. An equal
     * score goes below the existing one. A score not above scores[4] changes nothing, but the
     * table is still written back.
     */
    public void addScore(String name, int score){

        openStore();
        readRecords();
        boolean inserted = false;
        for(int j = 0; j < 5 & !inserted; j++){
            if(scores[j] < score & j <= 4){
                // Shifts from the bottom up so each entry is copied before it is overwritten.
                for (int i = 3; i >= j; i--) {
                    names[i + 1] = names[i];
                    scores[i + 1] = scores[i];
                }
                scores[j] = score;
                names[j] = name;
                inserted = true;
            }
        }
        writeRecords();
        closeStore();
    }
}
