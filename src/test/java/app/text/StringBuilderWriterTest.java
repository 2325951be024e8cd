/*
 * Checks that every write and append lands in the writer's public builder, and that later output
 * still lands there after close.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;

import org.junit.Test;

public class StringBuilderWriterTest {
    @Test
    public void collectsAllOutputInItsBuilder() throws Exception {
        StringBuilderWriter writer = new StringBuilderWriter(4);
        writer.write("专注");
        writer.write(new char[] {'a', 'b', 'c'}, 1, 2);
        writer.append('-').append("xyz", 1, 3).append(null);
        // Appending a null adds "null", but a null String write adds nothing to the expected text.
        writer.write((String) null);
        writer.close();
        new PrintWriter(writer).printf("%d分钟", 25).flush();
        assertEquals("专注bc-yznull25分钟", writer.toString());
        assertEquals(writer.toString(), writer.builder.toString());
    }
}
