/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, taking the key and IV as
 * UTF-8 bytes and carrying ciphertext as Base64 text. encrypt and decrypt each build a fresh
 * Cipher and key, so they share no state. The hex helpers convert between byte arrays and
 * two-digit lowercase hex.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    public final static String DES_SECRET = "CHANGEME";

    public static String encrypt(String text, String key, String iv) throws Exception {
        Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec uses the first 8 key bytes and throws if there are fewer; the IV must be
        // exactly 8 bytes.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);

        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        // Padding rounds up to 8-byte blocks: "abc" becomes 8 bytes and 12 Base64 characters,
        // while an 8-byte text becomes 16 bytes.
        byte[] result = encryptCipher.doFinal(text.getBytes("UTF-8"));
        String enestr = base64Encode(result);
        // Base64 flag 0 inserts line breaks, which this strips so the result stays on one line.
        return enestr.replaceAll("\n", "");
    }

    public static String decrypt(String text, String key, String iv) throws Exception {
        byte[] many = base64Decode(text);

        Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);

        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        byte[] result = decryptCipher.doFinal(many);
        return new String(result);

    }

    private static byte[] hexToBytes(String line) {
        // An odd length ignores the last character; "0aff" gives {0x0a, (byte) 0xff}.
        int bytesNumber = line.length() / 2;
        byte[] bts = new byte[bytesNumber];
        for (int i = 0; i < bts.length; i++) {
            bts[i] = (byte) Integer.parseInt(line.substring(2 * i, 2 * i + 2), 16);
        }
        return bts;
    }

    private static String bytesToHex(byte[] bts) {
        StringBuffer sb = new StringBuffer();
        String tmp;
        for (int i = 0; i < bts.length; i++) {
            tmp = Integer.toHexString(bts[i] & 0xff);
            if (tmp.length() < 2)
                sb.append("0" + tmp);
            else
                sb.append(tmp);
        }
        return sb.toString();
    }

    // 编码
    private static String base64Encode(byte[] bstr) {
        return Base64.encodeToString(bstr, 0);
    }

    // 解码
    private static byte[] base64Decode(String str) {
        return Base64.decode(str, 0);
    }

}
