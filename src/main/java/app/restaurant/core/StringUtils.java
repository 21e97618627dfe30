/*
 * Static string helpers for splitting, joining, padding, hex and color conversion, substring
 * extraction, and number and time formatting, plus an instance-level expander for placeholders
 * whose values subclasses supply through resolvePlaceholder. splitWithLimit, splitInto,
 * splitNonEmpty and fillPlaceholders all reach splitCore, which differs only in whether empty
 * parts are kept. The hex helpers share hexDigitValue for reading digits and toHexDigit for
 * writing them. formatDouble finds the fraction through decimalSeparator, which is read once at
 * class initialization from the text form of a double.
 */
package app.restaurant.core;

import java.util.StringTokenizer;
import java.util.Vector;

import shared.onyx.web.WebException;

public abstract class StringUtils {

  // Decimal separator produced by double-to-string conversion
  public static char decimalSeparator = detectDecimalSeparator();

  /**
   * The text must begin with '#'. The rest goes to hexToInt with no length check, so "#AABBCC"
   * gives 0xAABBCC. A bad digit throws a RuntimeException from hexToInt.
   */
  public static int parseHexColor(String hexAsRgb) throws Exception {
    if(!hexAsRgb.startsWith("#")) {
                throw new Exception("Invalid colord value \"" + hexAsRgb + "\" does not start withf '#'.");
    }
    return hexToInt(hexAsRgb.substring(1));
  }

  /**
   * Always includes the alpha byte, so the result has eight hex digits after '#'.
   */
  public static String toColorString(int color) {
    return formatColor(color, true);
  }

  /**
   * A maxCount of 2 takes the single-cut path of splitOnce. Any other value goes through
   * splitCore, which keeps empty parts and, for limits above zero, leaves the unsplit rest in the
   * last part.
   */
  public static String[] splitWithLimit(String value, int splitChar, int maxCount) {

    if(maxCount == 2) {
      return splitOnce(value, splitChar);
    }

    Vector<String> parts = new Vector<>();
    splitInto(value, splitChar, maxCount, parts);
    String[] out = toStringArray(parts);
    return out;
  }

  /**
   * Only the first occurrence splits. With no match, the result is a one-element array holding the
   * whole value.
   */
  public static String[] splitOnce(String value, int splitChar) {

    int s = value.indexOf(splitChar);
    if(s>=0) {
      return new String[]
          {value.substring(0,s), value.substring(s+1)};
    } else {
      return new String[] {value};
    }
  }

  /**
   * Every char in tokens acts as a delimiter. Delimiters are not returned, and runs of them
   * produce no empty tokens, so "a,,b" with ',' gives [a, b].
   */
  public static String[] tokenize(String value,
      char[] tokens) {

    StringBuilder tokenString = new StringBuilder();
    for(char token : tokens) {
      tokenString.append(token);
    }
    StringTokenizer tokenizer = new StringTokenizer(value, tokenString.toString(), false);
    ItemList<String> parts = new ItemList<>();

    while(tokenizer.hasMoreElements()) {
      parts.add(tokenizer.nextToken());
    }
    String[] out = new String[parts.size()];
    parts.toArray(out);
    return out;
  }

  /**
   * The int is read as bytes r (lowest), g, b, a and written from a down to r. So 0x80FF0000 gives
   * "#80FF0000" with alpha and "#FF0000" without. This matches what parseHexColor reads back.
   */
  public static String formatColor(int color, boolean withAlpha) {

    StringBuffer out = new StringBuffer();
    byte r = (byte)((color >>> 0));
    byte g = (byte)((color >>> 8));
    byte b = (byte)((color >>> 16));
    byte a = (byte)((color >>> 24));
    out.append("#");

    if(withAlpha) {
      out.append(byteToHex(a));
    }
    out.append(byteToHex(b));
    out.append(byteToHex(g));
    out.append(byteToHex(r));
    return out.toString();
  }

  // Splits at every character that cannot be part of a number, keeping that character with each part
  public static ItemList<Token> splitWithDelimiters(String text) {

    // Each part is stored in a Token with the char that ended it. With "3*4" the result is
    // ("3","*") and ("4",""). A blank part is dropped together with its delimiter, so "3 * 4"
    // gives ("3"," ") and ("4",""), and the '*' is lost.
    ItemList<Token> parts = new ItemList<>();
    final int len = text.length();
    int last = 0;
    for(int i=0; i<len; i++) {
      char c = text.charAt(i);
      // Number chars only extend the current part. Only other chars cut it.
      if(isNumericChar(c)) {
      } else {
        String value = text.substring(last, i);
        if(value.trim().length() > 0) {
          parts.add(new Token(value, c + ""));
        }
        last = i+1;
      }
    }

    // Text after the last cut contains only number chars, so it is never blank. It is kept with an
    // empty delimiter.
    if(last < len) {

      parts.add(new Token(text.substring(last), ""));
    }
    return parts;
  }

  /**
   * Zeros go in front of the whole text, sign included. padLeft(7, 3) gives "007" and padLeft(-5,
   * 3) gives "0-5". Numbers already long enough come back unchanged.
   */
  public static String padLeft(int number, int minDigits) {

    StringBuffer out = new StringBuffer();
    String text = String.valueOf(number);
    int padDigits = minDigits - text.length();

    if(padDigits > 0) {
      for(int i=0; i<padDigits; i++) {
        out.append("0");
      }
    }

    out.append(text);
    return out.toString();
  }

  /**
   * Empty parts between adjacent separators are dropped, and only kept parts count toward max. The
   * final remainder is still appended even when empty, so "a,,b," with ',' and max 0 gives [a, b,
   * ""].
   */
  public static String[] splitNonEmpty(String value, int ch, int max) {

    Vector<String> parts = new Vector<String>();
    splitCore(value, ch, max, false, parts);
    String[] result = toStringArray(parts);
    return result;
  }

  /**
   * A char counts as escaped only when the char just before it is a backslash. Index 0 or below is
   * always unescaped.
   */
  private static boolean isNotEscaped(String value, int i) {

    if(i<=0) {
      return true;
    }
    return value.charAt(i-1) == '\\' ? false : true;
  }

  /**
   * Appends to the caller's vector, and elements already in it count toward max.
   */
  public static void splitInto(String value, int ch, int max, Vector parts) {
    splitCore(value, ch, max, true, parts);
  }

  public static boolean isEmpty(String value) {
    if(value==null) {
      return true;
    }
    return value.length() == 0;
  }

  /**
   * Cuts at each ch from left to right. The limit is tested only after a cut, so with max 3
   * "a,b,c,d" gives [a, b, "c,d"], and max 1 still makes one cut, giving [a, "b,c,d"]. A max of 0
   * or below means no limit. The text after the last cut is always appended, so a value without ch
   * yields itself.
   */
  public static void splitCore(String value, int ch, int max, boolean addEmpty, Vector parts) {

    int s = -1;
    int offset = 0;

    do {
      s = value.indexOf(ch, offset);
      if(s>=0) {
        String p = value.substring(offset, s);
        if(addEmpty || !isEmpty(p)) {
          parts.addElement(p);
        }
        offset = s+1;

      } else {
        break;
      }
    } while(max <= 0 || parts.size() < max-1);
    parts.addElement(value.substring(offset));
  }

  /**
   * Null, non-numeric and out-of-range text all map to 0, so a parsed 0 cannot be told apart from
   * a failure.
   */
  public static int parseIntOrZero(String number) {
    if(number==null) {
      return 0;
    }
    try {
      return Integer.parseInt(number);
    }
    catch(Exception ex) {
      return 0;
    }
  }

  /**
   * Only ASCII 0 to 9 count, so signs and spaces return false. An empty string returns true.
   */
  public static boolean isDigits(String value) {

    final int len = value.length();
    for(int i=0; i<len; i++) {
      final char c = value.charAt(i);
      if(c<'0' || c>'9') {
        return false;
      }
    }

    return true;
  }

  /**
   * With includeSubstring the match stays at the end of the result. Without a match the whole
   * value is returned, whereas substringAfter returns null.
   */
  public static String substringBefore(String value,
      String substring,
      boolean includeSubstring) {

    int pos = value.indexOf(substring);
    if(pos >= 0) {
      return value.substring(0, pos + (includeSubstring? substring.length() : 0));

    } else {
      return value;
    }
  }

  private static boolean isHttpUrlAt(String value, int i) {

    if(value.startsWith("http://", i)) {
      return true;
    }

    if(value.startsWith("https://", i)) {
      return true;
    }
    return false;
  }

  /**
   * Uses the last occurrence. ("a/b/c", "/", false) gives "c", and with includeSubstring it gives
   * "/c". An absent substring gives null.
   */
  public static String substringAfterLast(String value,
      String substring,
      boolean includeSubstring) {

    int x = value.lastIndexOf(substring);
    if(x<0) {
      return null;
    }

    if(!includeSubstring) {
      x += substring.length();
    }
    return value.substring(x);
  }

  /**
   * A delimiter is added only once the text is non-empty, so leading empty parts leave no
   * delimiter: ["", "a"] joined with "," gives "a".
   */
  public static String join(String[] parts, String delimiter) {

    StringBuilder text = new StringBuilder();
    for(String part : parts) {
      if(text.length() > 0) {
        text.append(delimiter);
      }
      text.append(part);
    }
    return text.toString();
  }

  /**
   * Same as substringAfterLast but at the first occurrence: ("a/b/c", "/", false) gives "b/c".
   */
  public static String substringAfter(String value,
      String substring,
      boolean includeSubstring) {

    int x = value.indexOf(substring);
    if(x<0) {
      return null;
    }

    if(!includeSubstring) {
      x += substring.length();
    }
    return value.substring(x);
  }

  /**
   * Each part goes through string concatenation, so null becomes "null". As in join, leading parts
   * that print as empty add no underscore.
   */
  public static String joinWithUnderscore(Object[] parts) {
    StringBuilder text = new StringBuilder();
    for(Object part : parts) {
      if(text.length() > 0) {
        text.append("_");
      }
      text.append(part + "");
    }
    return text.toString();
  }

  /**
   * Each element is cast to String, so a vector holding anything else throws ClassCastException.
   */
  private static String[] toStringArray(Vector vector) {

    final int size = vector.size();
    String[] result = new String[size];
    for(int i=0; i<size; i++) {
      result[i] = (String)vector.elementAt(i);
    }
    return result;
  }

  /**
   * The fill is taken from the start of padded, so padded must be at least minSize -
   * value.length() chars long. ("7", 3, true, "000") gives "007".
   */
  public static String padString(String value,
      int minSize,
      boolean atStart,
      String padded) {
    String out = value;
    int pad = minSize - value.length();

    if(pad > 0) {
      String fill = padded.substring(0, pad);
      if(atStart) {
        out = fill + value;
      } else {
        out = value + fill;
      }
    }

    return out;
  }

  /**
   * Left-pads with '0' to six chars, so "42" gives "000042". Values with six or more chars pass
   * unchanged.
   */
  public static String padToSixDigits(String value) {
    int len = value.length();
    if(len<6) {
      String mask = "000000";
      value = mask.substring(0, 6-len) + value;
    }
    return value;
  }

  /**
   * Prefers the WebException's own error text, then the message, then toString, which for a
   * throwable without a message is just its class name.
   */
  public static String getErrorMessage(Throwable ex) {

    if(ex instanceof WebException) {
      return ((WebException)ex).getErrorText();
    }
    if (ex.getMessage() != null) {
      return ex.getMessage();
    }

    return ex.toString();
  }

  /**
   * Trims first, then independently drops one ')' at the end and one '(' at the start, so "(a"
   * gives "a" and "()" gives "". A value that is empty after trimming makes charAt throw.
   */
  public static String stripParens(String value) {

    value = value.trim();
    int len = value.length();
    int end = len;
    if(value.charAt(len-1) == ')') {
      end -= 1;
    }
    int start = 0;
    if(value.charAt(0) == '(') {
      start = 1;
    }
    String result = value.substring(start, end);
    return result;
  }

  /**
   * Returns null unless the prefix and a later suffix are both found.
   */
  public static String substringBetween(String text, String prefix, String suffix) {
    return substringBetweenOrEnd(text, prefix, suffix, false);
  }

  // Removes the "file:" prefix but keeps one leading slash of the path
  public static String stripFilePrefix(String url) {
    // Prefixes are tested from longest to shortest, because each shorter one also matches the
    // longer forms. A url without "file:/" is returned unchanged.
    if(url.startsWith("file:////")) {
      return url.substring(8);

    }
    if(url.startsWith("file:///")) {
      return url.substring(7);
    }
    if(url.startsWith("file://")) {
      return url.substring(6);
    }
    if(url.startsWith("file:/")) {
      return url.substring(5);
    }
    return url;
  }

  /**
   * An empty prefix anchors at index 0. The suffix is searched only after the prefix, so ("k=v;",
   * "k=", ";", false) gives "v". With toEndIfNoSuffix, a missing suffix takes the rest of the text
   * instead of returning null.
   */
  public static String substringBetweenOrEnd(String text,
      String prefix,
      String suffix,
      boolean toEndIfNoSuffix) {

    int s = 0;
    if(prefix.length()==0) {

    } else {
      s = text.indexOf(prefix);
    }

    if(s<0) {
      return null;
    }

    int e = text.indexOf(suffix, s + prefix.length());
    if(e < 0) {
      if(!toEndIfNoSuffix) {
        return null;
      }
      e = text.length();
    }

    return text.substring(s + prefix.length(), e);
  }

  /**
   * Cuts at the last '?', so "a?b?c" gives "a?b".
   */
  public static String stripQuery(String path) {
    int pos = path.lastIndexOf("?");
    if(pos<0) {
      return path;
    }

    return path.substring(0, pos);
  }

  /**
   * A c of 0 removes whatever the last char is. Otherwise only a matching last char is removed,
   * and only once.
   */
  public static String removeTrailingChar(String text, char c) {
    if(text==null || text.length()<=0) {
      return text;
    }

    char last = text.charAt(text.length()-1);
    if(c==0 || c==last) {
      text = text.substring(0, text.length()-1);
    }
    return text;
  }

  /**
   * Each nibble is masked, so negative bytes still give two digits: (byte)-1 gives "FF".
   */
  public static String byteToHex(byte b) {
    return "" + toHexDigit((b >>> 4) & 0x0F) + toHexDigit(b & 0x0F);
  }

  /**
   * Null gives null and an empty array gives "".
   */
  public static String bytesToHex(byte[] data) {

    if(data==null) {
      return null;
    }
    return bytesToHexRange(data, 0, data.length);
  }

  /**
   * With chars null, the last char is cut off unconditionally and the second Token value is "".
   * Otherwise the char is split off only when chars contains it: ("12m", "ms") gives ("12", "m").
   * A null or empty value comes back whole with "".
   */
  public static Token splitLastChar(String value,
      String chars) {
    String remains = "";
    if(value==null || value.length() <= 0) {
      return new Token(value, remains);
    }

    char c = value.charAt(value.length()-1);
    int match = chars==null? -1 : chars.indexOf(c);

    if(chars==null || match>=0) {
      return new Token(
          value.substring(0, value.length()-1),
          chars==null? remains : "" + chars.charAt(match));
    }

    return new Token(value, remains);
  }

  /**
   * Length is clamped so the range stops at the array end: offset 2 and length 10 on four bytes
   * encodes two bytes.
   */
  public static String bytesToHexRange(byte[] data, int offset, int length) {

    if(data==null) {
      return null;
    }
    StringBuffer out = new StringBuffer();
    if(offset+length > data.length) {
      length = data.length - offset;
    }
    for(int i=offset; i<offset+length; i++) {

      byte b = data[i];
      out.append(toHexDigit((b >>> 4) & 0x0F));
      out.append(toHexDigit(b & 0x0F));
    }
    return out.toString();
  }

  /**
   * Exactly one slash joins the parts, because the base gets a trailing slash and subDir loses one
   * leading slash: ("a", "/b") gives "a/b", and an empty base gives "/b".
   */
  public static String joinPath(String basePath, String subDir) {
    return ensureTrailingSlash(basePath) +
        (subDir.startsWith("/") ? subDir.substring(1) : subDir);
  }

  /**
   * Removes a single trailing slash or backslash, not a run of them.
   */
  public static String stripTrailingSlash(String value) {
    if(value==null || value.length()==0) {
      return value;
    }

    if(value.endsWith("/") || value.endsWith("\\")) {
      value = value.substring(0, value.length()-1);
    }
    return value;
  }

  public static String[] concatArrays(String[] array1, String[] array2) {
    String[] arrayX = new String[array1.length + array2.length];
    System.arraycopy(array1, 0, arrayX, 0, array1.length);
    System.arraycopy(array2, 0, arrayX, array1.length, array2.length);
    return arrayX;
  }

  /**
   * Every oldChar becomes newChars, and an empty newChars deletes it. With no occurrence the
   * original string is returned.
   */
  public static String replaceChar(String text, char oldChar, String newChars) {
    StringBuffer fixed = new StringBuffer();
    int pos = 0;
    do {
      int t = text.indexOf(oldChar, pos);
      if(t<0) {
        break;
      }
      fixed.append(text.substring(pos, t));
      fixed.append(newChars);
      pos = t+1;
    } while(true);
    // pos stays 0 only when nothing matched, because any match sets it to at least 1.
    if(pos == 0) {

    } else {
      fixed.append(text.substring(pos));
      text = fixed.toString();
    }
    return text;
  }

  /**
   * Two nulls give "". If one part is null or empty, the other comes back unchanged, even if it is
   * null or empty. Only two non-empty parts get the delimiter between them.
   */
  public static String joinNonEmpty(String part1, String part2, String delimiter) {
    if(part1==null && part2==null) {
      return "";
    }
    if(part1==null || part1.length() == 0) {
      return part2;
    }

    if(part2==null || part2.length() == 0) {
      return part1;
    }

    return part1 + delimiter + part2;
  }

  /**
   * Keeps ASCII letters, digits, '_', '-', ';' and '.'. Umlauts and sharp s become two letters,
   * and every other char becomes one space, so "Größe 1" gives "Groesse 1".
   */
  public static String transliterateGerman(String value) {

    StringBuffer out = new StringBuffer();
    final int len = value.length();
    char c;
    for(int i=0; i<len; i++) {
      c = value.charAt(i);
      if(('A' <= c && c <= 'Z') ||
        ('a' <= c && c <= 'z') ||
        ('0' <= c && c <= '9') ||
        c=='_' || c=='-' || c == ';' || c=='.') {
        out.append(c);
      }
      else if(c == '\u00fc') { out.append("ue"); }
      else if(c == '\u00dc') { out.append("Ue"); }
      else if(c == '\u00f6') { out.append("oe"); }
      else if(c == '\u00d6') { out.append("Oe"); }
      else if(c == '\u00e4') { out.append("ae"); }
      else if(c == '\u00c4') { out.append("Ae"); }
      else if(c == '\u00df') { out.append("ss"); }
      else {
        out.append(" ");
      }
    }
    return out.toString();
  }

  /**
   * An empty path becomes "/". Only '/' counts as trailing, not backslash.
   */
  public static String ensureTrailingSlash(String path) {
    if(path.length() < 1) {
      return "/";
    }

    if(path.charAt(path.length()-1) != '/') {
      return path + "/";
    }
    return path;
  }

  // Passes every unescaped, double-quoted http(s) URL through the transformer
  public static String rewriteQuotedUrls(String text, Transformer<String, String> transformer) {

    StringBuilder out = new StringBuilder();
    int offset = 0;

    do {
      int q = text.indexOf("\"http", offset);
      if(q>=0) {
        if(isHttpUrlAt(text, q+1) && isNotEscaped(text, q)) {

          // The closing quote is searched from q + 5, just past the opening quote and "http".
          int e = text.indexOf("\"", q+5);
          if(e < 0) {
            throw new RuntimeException("Closing \" is missing! " + text.substring(q));
          }

          String prefix = text.substring(offset, q+1);
          String suffix = text.substring(q+1, e);

          String url = transformer.apply(suffix);

          out.append(prefix);
          out.append(url);
          // offset moves onto the closing quote, so that quote is copied as the first char of the
          // next prefix or of the final tail.
          offset = e;

        } else {
          // Text up to q + 5 is copied unchanged so the same quote-and-http is not found again.
          out.append(text, offset, q+5);
          offset = q+5;
        }
      } else {
        break;
      }
    } while(true);

    out.append(text.substring(offset));
    return out.toString();
  }

  /**
   * Two nulls are equal, and a null never equals a string.
   */
  public static boolean equalsNullSafe(String text1, String text2) {

    if(text1==null && text2==null) {
      return true;
    }

    if(text1==null || text2==null) {
      return false;
    }

    return text1.equals(text2);
  }

  public static String fillPlaceholder(String template, String value) {
    return fillPlaceholders(template, new String[] {value});
  }

  /**
   * A null array or a range running past either array's end gives false, so short input yields
   * false rather than an index exception. A len of 0 on non-null arrays gives true.
   */
  public static boolean regionMatches(byte[] data1, int offset1, byte[] data2, int offset2, int len) {

    if(data1==null || data2==null) {
      return false;
    }

    if(data1.length < offset1 + len ||
       data2.length < offset2 + len) {
      return false;
    }

    for(int i=0; i<len; i++) {
      if(data1[offset1 + i] != data2[offset2 + i]) {
        return false;
      }
    }

    return true;
  }

  /**
   * Compares the first prefixLen bytes of both arrays and gives false if either is shorter.
   */
  public static boolean startsWithBytes(byte[] data, byte[] prefix, int prefixLen) {
    return regionMatches(data, 0, prefix, 0, prefixLen);
  }

  /**
   * Unlike equalsNullSafe, two null arrays give false. Elements are compared pairwise in order
   * with equals.
   */
  public static boolean arraysEqual(String[] array1,
      String[] array2) {

    if(array1==null || array2==null) {
      return false;
    }

    int len = array1.length;
    if(len != array2.length) {
      return false;
    }

    for(int i=0; i<len; i++) {
      if(!array1[i].equals(array2[i])) {
        return false;
      }
    }

    return true;
  }

  /**
   * With zero or fewer digits the int cast truncates, so 2.7 gives "2". Otherwise the value is
   * rounded and its text is padded with zeros or cut to exactly decimalDigits fraction digits: 2.5
   * with 3 gives "2.500". The zero literal has 17 chars, which caps how many zeros can be padded.
   */
  public static String formatDouble(double value, int decimalDigits) {

    if(decimalDigits <= 0) {
      return "" + ((int)value);
    }
    value = roundTo(value, decimalDigits);
    String number = "" + value;
    int p = number.indexOf(decimalSeparator);

    if(p < 0) {
      number = number + decimalSeparator +
          "00000000000000000".substring(0, decimalDigits);

    } else {
      int len = number.length();
      // This is the wanted digit count minus the digits after the separator. For "2.5" with 3
      // wanted it is 3 - 1 = 2, and a negative value is the count to cut off.
      int missing = decimalDigits - ((len - p) - 1);
      if(missing > 0) {
        number = number + "00000000000000000".substring(0, missing);

      } else {
        number = number.substring(0, len+missing);
      }
    }
    return number;
  }

  /**
   * Hours appear only when nonzero and are not padded, while minutes and seconds always get two
   * digits: 3725 gives "1:02:05" and 65 gives "01:05".
   */
  public static String formatMinutesSeconds(int seconds) {

    String text = "";
    long minutes = seconds / 60;
    long hours = (minutes / 60);
    if(hours > 0) {
      text = "" + hours + ":";
      minutes -= (hours*60);
    }

    seconds = seconds % 60;
    String secondsForms = "" + seconds;
    if(seconds < 10) {
      secondsForms = "0" + secondsForms;
    }

    String minutesForm = "" + minutes;
    if(minutes<10) {
      minutesForm = "0" + minutesForm;
    }
    text += minutesForm + ":" + secondsForms;
    return text;
  }

  /**
   * The argument is divided by 60 and rounded half up, and that count is split into hours and
   * minutes. 7500 gives 125, which becomes "2h05m", and 1800 gives "0h30m".
   */
  public static String formatHoursMinutes(double minutes) {

    long m = (long)((minutes / 60.0) + 0.5);

    if(m<60) {
      return m<10 ? ("0h0" + m + "m") : ("0h" + m + "m");
    }

    long hours = m/60;
    m = m%60;

    return m<10 ? (hours+"h0" + m + "m") : (hours+"h" + m + "m");
  }

  /**
   * Takes the char right after the leading 1 in the text form of 1.1.
   */
  private static char detectDecimalSeparator() {
    String number = "" + 1.1;
    return number.charAt(1);
  }

  /**
   * Each '@' is replaced by the next value in order. The split limit of values.length + 1 leaves
   * surplus '@' inside the last part, so ("@ and @", ["x"]) gives "x and @". Values beyond the
   * number of '@' are unused.
   */
  public static String fillPlaceholders(String template, String[] values) {

    StringBuffer out = new StringBuffer();
    String[] parts = splitWithLimit(template, '@', values.length+1);
    for(int i=0; i<parts.length; i++) {
      out.append(parts[i]);
      if(values.length > i) {
        out.append(values[i]);
      }
    }
    return out.toString();
  }

  /**
   * Scales by 10 to the power decimalDigits, rounds half up with Math.round, and scales back: 1.25
   * with 1 gives 12.5, then 13, then 1.3.
   */
  public static double roundTo(double value, int decimalDigits) {

    if(decimalDigits < 0) {
      throw new RuntimeException("Digits must be >= 0! actual: " + decimalDigits);
    }

    long max = (long)Math.pow(10, decimalDigits);
    value = value * max;
    value = Math.round(value);
    value = value / max;

    return value;
  }

  /**
   * Reads two digits per byte, so "0aFF" gives {0x0A, (byte)0xFF}. An odd trailing digit is
   * ignored, and null gives an empty array.
   */
  public static byte[] hexToBytes(String value) {
    if(value==null) {
      return new byte[0];
    }
    byte[] data = new byte[(value.length() / 2)];
    for(int i=0; i< data.length; i++) {

      int value1 = hexDigitValue(value.charAt((i*2) + 0));
      int value2 = hexDigitValue(value.charAt((i*2) + 1));
      data[i] = (byte)((value1*16) + value2);
    }
    return data;
  }

  /**
   * Adds digits from the right while the factor grows by 16 per step, so "1A" gives 10 + 1 * 16 =
   * 26. After eight digits the shifted factor wraps to 0, so further digits add nothing. An empty
   * string gives 0.
   */
  public static int hexToInt(String value) {

    final int len = value.length();
    int out = 0;
    int factor = 1;

    for(int i=len-1; i>=0; i--) {

      int digit = hexDigitValue(value.charAt(i));
      if(digit < 0) {
        throw new RuntimeException("Invalid Character at position \"" + i + "\" in value \"" + value + "\"!");
      }

      out += (digit * factor);
      factor = factor << 4;
    }
    return out;
  }

  /**
   * Fills at most items.length slots and returns the index of the last slot filled, one less than
   * the part count. "a,b" with three slots gives [a, b] and returns 1. If every slot fills by a
   * cut, it returns items.length and drops the text after the last cut: "a,b,c,d" with two slots
   * keeps a and b.
   */
  public static int splitIntoArray(String value,
      int splitChar,
      String[] items) {

    int i = 0;
    int start = 0;
    int o;

    for(; i<items.length; i++) {
      o = value.indexOf(splitChar, start);
      if(o < 0) {
        break;
      }
      items[i] = value.substring(start, o);
      start = (o+1);
    }

    if(i < items.length) {
      items[i] = value.substring(start);
      return i;
    }
    return items.length;
  }

  /**
   * Returns 0 to 15 for 0-9, a-f or A-F, and -1 for any other char.
   */
  public static int hexDigitValue(char digit) {
    if(digit < 'A' || digit > 'F') {
      if(digit < 'a' || digit > 'f') {
        if(digit < '0' || digit > '9') {
          return -1;
        }
        else {
          return digit - '0';
        }
      } else {
        return digit - 'a' + 10;
      }
    } else {
      return digit - 'A' + 10;
    }
  }

  /**
   * Digits, '.', '-' and '+' count as number chars, but 'e' does not, so exponent notation is
   * split.
   */
  private static boolean isNumericChar(char c) {

    if('0'<=c && c<='9') {
      return true;
    }
    if(c=='.') {
      return true;
    }
    if(c=='-') {
      return true;

    }
    if(c=='+') {
      return true;
    }
    return false;
  }

  /**
   * Gives uppercase digits for 0 to 15 and '?' for anything else.
   */
  public static char toHexDigit(int i) {
    if(i >=0 && i<=9) {
      return (char)('0' + i);
    } else if(10 <= i && i <= 15) {
      return (char)('A' + (i-10));
    } else {
      return '?';
    }
  }

  /**
   * Subclasses return the value for a placeholder name. The result is appended as is, so null
   * shows up as "null".
   */
  public abstract String resolvePlaceholder(String name);
  /**
   * Braces mark names, so "Hi {name}" asks resolvePlaceholder for "name".
   */
  public String expandPlaceholders(String text) {
    return expandDelimited(text, '{', '}');
  }

  /**
   * Scans left to right, and the first end delimiter after a start closes it, so "{a{b}" resolves
   * "a{b". An unmatched start delimiter ends the scan and the rest is copied verbatim. Resolved
   * values are not scanned again.
   */
  public String expandDelimited(String text, char startDelimiter, char endDelimiter) {

    if(text == null) {
      return null;
    }

    StringBuffer out = new StringBuffer();
    int pos = 0;
    do {

      int s = text.indexOf(startDelimiter, pos);
      if(s
         >= 0) {

        int e = text.indexOf(endDelimiter, s+1);
        if(e >= 0) {

          out.append(text.substring(pos, s));
          String placeholder = text.substring(s+1, e);
          String value = resolvePlaceholder(placeholder);
          out.append(value);
          // Resumes after the end delimiter, so text returned by resolvePlaceholder is never
          // expanded a second time.
          pos = e+1;
          continue;
        }
      }

      break;
    } while(true);

    out.append(text.substring(pos));
    return out.toString();
  }
}
