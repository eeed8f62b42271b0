// Stand-in for the wlogin SDK's cipher base (oicq.wlogin_sdk.crypto): runs a JDK AES cipher with this instance's key over the appended bytes.
package oicq.wlogin_sdk.crypto;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherBase {
        static final int ENCRYPT = 1025;
        protected int type;
        protected final byte[] key = new byte[16];
        private Cipher cipher;
        private ByteArrayOutputStream out;

        public CipherBase() {
                new SecureRandom().nextBytes(key);
        }

        protected void begin(int type) {
                try {
                        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                        cipher.init(type == ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                } catch (GeneralSecurityException e) {
                        throw new IllegalStateException(e);
                }
                out = new ByteArrayOutputStream();
        }

        protected void append(byte[] data, int length) {
                byte[] part = cipher.update(data, 0, length);
                if (part != null) {
                        out.write(part, 0, part.length);
                }
        }

        protected void end() {
                try {
                        byte[] last = cipher.doFinal();
                        out.write(last, 0, last.length);
                } catch (GeneralSecurityException e) {
                        throw new IllegalStateException(e);
                }
        }

        protected byte[] toByteArray() {
                return out.toByteArray();
        }
}
