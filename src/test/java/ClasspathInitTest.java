/*
 * Runs ClasspathInit and checks the ordered list of files its init script declares. It also checks
 * how mapPath rewrites drive paths depending on os.name, that Groovy call-site arrays are rebuilt
 * after their soft references are cleared, that the static metaclass is cached per class, and that
 * run passes runtime exceptions through unchanged. The classpath helper ties most of these
 * together by running a script and turning its files into path strings.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ClasspathInitTest {
   private static final String STUDIO = "/mnt/c/Program Files/Android/Android Studio/";
   private static final String KOTLIN = "/mnt/c/Users/devuser/AppData/Roaming/Google/AndroidStudio2021.1/plugins/Kotlin/lib/";
   /**
    * The expected entries take the /mnt/<drive>/ form that mapPath gives outside Windows.
    */
   private static final String[] JARS = {
      STUDIO + "plugins/gradle/lib/gradle-api-impldep-6.8.jar", STUDIO + "lib/trove4j.jar", STUDIO + "lib/util.jar",
      STUDIO + "lib/kotlin-stdlib-1.4.32.jar", STUDIO + "lib/gson-2.8.6.jar",
      STUDIO + "plugins/android/lib/android-extensions-ide.jar", STUDIO + "lib/intellij-deps-fastutil-8.5.2-6.jar",
      STUDIO + "plugins/gradle/lib/gradle-tooling-extension-api.jar", KOTLIN + "kotlin-compiler-plugins-lombok.jar",
      KOTLIN + "kotlin-gradle-gradle-tooling.jar", STUDIO + "plugins/gradle/lib/gradle-tooling-extension-impl.jar",
      KOTLIN + "kotlin-compiler-plugins-annotation-based-compiler-support.jar", STUDIO + "lib/external-system-rt.jar",
      STUDIO + "lib/ion-java-1.6.2-3.jar"};

   /**
    * Turning the files into strings lets the result be compared with List.of(JARS), which checks
    * order as well as contents.
    */
   private static List<String> classpath(ClasspathInit script) {
      script.run();
      List<String> paths = new ArrayList<>();
      for (File file : script.getScriptClassPath()) {
         paths.add(file.getPath());
      }
      return paths;
   }

   @Test
   public void runDeclaresTheJarsOnTheInitScriptClasspath() {
      assertEquals(List.of(JARS), classpath(new ClasspathInit()));
   }

   @Test
   public void mapPathMovesDrivePathsUnderMntOutsideWindows() {
      ClasspathInit script = new ClasspathInit();
      assertEquals("/mnt/d/tools/a.jar", script.mapPath("D:/tools/a.jar"));
      // A path with no drive prefix comes back unchanged.
      assertEquals("/opt/a.jar", script.mapPath("/opt/a.jar"));
      // mapPath reads os.name on every call, so changing the property after construction takes
      // effect; the finally block restores it for later tests in the same JVM.
      String osName = System.getProperty("os.name");
      System.setProperty("os.name", "Windows 10");
      try {
         assertEquals("C:/tools/a.jar", script.mapPath("C:/tools/a.jar"));
      } finally {
         System.setProperty("os.name", osName);
      }
   }

   @Test
   public void clearedCallSitesAreRebuilt() throws Exception {
      ClasspathInit script = new ClasspathInit();
      // Running a fresh instance first makes sure each class has filled its $callSiteArray
      // reference, so field.get(null) is not null when it is cleared below.
      classpath(new ClasspathInit());
      for (Class<?> type : new Class<?>[]{ClasspathInit.class, RunClosure.class, ClasspathClosure.class}) {
         Field field = type.getDeclaredField("$callSiteArray");
         field.setAccessible(true);
         ((SoftReference<?>) field.get(null)).clear();
      }
      assertEquals(List.of(JARS), classpath(script));
   }

   /**
    * A subclass shows that $getStaticMetaClass follows the object's runtime class rather than
    * always giving ClasspathInit's.
    */
   static class Subclass extends ClasspathInit {
   }

   @Test
   public void staticMetaClassIsCachedForClasspathInitOnly() {
      ClasspathInit script = new ClasspathInit();
      // The same object from two instances shows the metaclass is cached, not rebuilt per
      // instance.
      assertSame(script.$getStaticMetaClass(), new ClasspathInit().$getStaticMetaClass());
      assertEquals(ClasspathInit.class, script.$getStaticMetaClass().getTheClass());
      assertEquals(Subclass.class, new Subclass().$getStaticMetaClass().getTheClass());
   }

   @Test
   public void runRethrowsRuntimeExceptionsUnchanged() {
      IllegalStateException thrown = new IllegalStateException();
      // An overridden mapPath that throws a known instance shows, through assertSame, that run
      // calls mapPath and lets the exception escape without wrapping or replacing it.
      ClasspathInit script = new ClasspathInit() {
         @Override
         public String mapPath(String path) {
            throw thrown;
         }
      };
      try {
         script.run();
         fail();
      } catch (IllegalStateException e) {
         assertSame(thrown, e);
      }
   }
}
