/*
 * Runs as a Gradle init script whose run() passes a RunClosure to the script's "initscript"
 * method. That closure calls "dependencies", whose nested closure resolves each IDE jar path
 * through this class's mapPath and hands the result to classpath(files(...)). Call sites for these
 * dynamic calls are built once per class, instrumented, and held in a static soft cache that each
 * entry point reads before dispatching.
 */
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.initialization.InitScript;
import org.gradle.internal.classpath.Instrumented;
import org.gradle.internal.scripts.ScriptOrigin;

public class ClasspathInit extends InitScript implements ScriptOrigin {
   private static final String originalClassName = "_BuildScript_";
   private static final String contentHash = "55d3de7befaea609a8449d28e0a11946";
   private static ClassInfo $staticClassInfo;
   public static transient boolean __$stMC;
   private static SoftReference $callSiteArray;

   public String getOriginalClassName() {
      return originalClassName;
   }

   public String getContentHash() {
      return contentHash;
   }

   public ClasspathInit() {
      super();
      // Fills the call-site cache up front so run() normally finds it ready.
      $getCallSiteArray();
   }

   public Object run() {
      // run() declares no checked exceptions, so any other Throwable from the dynamic call is
      // wrapped in a RuntimeException; runtime exceptions and errors pass through unchanged.
      try {
         return $getCallSiteArray()[0].callCurrent(this, new RunClosure(this, this));
      } catch (RuntimeException | Error e) {
         throw e;
      } catch (Throwable t) {
         throw new RuntimeException(t);
      }
   }

   // The IDE writes its paths as Windows sees them. Elsewhere a drive path "X:/rest" is read where
   // WSL mounts that drive, "/mnt/x/rest"; any other path stays as it is.
   public String mapPath(String path) {
      // Example: "D:/tools/a.jar" off Windows becomes "/mnt/d/tools/a.jar", since substring(2)
      // keeps the slash. On Windows every path, even null, comes back unchanged; elsewhere a null
      // path throws from matches.
      if (System.getProperty("os.name").startsWith("Windows") || !path.matches("[A-Za-z]:/.*")) {
         return path;
      }
      return "/mnt/" + Character.toLowerCase(path.charAt(0)) + path.substring(2);
   }

   protected MetaClass $getStaticMetaClass() {
      // Only this exact class caches its ClassInfo in the static field; subclasses get their
      // metaclass from initMetaClass instead.
      if (this.getClass() == ClasspathInit.class) {
         ClassInfo info = $staticClassInfo;
         if (info == null) {
            $staticClassInfo = info = ClassInfo.getClassInfo(this.getClass());
         }

         return info.getMetaClass();
      } else {
         return ScriptBytecodeAdapter.initMetaClass(this);
      }
   }

   private static void $createCallSiteArray_1(String[] names) {
      // Index 0 is the site run() calls.
      names[0] = "initscript";
   }

   private static CallSiteArray $createCallSiteArray() {
      String[] names = new String[1];
      $createCallSiteArray_1(names);
      return new CallSiteArray(ClasspathInit.class, names);
   }

   // Call sites are cached softly and rebuilt once the reference has been cleared.
   private static CallSite[] $getCallSiteArray() {
      CallSiteArray array;
      if ($callSiteArray == null || (array = (CallSiteArray) $callSiteArray.get()) == null) {
         array = $instrumentedCallSiteArray();
         $callSiteArray = new SoftReference<>(array);
      }

      return array.array;
   }

   private static CallSiteArray $instrumentedCallSiteArray() {
      CallSiteArray array = $createCallSiteArray();
      Instrumented.groovyCallSites(array);
      return array;
   }
}
