/*
 * A Message2 kind that carries its address into the shared Bundle form.
 */
package app.message;

public class BinaryMessage extends Message2 {

    public BinaryMessage(byte[] payload, String address) {
        super();
        this.address = address;
    }

    public void setPayload(byte[] data) {
    }
}
