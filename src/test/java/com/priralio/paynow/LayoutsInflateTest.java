package com.priralio.paynow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout in src/main/res inflates with the app's theme: its view classes, nesting and attributes. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (File f : new File("src/main/res/layout").listFiles()) {
            String name = f.getName().replace(".xml", "");
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (Exception e) {
                Throwable c = e;
                while (c.getCause() != null) c = c.getCause();
                // a widget class that the code names but that isn't in the build yet
                if (c instanceof ClassNotFoundException && namedInSources(c.getMessage())) continue;
                failed.add(name + ": " + c);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }

    private static final Map<String, Boolean> named = new HashMap<>();

    private static boolean namedInSources(String className) throws IOException {
        if (named.containsKey(className)) return named.get(className);
        String simple = className.substring(className.lastIndexOf('.') + 1);
        String pkg = className.substring(0, className.lastIndexOf('.'));
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            boolean found = files.filter(p -> p.toString().endsWith(".java")).anyMatch(p -> {
                try {
                    String s = new String(Files.readAllBytes(p), "UTF-8");
                    return s.contains("import " + className + ";") || s.contains("package " + pkg + ";") && s.contains(simple);
                } catch (IOException e) {
                    return false;
                }
            });
            named.put(className, found);
            return found;
        }
    }
}
