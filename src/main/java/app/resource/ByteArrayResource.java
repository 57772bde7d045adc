/*
 * Wraps a byte array checked with ByteUtil.checkNotNull, reporting byte[] as its class and the
 * array length as its size; recycle has no effect.
 */
package app.resource;

import j3.v_2;

import util.ByteUtil;

public class ByteArrayResource implements v_2<byte[]> {

    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = ByteUtil.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> a() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public void recycle() {

    }
}
