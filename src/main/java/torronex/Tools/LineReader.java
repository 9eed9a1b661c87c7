/*
 * Splits a byte buffer into lines on '\n', keeping the newline in each returned line. Both
 * constructors copy the input and append a '\n' so the last line is terminated. For "a\nb", next
 * returns "a\n", then "b\n", then null.
 */
package torronex.Tools;

public class LineReader {
	byte buffer[] = null;
	int currentPos = 0;

	public LineReader(byte buffer[]) {
		this.buffer = new byte[buffer.length + 1];
		System.arraycopy(buffer, 0, this.buffer, 0, buffer.length);
		this.buffer[buffer.length] = (byte) '\n';
	}

	public LineReader(String text) {
		String t = text.trim();
		this.buffer = new byte[t.getBytes().length + 1];
		System.arraycopy(t.getBytes(), 0, this.buffer, 0, t.getBytes().length);
		this.buffer[t.getBytes().length] = (byte) '\n';
		this.buffer = this.buffer;
	}

	public String next() {
		String ret = null;
		int i = currentPos;
		while (i < buffer.length) {
			if (buffer[i] == (byte) '\n') {
				int l = i - currentPos + 1;
				byte r[] = new byte[l];
				System.arraycopy(buffer, currentPos, r, 0, l);
				ret = new String(r);
				currentPos = i + 1;
				break;
			}
			i++;
		}
		return ret;
	}

}
