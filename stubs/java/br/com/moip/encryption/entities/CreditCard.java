// Stand-in for Moip's client-side card encryption (br.com.moip.encryption.entities.CreditCard), which no
// registry serves: it really encrypts the card data with the PEM public key it is given, RSA with PKCS#1
// v1.5 padding, and returns the result in Base64. The plain text is the four fields the app sets, as
// "number=…&expirationMonth=…&expirationYear=…&cvc=…".
package br.com.moip.encryption.entities;

import br.com.moip.encryption.exception.MoipEncryptionException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class CreditCard {

    private String number;
    private String expirationMonth;
    private String expirationYear;
    private String cvc;
    private String publicKey;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    /** An X.509 SubjectPublicKeyInfo RSA key in PEM ("-----BEGIN PUBLIC KEY-----" …). */
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String encrypt() throws MoipEncryptionException {
        String data = "number=" + number + "&expirationMonth=" + expirationMonth
                + "&expirationYear=" + expirationYear + "&cvc=" + cvc;
        try {
            String base64 = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new MoipEncryptionException("Cannot encrypt the card data: " + e.getMessage(), e);
        }
    }
}
