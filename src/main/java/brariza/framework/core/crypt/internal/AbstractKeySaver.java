/*
 * Turns a Key into text and back for subclasses by Java-serializing the key object and
 * Base64-encoding the bytes, then reversing both steps. A failure in either direction is wrapped
 * in KeyTransException.
 */
package brariza.framework.core.crypt.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;

import brariza.framework.core.crypt.IKeySaver;
import brariza.framework.core.util.Base64;

/**
 * 키를 직렬화한 바이트의 Base64 문자열로 바꾸고 되돌리는 기능을 제공하는 키 저장자의 기반 클래스.
 */
public abstract class AbstractKeySaver implements IKeySaver {

	protected String getBase64EncodedStringFromKey(Key key) throws KeyTransException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(key);
			// Closing before toByteArray flushes the object stream's buffered bytes; reading the
			// array first could give a truncated stream.
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), false);
		} catch (Exception e) {
			throw new KeyTransException(e);
		}
	}

	protected Key getKeyFromBase64EncodedString(String encoded) throws KeyTransException {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded)));
			try {
				// A deserialized object that is not a Key fails this cast with ClassCastException,
				// which the catch below also wraps.
				return (Key) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new KeyTransException(e);
		}
	}
}
