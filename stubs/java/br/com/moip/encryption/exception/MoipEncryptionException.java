// Stand-in for Moip's client-side encryption exception (br.com.moip.encryption.exception), which no
// registry serves: thrown when the card data cannot be encrypted.
package br.com.moip.encryption.exception;

public class MoipEncryptionException extends Exception {

    public MoipEncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
