package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * TextWrapper wraps text, storing the output in a vector.
 * 
 */
public final class TextWrapper 
{
  /**
   * Character whose width is used as the average character width
   */
  private static char averageChar = 'W';

  /**
   * The sep argument is ignored; the method always searches for '|'. It returns -1 if no bar is
   * found within numChars characters from start.
   */
  private static int findBar(char[] txt, char sep, int start, int numChars) 
  {
    for (int i = start; i < txt.length && i < start + numChars; i++) 
    {
      if (txt[i] == '|') 
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Wraps the source text into a series of strings
   * using the font and capacity given and returns
   * a java.util.Vector populated with each of the
   * strings. Tabs, carriage returns and newlines
   * are each replaced with a space.
   */
  public static Vector wrap(String srcText, Font font, int capacity) 
  {
    String whitespace = "\t\r\n";
    Vector lines      = new Vector();
    char[] chars      = srcText.toCharArray();
    // The width of 'W' is used as the per-character estimate. For example, an 8-pixel 'W' and a
    // capacity of 230 allow 28 characters.
    int charWidth     = font.charWidth(averageChar); // average width of a font character
    // At least one character is allowed per line, even when the capacity is narrower than one
    // character.
    int maxChars      = Math.max(1, capacity / charWidth);
    int lastCharIndex = chars.length;

    for (int lineOffset = 0, 
        next = Math.max(Math.min(lastCharIndex - 1, 
        maxChars + lineOffset), 0); 
        next < lastCharIndex; 
        next = lineOffset) 
    {
      if (next > lastCharIndex) 
      {
        next = lastCharIndex;
      }
      
      int lastSpaceIndex = -1;
      String line        = "";
      int ptr            = lineOffset;
      int i              = lineOffset;
      
      // The loop stops at the capacity (using the 'W' estimate, or the measured width if that is
      // still under the capacity) or at the first '|'.
      for (; i < lastCharIndex 
      && (((i - lineOffset) * charWidth < capacity 
      || font.charsWidth(chars, lineOffset, i - lineOffset) < capacity)); i++, ptr++) 
      {
        char c = chars[i];
        
        // whitespace normalizer
        if (whitespace.indexOf(c) >= 0) 
        {
          // Whitespace is replaced in the char array itself, so later passes and the findBar()
          // calls see spaces only.
          chars[i] = ' ';
          c        = ' ';
        }
        
        if (c == ' ' || c == '|') 
        {
          lastSpaceIndex = i;
          
          if (c == '|') 
          {
            break;
          }
        }
      }
      
      // Ending at the text end or a bar makes that position the break point; a space where the
      // scan stopped for width is not one, so the line breaks at the last space before it. The
      // character at the break is dropped from the output line.
      if (i == lastCharIndex 
      || chars[i] == '|') {
        lastSpaceIndex = i;
      }
      
      // we found a space before capacity reached
      if (lastSpaceIndex != -1) 
      {
        // scan for bar and restructure if new lastspace if a bar found
        int barIndex = findBar(chars, '|', lineOffset, lastSpaceIndex
            - lineOffset);

        if (barIndex >= 0 && barIndex < lastSpaceIndex) 
        {
          lastSpaceIndex = barIndex;
        }

        line = new String(chars, lineOffset, lastSpaceIndex - lineOffset);
        // The next line starts after the separator, so a space or bar never begins a line.
        lineOffset = lastSpaceIndex + 1;

      } 
      else 
      {
        // didn't find a space before capacity
        for (int j = next; lastSpaceIndex == -1 && j >= lineOffset; j--) 
        {
          if (chars[j] == ' ' || chars[j] == '|' || chars[j] == '\t') 
          {
            lastSpaceIndex = j;
            int barIndex = findBar(chars, '|', lineOffset, lastSpaceIndex
                - lineOffset);

            if (barIndex >= 0 && barIndex < lastSpaceIndex) 
            {
              lastSpaceIndex = barIndex;
            }

            line = new String(chars, lineOffset, lastSpaceIndex - lineOffset);
            lineOffset = lastSpaceIndex + 1;
          }
        }
        // no space in whole line of text and capacity reached or line too big
        if (lastSpaceIndex == -1) 
        {
          // If no break point is found, the line is cut at the scan position; the value is at
          // least 1.
          ptr = Math.max(ptr, 1);
          line = new String(chars, lineOffset, ptr - lineOffset);
          lineOffset = ptr;
        }
      }
      lines.addElement(line);
    }
    return lines;
  }
}
