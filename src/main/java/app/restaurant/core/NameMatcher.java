/*
 * Compares names by rough spelling similarity. normalizeName lowercases a name and applies an
 * ordered chain of rewrites. These fold accents, spelling variants, doubled letters and some word
 * synonyms into one form, then drop a trailing parenthesized part. similarity normalizes both
 * inputs, removes the folded inn word, and scores the share of characters covered by their common
 * prefix and suffix.
 */
package app.restaurant.core;

public class NameMatcher {

	/**
	 * Separators become spaces and then every space is removed, so "St.-Anton" and "St Anton" both
	 * become "StAnton".
	 */
	private static String stripSpaces(String s) {
		return s != null ? normalizeSeparators(s).replaceAll(" ", "") : s;
	}
	
	private static String normalizeSeparators(String s) {
		return s != null
			? s
				.replace('-', ' ')
				.replace('.', ' ')
				.replace('/', ' ')
				.replace('\'', ' ')
			: s;
	}
	
	public static String normalizeName(String s) {
		if (s != null && s.length() > 0) {
			// Order matters because each rewrite sees the output of the ones before it. For
			// example, "gasthof" becomes "gasthaus", then "th" becomes "t" and "g" becomes "k",
			// giving "kastaus".
			s = normalizeSeparators(s.toLowerCase())
				.replaceAll("`", "")
				.replaceAll("'", "")
				.replaceAll("hütte", "alm")
				.replace("gasthof", "gasthaus")
				.replace("wirtshaus", "gasthaus")
				.replace("restaurant", "gasthaus")
				.replace('à', 'a')
				.replace('á', 'a')
				.replace('é', 'e')
				.replace('ó', 'o')
				.replace('ú', 'u')
				.replace('č', 'c')
				.replace('ç', 'c')
				.replace('ś', 's')
				.replace('ż', 'z')
				.replace('ñ', 'n')
				.replaceAll("sankt ", "st ")
				.replaceAll("saint ", "st ")
				.replaceAll("st. ", "st ")
				.replaceAll("äu", "eu")
				.replaceAll("oi", "eu")
				.replaceAll("oy", "eu")
				.replace('ž', 'z')
				.replaceAll("zz", "z")
				.replaceAll("z", "ts")
				.replace('d', 't')
				.replace("dt", "t")
				.replaceAll("th", "t")
				.replaceAll("tt", "t")
				.replaceAll("nn", "n")
				.replace('š', 's')
				.replace('ß', 's')
				.replaceAll("sch", "s")
				.replaceAll("sh", "s")
				.replaceAll("ss", "s")
				.replaceAll("ah", "a")
				.replaceAll("aa", "a")
				.replaceAll("rh", "r")
				.replaceAll("rr", "r")
				.replaceAll("el", "l")
				.replaceAll("ll", "l")
				.replaceAll("öh", "ö")
				.replace('v', 'f')
				.replaceAll("ph", "f")
				.replaceAll("ff", "f")
				.replaceAll("gh", "g")
				.replaceAll("gg", "g")
				.replace('g', 'k')
				.replaceAll("ck", "k")
				.replaceAll("kk", "k")
				.replaceAll("mm", "m")
				.replaceAll("bb", "b")
				.replace('b', 'p')
				.replaceAll("pp", "p")
				.replaceAll("ei", "ai")
				.replaceAll("ieh", "i")
				.replaceAll("ie", "i")
				.replaceAll("ih", "i")
				.replace('y', 'i')
				.replaceAll("ii", "i")
				.replaceAll("eh", "e")
				.replaceAll("ee", "e")
				.replaceAll("uh", "u")
				.replaceAll("ou", "u")
				.replaceAll("uu", "u")
				.replaceAll("üh", "ü")
				.replaceAll("eau", "o")
				.replaceAll("oh", "o")
				.replaceAll("oo", "o")
				.replaceAll("x", "ks")
				.replaceAll("ff", "f")
				.replaceAll("qu", "q")
				.replaceAll("wh", "w");
			
			// A suffix is stripped only when ')' is the last character and '(' is not at index 0,
			// so "alm (tirol)" becomes "alm" but "(alm)" stays as it is.
			int openPar = s.lastIndexOf('(');
			if (openPar > 0
				&& s.indexOf(')', openPar) == s.length()-1) {
				s = s.substring(0, openPar).trim(); // strip a trailing parenthesized suffix
			}
		}
		return s;
	}
	
	public static double similarity(String s1, String s2) {
        // Two nulls score 1.0; a single null scores 0.0.
        if (s1 == null || s2 == null) {
            return s1 == s2 ? 1.0 : 0.0;
        }
        if (s1.startsWith("{o") || s2.startsWith("{o")) { // catch "{oid}"-styled Strings
        	return 0;
        }
        
        s1 = stripSpaces(s1);
        s2 = stripSpaces(s2);
        s1 = normalizeName(s1);
        s2 = normalizeName(s2);

        // Removing the folded form of gasthaus, gasthof, wirtshaus or restaurant keeps that shared
        // word from raising the score of otherwise different names.
        s1 = s1.replaceAll("kastaus", "");
        s2 = s2.replaceAll("kastaus", "");

		int start = 0;
		while (start < s1.length() && start < s2.length()) {
			if (s1.charAt(start) != s2.charAt(start)) {
				break;
			}
			start++;
		}

		// The backward walk stops before reaching the counted prefix, so no character is counted
		// twice.
		int end1 = s1.length() - 1;
		int end2 = s2.length() - 1;
		while (end1 >= start && end2 >= start) {
			if (s1.charAt(end1) != s2.charAt(end2)) {
				break;
			}
			end1--;
			end2--;
		}

		// equal is the prefix length plus the suffix length, and the result reduces to equal
		// divided by the longer length. For example, normalized "rose" and "rase" share "r" and
		// "se", so equal is 3 and the score is 0.75.
		int equal = start + (s1.length() - 1 - end1);
		double res = 1.0 - ((double)Math.max(s1.length(), s2.length()) - (double) equal)
		/ (double)Math.max(s1.length(), s2.length());
		return res;
	}
}
