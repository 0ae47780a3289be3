package brariza.framework.core.service.front;

/**
 * The IByteArrayMemoryPool is interface for a memory pool framework service.
 * <p>
 * This will be used to reuse the byte array object.
 */
public interface IByteArrayMemoryPool {

    /**
     * The constant string ID for ID string of this component.
     */
    public static final String COMPONENT_ID = "nc.core.IByteArrayMemoryPool";

    /**
     * It returns a byte array whose size is greater than or equal to the given
     * size. The returned array may not be cleared. So the content of the array
     * is undefined.
     *
     * @param size the requested byte array size
     * @return the byte array whose length is greater than or equal to the given
     *         byte array size
     */
    public byte[] getByteArray(int size);

    /**
     * It returns the byte array to the pool.
     *
     * @param array the byte array
     */
    public void returnByteArray(byte[] array);

}
