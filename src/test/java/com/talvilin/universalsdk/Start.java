/*
 * Replays a script against a launched MainActivity, one line at a time. perform sends each line to
 * Host or to a project method found by reflection. Any exception is printed with its cause, and
 * the next line still runs. After each line, every screen it started is drained and printed.
 * Draining also lets Host build a started permission prompt, so a later permissions line has one
 * to answer.
 */
package com.talvilin.universalsdk;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start example: Android launches MainActivity, then each line of the input file
 * (-Dstart.input, else start.txt beside this file) acts as the game or a service's screen:
 * <pre>
 * Class.method arg…                  a public static method of the project; "quoted" args may hold spaces
 * result REQUEST RESULT key=value…   answers MainActivity's activity result
 * key CODE                           presses a key on MainActivity
 * permissions grant|deny|never|cancel answers the pending permission request
 * </pre>
 * It prints each line, the log lines and every callback.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Searched in this order; the first package holding the named class with a matching static
     * method is used.
     */
    private static final String[] PACKAGES = {"universalsdk", "googlebilling", "google_services", "facebook",
            "appsflyer", "firebase", "aihelp", "permissions", "analytica"};

    @Test
    public void run() throws Exception {
        // Log calls are echoed to standard output as they happen.
        ShadowLog.stream = System.out;
        Host.launch();
        String input = System.getProperty("start.input", "src/test/java/com/talvilin/universalsdk/start.txt");
        for (String line : Files.readAllLines(Paths.get(input))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                perform(words(line));
            } catch (Exception e) {
                // method.invoke wraps an exception thrown by the called method, so the cause is
                // printed when there is one.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("! " + cause);
            }
            for (Intent screen = Host.nextScreen(); screen != null; screen = Host.nextScreen()) {
                // Shows the intent's action if it has one, else its component's short class name.
                System.out.println("screen " + (screen.getAction() != null ? screen.getAction()
                        : screen.getComponent().getShortClassName()) + " " + extras(screen.getExtras()));
            }
        }
    }

    private static void perform(List<String> words) throws Exception {
        switch (words.get(0)) {
            case "result":
                // Example: result 9002 -1 id=1234 answers request 9002 with -1, Android's
                // RESULT_OK, and the extra id=1234.
                Host.answer(Integer.parseInt(words.get(1)), Integer.parseInt(words.get(2)),
                        words.subList(3, words.size()).toArray(new String[0]));
                return;
            case "key":
                Host.pressKey(Integer.parseInt(words.get(1)));
                return;
            case "permissions":
                Host.answerPermissions(words.get(1));
                return;
            default:
                call(words.get(0), words.subList(1, words.size()));
        }
    }

    private static void call(String name, List<String> args) throws Exception {
        String className = name.substring(0, name.lastIndexOf('.'));
        String methodName = name.substring(name.lastIndexOf('.') + 1);
        for (String pkg : PACKAGES) {
            Class<?> type;
            try {
                type = Class.forName("com.talvilin." + pkg + "." + className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Method method : type.getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // Only non-interface parameters take script words, since each interface parameter
                // is filled with a printing callback. InteractiveHelper.Pay diamonds_2 payload-1
                // thus matches a static Pay with two non-interface parameters plus a callback.
                if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers())
                        || Arrays.stream(params).filter(p -> !p.isInterface()).count() != args.size()) {
                    continue;
                }
                Object[] values = new Object[params.length];
                int next = 0;
                for (int i = 0; i < params.length; i++) {
                    Class<?> param = params[i];
                    // Callback calls print as type.method(args), such as
                    // IPayCallBack.onError(diamonds_2, 1). int parameters are parsed, and every
                    // other non-interface parameter takes its word as a String.
                    values[i] = param.isInterface()
                            ? Host.callback(param, call -> System.out.println(param.getSimpleName() + "." + call))
                            : param == int.class ? Integer.parseInt(args.get(next++)) : args.get(next++);
                }
                Object result = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        // Reached when no package has a fitting method; run prints it and goes on.
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        // A quoted word is taken without its quotes, spaces included: a "My game" b gives the
        // three words a, My game and b.
        Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (matcher.find()) {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        return words;
    }

    private static String extras(Bundle extras) {
        List<String> pairs = new ArrayList<>();
        for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
            Object value = extras.get(key);
            // Arrays would print as identities, so they are spelled out; a null bundle gives [].
            pairs.add(key + "=" + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
        }
        return pairs.toString();
    }
}
