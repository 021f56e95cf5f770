package pl.ixranix.aktywacje2_core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Base64;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Stand-in for the maker's licence library (stubs/, not the original): a property set stored as
 * Java's properties XML whose property SIGN holds a Base64 SHA256withRSA signature of the other
 * properties as sorted "key=value\n" lines.
 */
public class SignedProperties extends Properties {

  public static final String SIGN = "SIGN";

  public void loadFromXML(byte[] xml) throws IOException {
    loadFromXML(new ByteArrayInputStream(xml));
  }

  public byte[] storeToXML(String comment) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    storeToXML(out, comment, "UTF-8");
    return out.toByteArray();
  }

  public boolean verify(PublicKey publicKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException {
    String podpis = getProperty(SIGN);
    if (podpis == null) {
      return false;
    }
    Signature signature = Signature.getInstance("SHA256withRSA");
    signature.initVerify(publicKey);
    signature.update(podpisywanaTresc());
    try {
      return signature.verify(Base64.getDecoder().decode(podpis));
    } catch (IllegalArgumentException e) {
      throw new SignatureException(e);
    }
  }

  /** The signed content: every property but SIGN, as "key=value\n" lines sorted by key. */
  private byte[] podpisywanaTresc() {
    StringBuilder tresc = new StringBuilder();
    for (String klucz : new TreeSet<>(stringPropertyNames())) {
      if (!SIGN.equals(klucz)) {
        tresc.append(klucz).append('=').append(getProperty(klucz)).append('\n');
      }
    }
    return tresc.toString().getBytes(StandardCharsets.UTF_8);
  }
}
