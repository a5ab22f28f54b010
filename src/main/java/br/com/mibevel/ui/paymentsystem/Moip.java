/*
 * Puts card details into a Moip CreditCard object together with an embedded public key, then turns
 * them into an encrypted hash string. createCreditCard must run before encrypt, because encrypt
 * reads the card stored by the most recent createCreditCard call. If encryption fails, the reason
 * is logged to Bugfender and an empty string is returned.
 */
package br.com.mibevel.ui.paymentsystem;

import br.com.moip.encryption.entities.CreditCard;
import br.com.moip.encryption.exception.MoipEncryptionException;

import com.bugfender.sdk.Bugfender;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class Moip {

    static final String PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----\n" +
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwU7Zm2ATQES/Y6DIpQ1Y\n" +
            "rmRxvSww1jdN/USBdyfhDas3MVCSLEtIXOyimUzaCEPxU9hLjm0IpiTLtZgJ1Y6S\n" +
            "w3mvW9ccCA51I/Zk70vrEx1LlRxzS0fMzXP60nyNhqmIsq3xQFlt8Wv2LeBJNUKx\n" +
            "JwyApaUkMQt5wWYA9TmDm2VJC9i9iLAgMyfXn1DL+6+99eeowHaFA59C7kB0R3tQ\n" +
            "+QowbJTws1uGnDk/c8PflPZw+IzR6KsgOcbyTQYpA2MEuuGAfScf+4WsqJMA5/qU\n" +
            "Hat7QetSLt/UHba7GHPdeTJT1B6VJYgRBwPLcFkAtFwyO/KRP39GzYlVqEMTiIj4\n" +
            "CQIDAQAB\n" +
            "-----END PUBLIC KEY-----";
    private static final String LOG_TAG = "Moip";

    private CreditCard creditCard;

    public void createCreditCard(String number, String expirationMonth, String expirationYear, String cvc) {
        // Security.addProvider returns -1 and adds nothing if a provider with the same name is
        // already installed, so repeated calls add no duplicate.
        Security.addProvider(new BouncyCastleProvider());
        CreditCard creditCard = new CreditCard();

        creditCard.setNumber(number);
        creditCard.setExpirationMonth(expirationMonth);
        creditCard.setExpirationYear(expirationYear);
        creditCard.setCvc(cvc);
        creditCard.setPublicKey(PUBLIC_KEY);
        this.creditCard = creditCard;
    }

    public String encrypt() {
        // Starts empty, so a failed encryption returns an empty string rather than null.
        String hash = "";

        try {
            // Throws NullPointerException if createCreditCard has not been called, since only
            // MoipEncryptionException is caught.
            hash = creditCard.encrypt();
        } catch (MoipEncryptionException mee) {
            Bugfender.d(LOG_TAG, "Criptografia falhou. Motivo: " + mee.getMessage());
        }

        return hash;
    }
}
