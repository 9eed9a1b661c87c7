/*
 * Splits a string into tokens at a single delimiter character (';' by default), optionally
 * treating a filter character as a quote so that delimiters between a pair of them stay inside the
 * token. Each constructor appends a trailing delimiter if it is missing and parses at once,
 * filling values. The typed getters then read a token by index, trim it and convert it, mostly
 * falling back to a default instead of throwing.
 */
package torronex.Tools;

import java.util.ArrayList;

public class MyTokenizer
{
    String text = null;
    ArrayList<String> values = new ArrayList<>();
    /**
     * Only the first character of a delimiter string passed to a constructor is used.
     */
    char delemiter = ';';
    /**
     * Stays zero unless the three-argument constructor sets it, so otherwise only a NUL character
     * in the text toggles quoting.
     */
    char filter = 0;

    public MyTokenizer(final String text)
    {
        this.text = text;
        if (this.text != null)
        {
            // The trailing delimiter makes parse emit the last token: "a;b" becomes "a;b;" and
            // yields "a" and "b", while "" becomes ";" and yields one empty token.
            if (!this.text.endsWith(";"))
                this.text += ";";
            parse();
        }
    }

    public MyTokenizer(final String text, final String delemiter)
    {
        this.text = text;
        this.delemiter = delemiter.charAt(0);
        if (this.text != null)
        {
            // This check uses the whole delimiter string, while parse uses only its first
            // character.
            if (!this.text.endsWith(delemiter))
                this.text += delemiter;
            parse();
        }
    }

    public MyTokenizer(final String text, final String delemiter, final String filter)
    {
        this.text = text;
        this.delemiter = delemiter.charAt(0);
        this.filter = filter.charAt(0);
        if (this.text != null)
        {
            if (!this.text.endsWith(delemiter))
                this.text += delemiter;
            parse();
        }
    }

    public ArrayList<String> values()
    {
        return values;
    }

    /**
     * An index past the end gives an empty string rather than an exception, so the numeric getters
     * then reach their parse fallback.
     */
    public String get(final int index)
    {
        if ((values != null) && (values.size() > index))
            return values.get(index);
        return "";
    }

    public Integer getInt(final int index)
    {
        Integer ret = null;
        try
        {
            String v = get(index).trim();
            // Drops everything from the first comma on, so "12,5" reads as 12; a comma at position
            // 0 is kept, and the parse then fails.
            final int p = v.indexOf(",");
            if (p > 0)
                v = v.substring(0, p);
            ret = Integer.parseInt(v);
        }
        catch (final Exception e)
        {
            // Any unparsable or missing token yields 0, not null.
            ret = new Integer(0);
        }
        return ret;
    }

    public Long getLong(final int index)
    {
        Long ret = null;
        try
        {
            // Unlike getInt and getDouble, a failed parse here returns null after printing the
            // stack trace.
            ret = Long.parseLong(get(index).trim());
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public Character getChar(final int index)
    {
        Character ret = null;
        try
        {
            // Reads the token as a numeric character code, so "65" gives 'A', not the first
            // character of the text.
            ret = (char) Integer.parseInt(get(index).trim());
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public Boolean getBoolean(final int index)
    {
        Boolean ret = null;
        try
        {
            // Boolean.parseBoolean does not throw; any token other than "true", in any letter
            // case, gives false.
            ret = Boolean.parseBoolean(get(index).trim());
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public Double getDouble(final int index)
    {
        Double ret = null;
        try
        {
            ret = Double.parseDouble(get(index).trim());
        }
        catch (final Exception e)
        {
            ret = new Double(0.0);
        }
        return ret;
    }

    /**
     * Walks the text once, collecting characters into value and moving it to values at each
     * delimiter outside a quoted section; empty fields such as "a;;b" produce an empty token.
     * values is never cleared, so calling parse again appends the tokens a second time.
     */
    public void parse()
    {
        String value = "";
        char c = 0;
        boolean isFilter = false;
        for (int i = 0; i < text.length(); i++)
        {
            c = text.charAt(i);
            // the filter character toggles a quoted section in which delimiters are kept
            if (isFilter && (c == filter))
                isFilter = false;
            else if (!isFilter && (c == filter))
                isFilter = true;
            // Filter characters themselves are appended, so with filter '"' the text "x;y";z;
            // yields "x;y" with its quotes and z.
            if (isFilter || (c != delemiter))
                value += c;
            else
            {
                values.add(value);
                value = "";
            }
        }// for
    }// parse
}
