/*
 * Loads a raw Android resource into a String in one read.
 */
package com.cyrator.infection.free.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class FileUtils {

	/**
	 * Reads a raw resource as UTF-8 text.
	 *
	 * @return the whole content of the resource
	 */
	public static String getFileContentFromRawResource(Context context, int rawResId) {
		try (InputStream stream = context.getResources().openRawResource(rawResId);
				Scanner scanner = new Scanner(stream, "UTF-8")) {
			// \A matches only at the start of input, so one token is the whole content.
			scanner.useDelimiter("\\A");
			// An empty resource has no token, so it gives an empty string rather than an
			// exception.
			return scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			// Errors from closing the stream are rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
