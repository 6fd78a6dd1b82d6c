/*
 * Reads lines until end of input and finds, for each line, a public drillking method with that
 * name whose parameters are all Strings, exactly as many as the words that follow. It calls that
 * method on null if it is static and on the launched activity otherwise. It then idles the main
 * looper, so replies posted there are printed before the next line is read. A non-void result is
 * printed after the replies.
 */
package net.gallavio.drillking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches drillking, then reads the C++ game's calls from standard input,
 * one a line: a public method of drillking (static or of the running activity) and its
 * string arguments. What the native side receives is printed as it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {

	@Test
	public void run() throws Exception {
		drillking activity = Robolectric.buildActivity(drillking.class).setup().get();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			// Splits on runs of whitespace, so an argument can't hold a space; a blank line trims
			// to one empty word and is skipped.
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty()) {
				continue;
			}
			// For example, "nativeBuyItem drill_star_1 KEY payload7" looks for a method with three
			// String parameters.
			Method method = find(words[0], words.length - 1);
			if (method == null) {
				System.out.println("unknown command: " + line);
				continue;
			}
			boolean isStatic = Modifier.isStatic(method.getModifiers());
			// The cast passes the String array as the argument array itself. An exception thrown
			// by the method arrives wrapped in InvocationTargetException and ends the run.
			Object result = method.invoke(isStatic ? null : activity, (Object[]) Arrays.copyOfRange(words, 1, words.length));
			shadowOf(Looper.getMainLooper()).idle();
			if (method.getReturnType() != void.class) {
				System.out.println(words[0] + " returned " + result);
			}
		}
	}

	private static Method find(String name, int arguments) {
		// getMethods covers only public methods, inherited ones included, so Activity's public
		// methods that take only Strings can be called too.
		for (Method method : drillking.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == arguments
					&& Arrays.stream(method.getParameterTypes()).allMatch(String.class::equals)) {
				return method;
			}
		}
		return null;
	}
}
