/*
 * Splits a file into numbered piece files of a fixed byte size and joins such pieces back into one
 * file. A piece of "a.txt" is named "a.txt.0.ncf", "a.txt.1.ncf" and so on beside the original,
 * and join relies on this naming. Both methods copy one byte at a time through buffered streams
 * and report an IOException as false.
 */
package brariza.framework.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManipulateUtils {

	private FileManipulateUtils() {
	}

	/*
	 * 파일을 size 바이트 단위로 나눈다. 조각 파일명은 file.name.순번.ncf 와 같다. 반환 값은 분리 성공 여부
	 */
	public static boolean split(File file, int size) {
		// A missing file, a directory or an empty file produces no pieces.
		if (!file.isFile() || file.length() <= 0L)
			return false;
		File pfile = file.getParentFile();
		String name = file.getName();
		int i = 0;
		int len = 0;
		int seq = 0;
		// Lowered by one so that the check len > size opens a new piece after exactly size bytes.
		// For example, size 3 becomes 2; bytes are written at len 0, 1 and 2, and the fourth byte
		// starts piece 1.
		size -= 1;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			out = new BufferedOutputStream(new FileOutputStream(new File(pfile, name + "." + (seq++) + ".ncf"), false));

			while ((i = in.read()) != -1) {
				// A new piece is opened only when another byte exists, so no empty trailing piece
				// is created.
				if (len > size) {
					out.close();
					out = new BufferedOutputStream(new FileOutputStream(new File(pfile, name + "." + (seq++) + ".ncf"), false));
					len = 0;
				}
				len++;
				out.write(i);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
		return true;
	}

	/*
	 * .순번.ncf 가 붙은 파일들을 모아서 원래 이름의 파일로 만든다.
	 */
	public static boolean join(File file) {
		String name = file.getName();
		// The name must end with ".ncf" and must be longer than six characters.
		if (!file.isFile() || file.length() <= 0L || name.length() <= 6 || !name.endsWith(".ncf"))
			return false;
		File pfile = file.getParentFile();
		// Strips the ".N.ncf" suffix. For "data.txt.2.ncf", ".ncf" is at index 10 and the
		// preceding "." is at index 8, which gives "data.txt". Any piece can be passed in, since
		// joining always starts from piece 0.
		String filename = name.substring(0, name.lastIndexOf(".", name.lastIndexOf(".ncf") - 1));

		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		int seq = 0;
		try {
			out = new BufferedOutputStream(new FileOutputStream(new File(pfile, filename), false));
			// Piece 0 must exist; if it is missing, join returns false.
			File f = new File(pfile, filename + "." + (seq++) + ".ncf");
			if (f.exists()) {
				in = new BufferedInputStream(new FileInputStream(f));
				int i = 0;
				while ((i = in.read()) != -1)
					out.write(i);
				in.close();
				f = null;
			} else {
				System.out.println("first file is not found! no exist");
				return false;
			}
			// Appends pieces 1, 2 and so on until the first missing sequence number, so pieces
			// after a gap are ignored.
			for (;;) {
				f = new File(pfile, filename + "." + (seq++) + ".ncf");
				if (f.exists()) {
					in = new BufferedInputStream(new FileInputStream(f));
					int i = 0;
					while ((i = in.read()) != -1)
						out.write(i);

					in.close();
					f = null;
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
		return true;
	}
}
