/*
 * Serializable holder pairing a byte payload with an int id and a long timestamp.
 */
package app.game;

import java.io.Serializable;

public class PackData implements Serializable {
    
    public byte[] payload;
    
    public int id;
    
    public long timestamp;
    
}
