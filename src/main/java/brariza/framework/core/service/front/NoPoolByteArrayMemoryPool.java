package brariza.framework.core.service.front;

/**
 * The implementation for IByteArrayMemoryPool interface.
 * <p>
 * It does not do pooling. That means it just creates and returns the created
 * byte array.
 */
public class NoPoolByteArrayMemoryPool implements IByteArrayMemoryPool {

    /**
     * It creates and return new array with the given size.
     *
     * @param size the byte array size
     * @return the byte array whose length is equal to given size
     */
    public byte[] getByteArray(int size) {
        // Nothing is pooled. Each call allocates a new zero-filled array of exactly the given
        // size, and a negative size throws NegativeArraySizeException.
        return new byte[size];
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.service.front.IByteArrayMemoryPool#returnByteArray(byte[])
     */
    public void returnByteArray(byte[] array) {
        // do nothing
    }

}
