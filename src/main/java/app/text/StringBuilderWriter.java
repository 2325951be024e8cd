/*
 * Collects everything written through the Writer API into the public in-memory StringBuilder,
 * which toString returns. close and flush do nothing, so the writer stays usable after close. Both
 * write overloads skip a null argument instead of appending it.
 */
package app.text;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer  implements Serializable
{
    public final StringBuilder builder;

    public StringBuilderWriter(final int capacity)
    {
        this.builder = new StringBuilder(capacity);
    }

    @Override
    public void close()
    {
    }

    @Override
    public void write(final String value)
    {
        if (value != null)
        {
            builder.append(value);
        }
    }

    @Override
   public void write(final char chr[], final int offset, final int length)
   {
       if (chr != null) builder.append(chr, offset, length);
   }

    @Override
    public void flush()
    {
    }

    @Override
    public String toString()
    {
        return builder.toString();
    }

    @Override
    public Writer append(final char value)
    {
        builder.append(value);
        return this;
    }

    @Override
    public Writer append(final CharSequence chr)
    {
        // Unlike write, a null sequence is not skipped here: StringBuilder appends the four
        // characters "null".
        builder.append(chr);
        return this;
    }

    @Override
    public Writer append(final CharSequence chr, final int start, final int end)
    {
        builder.append(chr, start, end);
        return this;
    }
}
