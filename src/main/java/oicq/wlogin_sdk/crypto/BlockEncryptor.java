/*
 * Passes a copy of the input through the inherited begin, append and end calls under type 1025,
 * then returns the inherited byte result.
 */
package oicq.wlogin_sdk.crypto;


public class BlockEncryptor extends CipherBase {
        public BlockEncryptor() {
                type = 1025;
        }
        
        public byte[] encrypt(byte[] input) {
                // A null input becomes sixteen zero bytes.
                if (input == null)
                        input = new byte[16];
                byte[] copy = new byte[input.length];
                System.arraycopy(input, 0, copy, 0, input.length);
                begin(this.type);
                append(copy, copy.length);
                end();
                return toByteArray();
        }
}
