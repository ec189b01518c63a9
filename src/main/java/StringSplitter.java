/*
 * Splits a string on a literal delimiter, not a pattern, keeping empty fields, then hands the
 * pieces out in order through hasNext() and next(). main shows that "0123,5,78,,1" gives five
 * items, one of them empty.
 */
import java.util.Vector;

public class StringSplitter {

	private Vector items;

	private int index = 0;

	public static void main(String[] args) {

		StringSplitter sp = new StringSplitter("0123,5,78,,1", ",");

		System.out.println("Count : " + sp.count());

		while (sp.hasNext())
			System.out.println(sp.next());
	}

	public StringSplitter(String str, String token) {
		items = split(str, token);
	}

	public int count() {
		return items.size();
	}

	public String next() {
		// Call only after hasNext() returns true; the index only moves forward and is never reset.
		return items.elementAt(index++).toString();
	}

	public boolean hasNext() {
		if (index >= count())
			return false;
		return true;
	}

	private static Vector split(String str, String token) {
		Vector vector = new Vector();
		int start = 0;
		int token_length = token.length();
		int str_length = str.length();
		
		// An empty delimiter yields no items at all rather than one item per character.
		if (token.length() == 0)
			return vector;

		int current = 0;
		while ((current + token_length) <= str_length) {
			// After a match the search resumes just past the delimiter, so ",," yields an empty
			// field between them.
			if (str.substring(current, current + token_length).equals(token)) {
				vector.addElement(str.substring(start, current));
				current += token_length;
				start = current;
			}
			else
				current++;
		}
		
		// The remainder after the last delimiter is always added, so a trailing delimiter gives a
		// final empty item.
		vector.addElement(str.substring(start));
		return vector;
	}
}
