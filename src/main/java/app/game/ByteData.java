/*
 * Holds a byte array in a Serializable object, storing the reference passed in.
 */
package app.game;

import java.io.Serializable;

public class ByteData implements Serializable {
   public byte[] bytes;

   public ByteData(byte[] bytes) {
      this.bytes = bytes;
   }
}
