package oicq.wlogin_sdk.crypto;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BlockEncryptorTest {
        @Test
        public void ciphertextDecryptsBackAndNullIsSixteenZeroBytes() throws Exception {
                BlockEncryptor encryptor = new BlockEncryptor();
                // AES/ECB/PKCS5Padding with the encryptor's key must undo encrypt().
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptor.key, "AES"));
                byte[] plain = "wlogin 登录数据块".getBytes(StandardCharsets.UTF_8);
                assertArrayEquals(plain, cipher.doFinal(encryptor.encrypt(plain)));
                // Null is encrypted as 16 zero bytes.
                assertArrayEquals(new byte[16], cipher.doFinal(encryptor.encrypt(null)));
        }
}
