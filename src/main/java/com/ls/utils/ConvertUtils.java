/*
 * Converts lists of strings to and from JSON array text, and rewrites letters as phone keypad
 * digits.
 */
package com.ls.utils;

import com.ls.logger.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ConvertUtils {

    /**
     * A null list throws NullPointerException; an empty list gives "[]".
     */
    public static String toJson(List<String> theData) {
        JSONArray result = new JSONArray();
        for (String data : theData) {
            result.put(data);
        }
        return result.toString();
    }

    /**
     * Null input gives an empty list; malformed text is logged and the elements read before the
     * failure are returned.
     */
    public static List<String> fromJson(String jsonData) {
        List<String> result = new ArrayList<String>();
        if (jsonData != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String data = jsonArray.getString(i);
                    result.add(data);
                }
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        return result;
    }
    
    /**
	 * @param inLetters text to convert, using the following letter-digit mapping:
	 * 2 ABC
	 * 3 DEF
	 * 4 GHI
	 * 5 JKL
	 * 6 MNO
	 * 7 PQRS
	 * 8 TUV
	 * 9 WXYZ
	 * @return the lower-cased text with every letter replaced by its digit
	 */
	public static String toNumber(String inLetters){
		// Each letter's index in alphas picks the digit at the same index, e.g. h (7) and i (8)
		// both map to 4, so "Hi-5" becomes "44-5".
		String digits = "22233344455566677778889999";
		String alphas = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder result = new StringBuilder();

        // Characters outside a to z, such as digits and punctuation, are kept as they are.
        for (char c : inLetters.toLowerCase().toCharArray())	{
            int pos = alphas.indexOf(c);
                if (pos != -1)	{
                    c = digits.charAt(pos);
                }
                result.append(c);
        }
        return result.toString();
	}
}
