/*
 * Produces tokens by RSA-encrypting the text "#appKey#expire#" with a fixed public key and
 * Base64-encoding the ciphertext without line breaks. makeUrlSignature and makeSignature both
 * build that text and call rsaEncrypt, returning null when encryption fails. makeUrlSignature
 * always URL-encodes the Base64 text, while makeSignature does so depending on its flag.
 */
package app.speech.auth;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class SignatureMaker {

  /**
   * Decoded once at class load as an X.509 SubjectPublicKeyInfo structure, so a malformed string
   * would fail class initialization.
   */
  public static final X509EncodedKeySpec  PUBLIC_KEY_SPEC = new X509EncodedKeySpec(Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqebjE6dcgJErkfp9tBzGWw1nW5rakDeXoqh1HFFgxsGOrOWF3K3/FogMl2/QY3GmwY/q0sj367DFqTVjVz4+uhio6flPpDPcGPRgFkWpCyzGl/lzqTAwtPFatY+p8IPsCF1JsN/8yVjGfjC+tGpnhgjHMHFC7bT4oCJUnuV46S8eFvT3B2ddbkZ2/r+Pe7bZTQWTo5nO2NkikeM+IFgPPMhrcEhG/EwU01KxsDVIneYVVmK7jAZn3fvxWMy3ew2CFst/26PF8aNnO6lLKxz9VvWsdlw7/l046DwIpNncPdIVcSHbPRaWHYK9CucSt5dAvLTt6q5gsFQhw0xpGBlDmQIDAQAB", Base64.NO_WRAP));

  public static String makeUrlSignature(String appKeyString, int expire) {
    // For appKey "k" and expire 3600 the plaintext is "#k#3600#".
    String raw = "#" + appKeyString + "#" + expire + "#";
    byte[] encryptedRaw;
    try {
      encryptedRaw = rsaEncrypt(raw.getBytes("UTF-8"));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    // If URL encoding fails, the method returns "", which differs from the null returned after an
    // encryption failure.
    String result = "";
    try {
       result = URLEncoder.encode(Base64.encodeToString(encryptedRaw, Base64.NO_WRAP), "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return result;
  }

  public static   String makeSignature(String appKeyString,int expire,boolean isurlEncoder){
    String raw = "#" + appKeyString + "#" + expire + "#";
    byte[] encryptedRaw;
    try {
      encryptedRaw = rsaEncrypt(raw.getBytes());
    } catch (Exception e) {
      Log.e("SignaMaker","error = "+e.getMessage());
      return null;
    }
    String result = "";
    try {
      if(isurlEncoder){
        result = Base64.encodeToString(encryptedRaw, Base64.NO_WRAP);
      } else{
        result = URLEncoder.encode( Base64.encodeToString(encryptedRaw,Base64.NO_WRAP), "UTF-8");;
      }
    } catch (UnsupportedEncodingException e) {
      Log.e("SignaMaker","UnsupportedEncodingException="+e.getMessage());
    }
    return result;
  }
  public static byte[] rsaEncrypt(byte[] raw) throws InvalidKeyException,
      NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    // The key is rebuilt from the spec on each call. PKCS#1 v1.5 padding adds random bytes, so the
    // same input gives different ciphertext every time. Input longer than the modulus size minus
    // 11 bytes makes doFinal throw IllegalBlockSizeException.
    PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(PUBLIC_KEY_SPEC);
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    byte[] b = cipher.doFinal(raw);

    return b;
  }
}
