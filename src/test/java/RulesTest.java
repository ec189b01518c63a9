import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RulesTest
{
	@Test
	public void splitterMainPrintsCountAndItemsWithTheEmptyField()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			StringSplitter.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("Count : 5\n0123\n5\n78\n\n1\n", printed.toString().replace("\r", ""));
	}
}
